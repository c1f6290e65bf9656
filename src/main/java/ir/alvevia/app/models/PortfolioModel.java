/*
 * Maps one position record from a JSON response: Gson sets each annotated field from the key named
 * in its @SerializedName, using the public no-argument constructor when it builds an instance. The
 * two trailing String fields have no annotations, so no JSON key name is declared for them. copy
 * builds a fresh instance from its arguments alone through the private all-field constructor and
 * reads nothing from the object it is called on. Because the class is Serializable and no field is
 * transient, Java serialization carries every field, the two format strings included.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a boxed type or Object, so a key missing from the response leaves it null;
 * unboxing one, as in int v = remainVolume, then throws NullPointerException.
 */
public class PortfolioModel implements Serializable {

    @SerializedName("securityPositionId")
    @Expose
    public Integer securityPositionId;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("productName")
    @Expose
    public String productName;
    @SerializedName("partyFullName")
    @Expose
    public String partyFullName;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    /**
     * Dates are kept as the raw strings from the response; nothing in this class parses them or
     * applies a time zone.
     */
    @SerializedName("positionDate")
    @Expose
    public String positionDate;
    /**
     * Integer fields go through Gson's integer reading, which accepts 5.0 as 5 but rejects 5.5, or
     * any value above 2147483647, with a parse error that fails the whole document rather than
     * just this field.
     */
    @SerializedName("remainVolume")
    @Expose
    public Integer remainVolume;
    @SerializedName("csdRemainVolume")
    @Expose
    public Integer csdRemainVolume;
    @SerializedName("prevRemainVolume")
    @Expose
    public Integer prevRemainVolume;
    @SerializedName("isin")
    @Expose
    public String isin;
    /**
     * Fields typed Object take whatever JSON value arrives: Gson fills them with a string,
     * boolean, list, map, number (a Double under its default policy) or null, so code reading them
     * must test the runtime type before casting.
     */
    @SerializedName("bourseCode")
    @Expose
    public Object bourseCode;
    @SerializedName("couponAmount")
    @Expose
    public Object couponAmount;
    /**
     * netAmount and lastNetAmount share the Integer ceiling: a value of 3000000000 cannot be read
     * into them, unlike the Double sell totals further down.
     */
    @SerializedName("netAmount")
    @Expose
    public Integer netAmount;
    @SerializedName("lastNetAmount")
    @Expose
    public Integer lastNetAmount;
    @SerializedName("percentageOfTotalAssets")
    @Expose
    public Object percentageOfTotalAssets;
    @SerializedName("percentageOfTotalSecurities")
    @Expose
    public Object percentageOfTotalSecurities;
    @SerializedName("status")
    @Expose
    public Integer status;
    /**
     * buyAvgPrice is a Float while sellAvgPrice is a Double: a Float holds whole numbers exactly
     * only up to 16777216, so 16777217 reads back as 16777216, whereas the Double keeps it.
     */
    @SerializedName("buyAvgPrice")
    @Expose
    public Float buyAvgPrice;
    @SerializedName("sellAvgPrice")
    @Expose
    public Double sellAvgPrice;
    @SerializedName("percentageOfTotalSector")
    @Expose
    public Object percentageOfTotalSector;
    @SerializedName("creationDate")
    @Expose
    public String creationDate;
    @SerializedName("lastModificationDate")
    @Expose
    public String lastModificationDate;
    @SerializedName("totalBuyVolume")
    @Expose
    public Integer totalBuyVolume;
    @SerializedName("totalSellVolume")
    @Expose
    public Integer totalSellVolume;
    /**
     * closingPrice and lastTradedPrice take whole numbers only; a decimal value such as 1250.5
     * fails parsing under the same Integer rule.
     */
    @SerializedName("closingPrice")
    @Expose
    public Integer closingPrice;
    @SerializedName("lastTradedPrice")
    @Expose
    public Integer lastTradedPrice;
    @SerializedName("bringInVolume")
    @Expose
    public Integer bringInVolume;
    @SerializedName("takingOutVolume")
    @Expose
    public Integer takingOutVolume;
    @SerializedName("customerBuyAvgPrice")
    @Expose
    public Integer customerBuyAvgPrice;
    @SerializedName("customerSellAvgPrice")
    @Expose
    public Integer customerSellAvgPrice;
    @SerializedName("capitalIncreaseVolume")
    @Expose
    public Integer capitalIncreaseVolume;
    @SerializedName("bonusVolume")
    @Expose
    public Integer bonusVolume;
    @SerializedName("notAllowedSellableRemainVolume")
    @Expose
    public Integer notAllowedSellableRemainVolume;
    @SerializedName("totalRestPrice")
    @Expose
    public Integer totalRestPrice;
    @SerializedName("sellVolume")
    @Expose
    public Integer sellVolume;
    @SerializedName("buyVolume")
    @Expose
    public Integer buyVolume;
    /**
     * This field and the two sell net amounts that follow are Double, so fractional values parse
     * here, unlike the Integer fields around them.
     */
    @SerializedName("totalSellAvgPrice")
    @Expose
    public Double totalSellAvgPrice;
    @SerializedName("totalTakingOutVolume")
    @Expose
    public Integer totalTakingOutVolume;
    @SerializedName("totalSellNetAmount")
    @Expose
    public Double totalSellNetAmount;
    @SerializedName("prevTotalSellNetAmount")
    @Expose
    public Double prevTotalSellNetAmount;
    @SerializedName("totalFee")
    @Expose
    public Integer totalFee;
    @SerializedName("prevTotalFee")
    @Expose
    public Integer prevTotalFee;
    @SerializedName("feeFactor")
    @Expose
    public Integer feeFactor;
    @SerializedName("yesterdayLastTradedPrice")
    @Expose
    public Integer yesterdayLastTradedPrice;
    @SerializedName("breakEvenPrice")
    @Expose
    public Integer breakEvenPrice;
    @SerializedName("totalProfitOrLoss")
    @Expose
    public Integer totalProfitOrLoss;
    /**
     * The percent fields are Integer as well: a response value of 3.0 is stored as 3, but 3.7
     * makes Gson reject the response instead of rounding it.
     */
    @SerializedName("totalProfitOrLossPercent")
    @Expose
    public Integer totalProfitOrLossPercent;
    @SerializedName("dailyProfitOrLoss")
    @Expose
    public Integer dailyProfitOrLoss;
    @SerializedName("dailyProfitOrLossPercent")
    @Expose
    public Integer dailyProfitOrLossPercent;
    @SerializedName("yesterdayClosingPrice")
    @Expose
    public Integer yesterdayClosingPrice;
    @SerializedName("lastTradedPricePercent")
    @Expose
    public Integer lastTradedPricePercent;
    @SerializedName("closingPricePercent")
    @Expose
    public Integer closingPricePercent;
    public String remainVolumeFormat;
    public String todayWorthFormat;

