package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds Gson's decoding of a new-order reply: success flag, error details and the ids of the
 * order.
 */
public class NewOrderModel {

    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("orderId")
    @Expose
    public Integer orderId;
    /**
     * serialNumber is Long while orderId is Integer, so only serialNumber accepts values past
     * 2,147,483,647.
     */
    @SerializedName("serialNumber")
    @Expose
    public Long serialNumber;

}
