/*
 * Holds Gson's decoding of a payment-start reply: success and error fields, plus the URLs, token
 * and ids that come back.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileOnlinePaymentModel {

    /**
     * gatewayUrl and redirectUrl are plain strings with no URL checking in this class.
     */
    @SerializedName("gatewayUrl")
    @Expose
    public String gatewayUrl;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("redirectUrl")
    @Expose
    public String redirectUrl;
    /**
     * paymentId and gateway are boxed Integer and stay null when absent.
     */
    @SerializedName("paymentId")
    @Expose
    public Integer paymentId;
    @SerializedName("gateway")
    @Expose
    public Integer gateway;

}
