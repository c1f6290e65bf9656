/*
 * Binds a reply with a success flag, an error code and message, an orderId and a serialNumber.
 * orderId is Integer and rejects values above 2147483647, while serialNumber, as a Long, accepts
 * them.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendDraftModel {

    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("orderId")
    @Expose
    public Integer orderId;
    @SerializedName("serialNumber")
    @Expose
    public Long serialNumber;

}
