/*
 * Gson target for an order reply with success flag, error code and message, request id and order
 * id; the same fields as IPOCancelOrderModel.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IPOOrderModel {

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
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;

}
