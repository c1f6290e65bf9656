/*
 * Maps the same JSON keys as StockDividendModel onto a wrapper and inner Result rows, but with
 * integer typing. Most numbers are Integer, so Gson rejects the whole parse with
 * JsonSyntaxException when any such value has a fraction, such as 12.5, or exceeds 2,147,483,647;
 * a value written as 12.0 still reads as 12. Only buyAvgPrice and sellAvgPrice take fractions.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockDividendTransactionsModel {



    /**
     * Non-static, like StockDividendModel.Result, so each instance is tied to an enclosing object;
     * the two Result types are unrelated classes and cannot be assigned to one another.
     */
    public class Result {
        @SerializedName("announcementId")
        @Expose
        public Integer announcementId;
        @SerializedName("bonusVolume")
        @Expose
        public Integer bonusVolume;
        /**
         * Primitive double, unlike the boxed fields around it: an absent key leaves 0.0 rather
         * than null, so a zero here cannot tell a real zero from a missing value; sellAvgPrice
         * behaves the same.
         */
        @SerializedName("buyAvgPrice")
        @Expose
        public double buyAvgPrice;
        @SerializedName("corporateActionDate")
        @Expose
        public String corporateActionDate;
        @SerializedName("csdRemainVolume")
        @Expose
        public Integer csdRemainVolume;
        @SerializedName("customerBuyAvgPrice")
        @Expose
        public Integer customerBuyAvgPrice;
        @SerializedName("customerSellAvgPrice")
        @Expose
        public Integer customerSellAvgPrice;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("notAllowedSellableRemainVolume")
        @Expose
        public Integer notAllowedSellableRemainVolume;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("partyFullName")
        @Expose
        public String partyFullName;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("portfolioId")
        @Expose
        public Integer portfolioId;
        @SerializedName("price")
        @Expose
        public Integer price;
        @SerializedName("productId")
        @Expose
        public Integer productId;
        @SerializedName("productName")
        @Expose
        public String productName;
        @SerializedName("publishDate")
        @Expose
        public String publishDate;
        @SerializedName("remainVolume")
        @Expose
        public Integer remainVolume;
        @SerializedName("sellAvgPrice")
        @Expose
        public double sellAvgPrice;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;
        @SerializedName("stockProfit")
        @Expose
        public Integer stockProfit;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        /**
         * Integer, where StockDividendModel uses Double: a row total of 3,000,000,000 exceeds the
         * int range and makes Gson reject the response.
         */
        @SerializedName("totalPrice")
        @Expose
        public Integer totalPrice;
        @SerializedName("transactionType")
        @Expose
        public Integer transactionType;
        @SerializedName("volume")
        @Expose
        public Integer volume;
    }


    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * The totals are Integer too, so a fractional aggregate such as 1500.75 fails the parse
     * instead of being truncated.
     */
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Integer totalAggrigatedValue4;
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Integer totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Integer totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Integer totalAggrigatedValue1;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
}
