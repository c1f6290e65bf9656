/*
 * Gson target for one holding row: identity and date strings, volumes, buy and sell averages,
 * prices, fees and profit or loss figures. A block of public fields near the end has no JSON
 * annotations and no code in this class fills it, so those fields keep 0, 0.0 or null unless
 * assigned on the instance.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastPortfolioModel {
    @SerializedName("securityPositionId")
    @Expose
    public Integer securityPositionId;
    @SerializedName("positionDate")
    @Expose
    public String positionDate;
    @SerializedName("partyFullName")
    @Expose
    public String partyFullName;
    /**
     * Object-typed, so the runtime value follows the JSON shape; a number arrives as Double, text
     * as String.
     */
    @SerializedName("bourseCode")
    @Expose
    public Object bourseCode;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("productName")
    @Expose
    public String productName;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("creationDate")
    @Expose
    public String creationDate;
    @SerializedName("lastModificationDate")
    @Expose
    public String lastModificationDate;
    @SerializedName("notAllowedSellableRemainVolume")
    @Expose
    public Integer notAllowedSellableRemainVolume;
    @SerializedName("csdRemainVolume")
    @Expose
    public Integer csdRemainVolume;
    @SerializedName("remainVolume")
    @Expose
    public Integer remainVolume;
    @SerializedName("prevRemainVolume")
    @Expose
    public Integer prevRemainVolume;
    /**
     * Integer, while buyAvgPrice beside it is Double; a fractional value such as 1234.5 fits
     * buyAvgPrice but makes Gson fail on this field.
     */
    @SerializedName("customerBuyAvgPrice")
    @Expose
    public Integer customerBuyAvgPrice;
    @SerializedName("buyAvgPrice")
    @Expose
    public Double buyAvgPrice;
    @SerializedName("customerSellAvgPrice")
    @Expose
    public Integer customerSellAvgPrice;
    @SerializedName("sellAvgPrice")
    @Expose
    public Double sellAvgPrice;
    @SerializedName("breakEvenPrice")
    @Expose
    public Double breakEvenPrice;
    @SerializedName("buyVolume")
    @Expose
    public Integer buyVolume;
    @SerializedName("sellVolume")
    @Expose
    public Integer sellVolume;
    /**
     * Primitive double, so a missing key reads 0.0; the Double fields around it read null instead.
     */
    @SerializedName("prevTotalSellNetAmount")
    @Expose
    public double prevTotalSellNetAmount;
    @SerializedName("lastNetAmount")
    @Expose
    public double lastNetAmount;
    /**
     * Prices here are Integer, so only whole numbers within int range parse.
     */
    @SerializedName("yesterdayLastTradedPrice")
    @Expose
    public Integer yesterdayLastTradedPrice;
    @SerializedName("lastTradedPrice")
    @Expose
    public Integer lastTradedPrice;
    @SerializedName("lastTradedPricePercent")
    @Expose
    public Double lastTradedPricePercent;
    @SerializedName("yesterdayClosingPrice")
    @Expose
    public Integer yesterdayClosingPrice;
    @SerializedName("closingPrice")
    @Expose
    public Integer closingPrice;
    @SerializedName("closingPricePercent")
    @Expose
    public Double closingPricePercent;
    @SerializedName("totalSellAvgPrice")
    @Expose
    public Double totalSellAvgPrice;
    @SerializedName("totalSellVolume")
    @Expose
    public Integer totalSellVolume;
    @SerializedName("totalBuyVolume")
    @Expose
    public Integer totalBuyVolume;
    @SerializedName("totalSellNetAmount")
    @Expose
    public Double totalSellNetAmount;
    @SerializedName("bringInVolume")
    @Expose
    public Integer bringInVolume;
    @SerializedName("takingOutVolume")
    @Expose
    public Integer takingOutVolume;
    @SerializedName("totalTakingOutVolume")
    @Expose
    public Integer totalTakingOutVolume;
    @SerializedName("bonusVolume")
    @Expose
    public Integer bonusVolume;
    @SerializedName("capitalIncreaseVolume")
    @Expose
    public Integer capitalIncreaseVolume;
    @SerializedName("feeFactor")
    @Expose
    public Double feeFactor;
    @SerializedName("prevTotalFee")
    @Expose
    public Integer prevTotalFee;
    @SerializedName("totalFee")
    @Expose
    public Integer totalFee;
    @SerializedName("totalProfitOrLoss")
    @Expose
    public Double totalProfitOrLoss;
    @SerializedName("totalProfitOrLossPercent")
    @Expose
    public Double totalProfitOrLossPercent;
    /**
     * Integer, so an amount above 2,147,483,647 makes the whole parse fail.
     */
    @SerializedName("netAmount")
    @Expose
    public Integer netAmount;
    @SerializedName("dailyProfitOrLoss")
    @Expose
    public Integer dailyProfitOrLoss;
    @SerializedName("dailyProfitOrLossPercent")
    @Expose
    public Double dailyProfitOrLossPercent;
    @SerializedName("percentageOfTotalSecurities")
    @Expose
    public Double percentageOfTotalSecurities;
    /**
     * These three are Object, so callers must check the runtime type, Double for a JSON number
     * under Gson's default number policy, before use.
     */
    @SerializedName("couponAmount")
    @Expose
    public Object couponAmount;
    @SerializedName("percentageOfTotalAssets")
    @Expose
    public Object percentageOfTotalAssets;
    @SerializedName("percentageOfTotalSector")
    @Expose
    public Object percentageOfTotalSector;
    @SerializedName("status")
    @Expose
    public Integer status;
    /**
     * Not annotated: a Gson using the expose-only filter skips it and the plain fields below,
     * while a default Gson would match them by field name; nothing in this class computes them.
     */
    public double potfoPercentage;

    /**
     * Free String field beside the numeric values; this class never derives it from remainVolume.
     */
    public String remainVolumeFormat;

    /**
     * These long fields hold whole numbers only; a double cast to long truncates, so 12.9 becomes
     * 12.
     */
    public long sellNetValue;
    public long sellNetYesterdayValue;
    public long equalPrice;
    public long todayProfitLossByLastPrice;
    public long todayProfitLossByLastPriceToShow;
    public long finalPrice;
    public long profitLoss;
    public long profitLossToShow;
    /**
     * Double unlike its long neighbours, so it keeps a fraction.
     */
    public double profitLossPercent;
    public String todayWorthFormat;
    /**
     * Mapped from JSON again, unlike the plain fields just above it; a missing key leaves 0.0.
     */
    @SerializedName("totalRestPrice")
    @Expose
    public double totalRestPrice;
}
