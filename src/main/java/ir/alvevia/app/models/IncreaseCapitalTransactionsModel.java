/*
 * Gson target for a paged reply: result holds the entries, pageSize and totalRecords describe
 * paging, and four aggregate totals, a message and bRuleCode sit alongside. Each inner Result
 * describes one event with symbol and product, dates as strings, volumes, prices and averages,
 * party details and bonus or increase figures. Result is an inner class, so its instances belong
 * to an enclosing model.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncreaseCapitalTransactionsModel {

    /**
     * Null when the key is missing, so callers need a null check before iterating.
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
    /**
     * Four Float totals kept under their JSON key names; Float holds about seven significant
     * digits, so a total of 123456789 reads back as 123456792.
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
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;

    public class Result {

        /**
         * Numeric status paired with its display text in statusTitle; place and placeTitle work
         * the same way.
         */
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("productId")
        @Expose
        public Integer productId;
        @SerializedName("productName")
        @Expose
        public String productName;
        @SerializedName("corporateActionDate")
        @Expose
        public String corporateActionDate;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("stockProfit")
        @Expose
        public Float stockProfit;
        @SerializedName("portfolioId")
        @Expose
        public Integer portfolioId;
        @SerializedName("transactionType")
        @Expose
        public Integer transactionType;
        /**
         * Volumes are Float, so whole counts beyond 16,777,216 can round; for example 16777217 is
         * stored as 16777216.
         */
        @SerializedName("remainVolume")
        @Expose
        public Float remainVolume;
        @SerializedName("volume")
        @Expose
        public Float volume;
        @SerializedName("price")
        @Expose
        public Float price;
        @SerializedName("customerBuyAvgPrice")
        @Expose
        public Float customerBuyAvgPrice;
        @SerializedName("customerSellAvgPrice")
        @Expose
        public Float customerSellAvgPrice;
        /**
         * Double, unlike the Float price and volume, so it keeps about fifteen significant digits.
         */
        @SerializedName("totalPrice")
        @Expose
        public Double totalPrice;
        @SerializedName("sellAvgPrice")
        @Expose
        public Float sellAvgPrice;
        @SerializedName("buyAvgPrice")
        @Expose
        public Float buyAvgPrice;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("partyFullName")
        @Expose
        public String partyFullName;
        @SerializedName("csdRemainVolume")
        @Expose
        public Float csdRemainVolume;
        @SerializedName("place")
        @Expose
        public Integer place;
        @SerializedName("placeTitle")
        @Expose
        public String placeTitle;
        @SerializedName("announcementId")
        @Expose
        public Integer announcementId;
        @SerializedName("notAllowedSellableRemainVolume")
        @Expose
        public Float notAllowedSellableRemainVolume;
        @SerializedName("publishDate")
        @Expose
        public String publishDate;
        /**
         * Percent values come straight from JSON; this class does not derive them from volumes.
         */
        @SerializedName("capitalIncreasePercent")
        @Expose
        public Float capitalIncreasePercent;
        @SerializedName("bonusVolume")
        @Expose
        public Float bonusVolume;
        @SerializedName("bonusPercent")
        @Expose
        public Float bonusPercent;

    }

}
