/*
 * Maps a paged list of freeze requests with four page-level totals and the usual paging, message
 * and rule code fields; each Result is one request. All fields are boxed, so absent keys give
 * null. The totals are Integer here, so any fractional total makes Gson reject the payload.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreezeManagementModel {

    /**
     * Integer, unlike the Float totals of the per-symbol profit and loss reply, so only
     * whole-number JSON values parse.
     */
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Integer totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Integer totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Integer totalAggrigatedValue1;
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Integer totalAggrigatedValue4;
    /**
     * Null when the "result" key is absent, so callers must check it before iterating.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;

    /**
     * One freeze request, with each numeric code paired with a display title.
     */
    public class Result {

        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        /**
         * Raw code; stateTitle carries its text, and the two are not checked against each other
         * here.
         */
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("stateTitle")
        @Expose
        public String stateTitle;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("typeTitle")
        @Expose
        public String typeTitle;
        /**
         * Long, so request numbers above the Integer range still parse.
         */
        @SerializedName("requestNumber")
        @Expose
        public Long requestNumber;
        @SerializedName("brokerComment")
        @Expose
        public String brokerComment;
        @SerializedName("customerComment")
        @Expose
        public String customerComment;
        /**
         * Timestamps stay as the server's strings in both forms, with no parsing.
         */
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("modified")
        @Expose
        public String modified;
        @SerializedName("modifiedJalali")
        @Expose
        public String modifiedJalali;
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;

    }

}
