/*
 * Holds one page of security positions as Gson reads it from JSON. The outer object carries status
 * fields, paging counts and a result list with one Result per position row. Gson fills each field
 * from the key in its @SerializedName and skips unknown keys. Every field carries @Expose, so all
 * of them take part even when Gson is built to exclude fields without it. Parsing is the only
 * behaviour, and callers read the public fields directly.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperSecurityPositionsModel {

    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * Null when the key is absent or JSON null, and an empty list for an empty array, so loops
     * over it need a null check first.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * Non-static inner class; each element of the result array becomes one instance, filled field
     * by field from the matching keys.
     */
    public class Result {

        /**
         * Declared Object, so Gson stores whatever JSON type arrives: a string stays a String, a
         * number becomes a Double and a nested object becomes a map. Callers must check the type
         * before casting.
         */
        @SerializedName("actionDate")
        @Expose
        public Object actionDate;
        @SerializedName("actionDateJalali")
        @Expose
        public String actionDateJalali;
        @SerializedName("actionVolume")
        @Expose
        public Integer actionVolume;
        @SerializedName("bonusVolume")
        @Expose
        public Integer bonusVolume;
        @SerializedName("bourseCode")
        @Expose
        public String bourseCode;
        @SerializedName("bringInVolume")
        @Expose
        public Integer bringInVolume;
        @SerializedName("buyAvgPrice")
        @Expose
        public Double buyAvgPrice;
        @SerializedName("buyVolume")
        @Expose
        public Integer buyVolume;
        @SerializedName("capitalIncreaseVolume")
        @Expose
        public Integer capitalIncreaseVolume;
        /**
         * Integer fields here accept only whole JSON numbers up to 2,147,483,647; a value such as
         * 1250.5 makes Gson throw, and the whole page fails to parse.
         */
        @SerializedName("closingPrice")
        @Expose
        public Integer closingPrice;
        @SerializedName("couponAmount")
        @Expose
        public Integer couponAmount;
        @SerializedName("creationDate")
        @Expose
        public String creationDate;
        @SerializedName("csdRemainVolume")
        @Expose
        public Integer csdRemainVolume;
        @SerializedName("customerBuyAvgPrice")
        @Expose
        public Integer customerBuyAvgPrice;
        @SerializedName("customerSellAvgPrice")
        @Expose
        public Integer customerSellAvgPrice;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("lastModificationDate")
        @Expose
        public String lastModificationDate;
        @SerializedName("lastTradedPrice")
        @Expose
        public Integer lastTradedPrice;
        /**
         * Float keeps about seven significant digits, so a net amount of 123456789 is read back as
         * 1.23456792E8.
         */
        @SerializedName("netAmount")
        @Expose
        public Float netAmount;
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
        @SerializedName("percentageOfTotalAssets")
        @Expose
        public Integer percentageOfTotalAssets;
        @SerializedName("percentageOfTotalSector")
        @Expose
        public Integer percentageOfTotalSector;
        @SerializedName("percentageOfTotalSecurities")
        @Expose
        public Integer percentageOfTotalSecurities;
        @SerializedName("portfolioId")
        @Expose
        public Integer portfolioId;
        @SerializedName("positionDate")
        @Expose
        public String positionDate;
        @SerializedName("prevRemainVolume")
        @Expose
        public Integer prevRemainVolume;
        @SerializedName("prevTotalSellNetAmount")
        @Expose
        public Integer prevTotalSellNetAmount;
        @SerializedName("productId")
        @Expose
        public Integer productId;
        @SerializedName("productName")
        @Expose
        public String productName;
        /**
         * Primitive double, unlike the boxed fields around it, so a missing or null key leaves 0.0
         * rather than null, and a zero cannot be told apart from an absent value. The same holds
         * for sellProfitOrLoss and totalRestPrice.
         */
        @SerializedName("remainVolume")
        @Expose
        public double remainVolume;
        @SerializedName("securityPositionId")
        @Expose
        public Integer securityPositionId;
        @SerializedName("sellAvgPrice")
        @Expose
        public Double sellAvgPrice;
        @SerializedName("sellProfitOrLoss")
        @Expose
        public double sellProfitOrLoss;
        @SerializedName("sellVolume")
        @Expose
        public Integer sellVolume;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("takingOutVolume")
        @Expose
        public Integer takingOutVolume;
        @SerializedName("totalBringInVolume")
        @Expose
        public Integer totalBringInVolume;
        @SerializedName("totalBuyVolume")
        @Expose
        public Integer totalBuyVolume;
        @SerializedName("totalRestPrice")
        @Expose
        public double totalRestPrice;
        @SerializedName("totalSellAvgPrice")
        @Expose
        public Double totalSellAvgPrice;
        @SerializedName("totalSellNetAmount")
        @Expose
        public Double totalSellNetAmount;
        @SerializedName("totalSellVolume")
        @Expose
        public Integer totalSellVolume;
        @SerializedName("totalTakingOutVolume")
        @Expose
        public Integer totalTakingOutVolume;

    }

}