    /**
     * Private, so the all-field form is reached only through copy; each argument is stored as
     * given, with no null checks or defaults, and String and Object arguments stay the same
     * references rather than being cloned.
     */
    private PortfolioModel(Integer securityPositionId, String symbol, String productName, String partyFullName,
                           String pamCode, String positionDate, Integer remainVolume, Integer csdRemainVolume,
                           Integer prevRemainVolume, String isin, Object bourseCode, Object couponAmount,
                           Integer netAmount, Integer lastNetAmount, Object percentageOfTotalAssets,
                           Object percentageOfTotalSecurities, Integer status, Float buyAvgPrice,
                           Double sellAvgPrice, Object percentageOfTotalSector, String creationDate,
                           String lastModificationDate, Integer totalBuyVolume, Integer totalSellVolume,
                           Integer closingPrice, Integer lastTradedPrice, Integer bringInVolume,
                           Integer takingOutVolume, Integer customerBuyAvgPrice, Integer customerSellAvgPrice,
                           Integer capitalIncreaseVolume, Integer bonusVolume, Integer notAllowedSellableRemainVolume,
                           Integer totalRestPrice, Integer sellVolume, Integer buyVolume, Double totalSellAvgPrice,
                           Integer totalTakingOutVolume, Double totalSellNetAmount, Double prevTotalSellNetAmount,
                           Integer totalFee, Integer prevTotalFee, Integer feeFactor, Integer yesterdayLastTradedPrice,
                           Integer breakEvenPrice, Integer totalProfitOrLoss, Integer totalProfitOrLossPercent,
                           Integer dailyProfitOrLoss, Integer dailyProfitOrLossPercent, Integer yesterdayClosingPrice,
                           Integer lastTradedPricePercent, Integer closingPricePercent, String remainVolumeFormat,
                           String todayWorthFormat) {
        // Every assignment copies a parameter into the field of the same name, so a value passed
        // in the wrong position cannot be detected here.
        this.securityPositionId = securityPositionId;
        this.symbol = symbol;
        this.productName = productName;
        this.partyFullName = partyFullName;
        this.pamCode = pamCode;
        this.positionDate = positionDate;
        this.remainVolume = remainVolume;
        this.csdRemainVolume = csdRemainVolume;
        this.prevRemainVolume = prevRemainVolume;
        this.isin = isin;
        this.bourseCode = bourseCode;
        this.couponAmount = couponAmount;
        this.netAmount = netAmount;
        this.lastNetAmount = lastNetAmount;
        this.percentageOfTotalAssets = percentageOfTotalAssets;
        this.percentageOfTotalSecurities = percentageOfTotalSecurities;
        this.status = status;
        this.buyAvgPrice = buyAvgPrice;
        this.sellAvgPrice = sellAvgPrice;
        this.percentageOfTotalSector = percentageOfTotalSector;
        this.creationDate = creationDate;
        this.lastModificationDate = lastModificationDate;
        this.totalBuyVolume = totalBuyVolume;
        this.totalSellVolume = totalSellVolume;
        this.closingPrice = closingPrice;
        this.lastTradedPrice = lastTradedPrice;
        this.bringInVolume = bringInVolume;
        this.takingOutVolume = takingOutVolume;
        this.customerBuyAvgPrice = customerBuyAvgPrice;
        this.customerSellAvgPrice = customerSellAvgPrice;
        this.capitalIncreaseVolume = capitalIncreaseVolume;
        this.bonusVolume = bonusVolume;
        this.notAllowedSellableRemainVolume = notAllowedSellableRemainVolume;
        this.totalRestPrice = totalRestPrice;
        this.sellVolume = sellVolume;
        this.buyVolume = buyVolume;
        this.totalSellAvgPrice = totalSellAvgPrice;
        this.totalTakingOutVolume = totalTakingOutVolume;
        this.totalSellNetAmount = totalSellNetAmount;
        this.prevTotalSellNetAmount = prevTotalSellNetAmount;
        this.totalFee = totalFee;
        this.prevTotalFee = prevTotalFee;
        this.feeFactor = feeFactor;
        this.yesterdayLastTradedPrice = yesterdayLastTradedPrice;
        this.breakEvenPrice = breakEvenPrice;
        this.totalProfitOrLoss = totalProfitOrLoss;
        this.totalProfitOrLossPercent = totalProfitOrLossPercent;
        this.dailyProfitOrLoss = dailyProfitOrLoss;
        this.dailyProfitOrLossPercent = dailyProfitOrLossPercent;
        this.yesterdayClosingPrice = yesterdayClosingPrice;
        this.lastTradedPricePercent = lastTradedPricePercent;
        this.closingPricePercent = closingPricePercent;
        this.remainVolumeFormat = remainVolumeFormat;
        this.todayWorthFormat = todayWorthFormat;
    }

