/*
 * Gson target for an order reply holding a success flag, error code and message, request id and
 * order id.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IPOCancelOrderModel {

    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("requestId")
    @Expose
    public String requestId;
    @SerializedName("ipoOrderId")
    @Expose
    public Integer ipoOrderId;
    /**
     * Boxed Boolean, so unboxing a missing value throws NullPointerException.
     */
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;

}
