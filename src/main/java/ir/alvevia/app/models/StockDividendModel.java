/*
 * Maps a paged JSON list reply onto a wrapper holding a message, paging fields and four aggregate
 * totals, plus a list of Result rows. Gson builds that list from the result JSON array, one Result
 * per element, and leaves it null when the key is absent. Nothing here sums rows or checks the
 * totals against them.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every numeric value in Result (but totalPrice, a Double) and in the totals is a Float, so whole numbers are exact only up
 * to 16,777,216; for example, 16,777,217 reads as 16,777,216. StockDividendTransactionsModel reads
 * the same keys as Integer.
 */
public class StockDividendModel {

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing
	 * StockDividendModel; code outside must write outer.new Result() to build one.
	 */
	public class Result{
		@SerializedName("announcementId")
		@Expose
		public Integer announcementId;
		@SerializedName("bonusVolume")
		@Expose
		public Float bonusVolume;
		@SerializedName("buyAvgPrice")
		@Expose
		public Float buyAvgPrice;
		@SerializedName("corporateActionDate")
		@Expose
		public String corporateActionDate;
		@SerializedName("csdRemainVolume")
		@Expose
		public Float csdRemainVolume;
		@SerializedName("customerBuyAvgPrice")
		@Expose
		public Float customerBuyAvgPrice;
		@SerializedName("customerSellAvgPrice")
		@Expose
		public Float customerSellAvgPrice;
		@SerializedName("date")
		@Expose
		public String date;
		@SerializedName("notAllowedSellableRemainVolume")
		@Expose
		public Float notAllowedSellableRemainVolume;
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
		public Float price;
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
		public Float remainVolume;
		@SerializedName("sellAvgPrice")
		@Expose
		public Float sellAvgPrice;
		@SerializedName("status")
		@Expose
		public Integer status;
		@SerializedName("statusTitle")
		@Expose
		public String statusTitle;
		@SerializedName("stockProfit")
		@Expose
		public Float stockProfit;
		@SerializedName("symbol")
		@Expose
		public String symbol;
		/**
		 * The one Double in Result, exact for whole numbers up to 9,007,199,254,740,992, so a
		 * value of 20,000,001, which a Float reads as 20,000,000, stays exact here.
		 */
		@SerializedName("totalPrice")
		@Expose
		public Double totalPrice;
		@SerializedName("transactionType")
		@Expose
		public Integer transactionType;
		@SerializedName("volume")
		@Expose
		public Float volume;
	}

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    /**
     * Gson matches keys by name, so listing the totals from 4 down to 1 has no effect on which
     * value lands in which field.
     */
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Float totalAggrigatedValue4;
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Float totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Float totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Float totalAggrigatedValue1;

    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;


}