    /**
     * Gson uses this no-argument constructor when it is present, then sets fields by reflection;
     * anything not in the JSON stays null.
     */
    public PortfolioModel() {

    }

    /**
     * Although it is an instance method, copy reads none of this object's fields: the result comes
     * purely from the arguments, so changing one value means passing every other current value
     * back in. Arguments are positional and many neighbours share the Integer type, so a swapped
     * pair compiles and silently lands values in the wrong fields.
     */
    public PortfolioModel copy(Integer securityPositionId, String symbol, String productName, String partyFullName,
                               String pamCode, String positionDate, Integer remainVolume,
                               Integer csdRemainVolume, Integer prevRemainVolume, String isin, Object bourseCode,
                               Object couponAmount, Integer netAmount, Integer lastNetAmount,
                               Object percentageOfTotalAssets, Object percentageOfTotalSecurities, Integer status,
                               Float buyAvgPrice, Double sellAvgPrice, Object percentageOfTotalSector,
                               String creationDate, String lastModificationDate, Integer totalBuyVolume,
                               Integer totalSellVolume, Integer closingPrice, Integer lastTradedPrice,
                               Integer bringInVolume, Integer takingOutVolume, Integer customerBuyAvgPrice,
                               Integer customerSellAvgPrice, Integer capitalIncreaseVolume, Integer bonusVolume,
                               Integer notAllowedSellableRemainVolume, Integer totalRestPrice,
                               Integer sellVolume, Integer buyVolume, Double totalSellAvgPrice,
                               Integer totalTakingOutVolume, Double totalSellNetAmount,
                               Double prevTotalSellNetAmount, Integer totalFee, Integer prevTotalFee,
                               Integer feeFactor, Integer yesterdayLastTradedPrice, Integer breakEvenPrice,
                               Integer totalProfitOrLoss, Integer totalProfitOrLossPercent,
                               Integer dailyProfitOrLoss, Integer dailyProfitOrLossPercent,
                               Integer yesterdayClosingPrice, Integer lastTradedPricePercent,
                               Integer closingPricePercent, String remainVolumeFormat, String todayWorthFormat) {
        // Forwards each argument in the order the private constructor declares it; adding a field
        // means changing the field list, both parameter lists and this call together, or copy
        // cannot set it.
        return new PortfolioModel(securityPositionId, symbol, productName, partyFullName, pamCode,
                positionDate, remainVolume, csdRemainVolume, prevRemainVolume, isin,
                bourseCode, couponAmount, netAmount, lastNetAmount, percentageOfTotalAssets,
                percentageOfTotalSecurities, status, buyAvgPrice, sellAvgPrice, percentageOfTotalSector,
                creationDate, lastModificationDate, totalBuyVolume, totalSellVolume, closingPrice,
                lastTradedPrice, bringInVolume, takingOutVolume, customerBuyAvgPrice, customerSellAvgPrice,
                capitalIncreaseVolume, bonusVolume, notAllowedSellableRemainVolume, totalRestPrice, sellVolume,
                buyVolume, totalSellAvgPrice, totalTakingOutVolume, totalSellNetAmount, prevTotalSellNetAmount,
                totalFee, prevTotalFee, feeFactor, yesterdayLastTradedPrice, breakEvenPrice, totalProfitOrLoss,
                totalProfitOrLossPercent, dailyProfitOrLoss, dailyProfitOrLossPercent, yesterdayClosingPrice,
                lastTradedPricePercent, closingPricePercent, remainVolumeFormat, todayWorthFormat);
    }

}
