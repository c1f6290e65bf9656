/*
 * Maps the reply to a batch order cancellation. It has an overall success flag, code and message,
 * and a data list holding one result per order.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelOrdersModel {
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    /**
     * Stays null when the JSON has no data key, so callers check before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    /**
     * Non-static, so code that builds one outside Gson needs an enclosing instance, as in
     * outer.new Datum().
     */
    public class Datum {
        @SerializedName("errorCode")
        @Expose
        public Integer errorCode;
        @SerializedName("errorMessage")
        @Expose
        public String errorMessage;
        /**
         * A Long, while orderId below is an Integer, so an order id past the int range makes Gson
         * fail the parse.
         */
        @SerializedName("serialNumber")
        @Expose
        public Long serialNumber;
        @SerializedName("isSuccess")
        @Expose
        public Boolean isSuccess;
        @SerializedName("orderId")
        @Expose
        public Integer orderId;

    }

}
