/*
 * Holds one page of portfolio change rows read by Gson, with paging counts, four aggregate totals
 * and a result list of one Result per row. Unlike the other page models, it has no isError field,
 * so an isError key in the JSON is skipped.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioChangesModel {

    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("result")
    @Expose
    public List<Result> result;
    /**
     * The four totals are Float, with about seven significant digits, so a total of 123456789
     * reads as 1.23456792E8. They are read from the JSON, not summed from result here.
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
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    public class Result {

        @SerializedName("amount")
        @Expose
        public Float amount;
        @SerializedName("categoryType")
        @Expose
        public Integer categoryType;
        @SerializedName("couponAmount")
        @Expose
        public Float couponAmount;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("dateJalali")
        @Expose
        public String dateJalali;
        /**
         * Double, the only amount in Result that is not a Float.
         */
        @SerializedName("netAmount")
        @Expose
        public Double netAmount;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("price")
        @Expose
        public Float price;
        @SerializedName("productCode")
        @Expose
        public String productCode;
        @SerializedName("productId")
        @Expose
        public Integer productId;
        @SerializedName("productTitle")
        @Expose
        public String productTitle;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("transactionType")
        @Expose
        public Integer transactionType;
        @SerializedName("transactionTypeTitle")
        @Expose
        public String transactionTypeTitle;
        /**
         * Float, whereas the transactions model reads volume as Integer, so a fractional volume
         * parses here.
         */
        @SerializedName("volume")
        @Expose
        public Float volume;

    }

}
