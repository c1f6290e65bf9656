/*
 * Reads a page of per-position rows: result lists Result objects, and the envelope adds bRuleCode,
 * message, totalRecords, pageSize and four Float totals. Each row names a position by isin, symbol
 * and positionDate and carries Float amounts for pl, bookCost, sellNetAmount, buyAvgPrice,
 * sellAvgPrice and roi.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfitLossPerPositionModel {

    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * Float holds about seven significant digits, so a large amount loses its lower digits:
     * 12345678.9 is stored as 12345679.0.
     */
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Float totalAggrigatedValue1;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Float totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Float totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Float totalAggrigatedValue4;

    public class Result {

        @SerializedName("jalali")
        @Expose
        public String jalali;
        @SerializedName("pl")
        @Expose
        public Float pl;
        @SerializedName("bookCost")
        @Expose
        public Float bookCost;
        @SerializedName("sellNetAmount")
        @Expose
        public Float sellNetAmount;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("buyAvgPrice")
        @Expose
        public Float buyAvgPrice;
        @SerializedName("sellAvgPrice")
        @Expose
        public Float sellAvgPrice;
        @SerializedName("roi")
        @Expose
        public Float roi;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("positionDate")
        @Expose
        public String positionDate;
        /**
         * Integer, unlike the Float amounts beside it, so sellVolume must be a whole number within
         * int range for Gson to parse it.
         */
        @SerializedName("sellVolume")
        @Expose
        public Integer sellVolume;

    }
}
