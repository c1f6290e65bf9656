/*
 * Gson model of a paged screener response: created and the paging counts at the top, then a result
 * list. Each Result holds naming fields (isin, symbol, title, sector, sectorCode), prices with
 * their adjusted values and change percents, allowed price bounds, and trade totals. Result is a
 * non-static inner class, so each parsed row keeps a hidden reference to an enclosing
 * GetScreenerModel.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetScreenerModel {


    @Expose
    @SerializedName("created")
    public String created;
    @Expose
    @SerializedName("pageSize")
    public Integer pageSize;
    @Expose
    @SerializedName("result")
    public List<Result> result;
    @Expose
    @SerializedName("totalRecords")
    public Integer totalRecords;


    /**
     * Every field except tradeVolume is boxed and reads null when the JSON omits it, so each one
     * needs a check before unboxing.
     */
    public class Result {

        @Expose
        @SerializedName("closePrice")
        public Integer closePrice;
        @Expose
        @SerializedName("closePriceAdj")
        public Integer closePriceAdj;
        @Expose
        @SerializedName("closePriceChangePercent")
        public Float closePriceChangePercent;
        @Expose
        @SerializedName("engagementRatio21")
        public Float engagementRatio21;
        @Expose
        @SerializedName("engagementRatio21StarType")
        public String engagementRatio21StarType;
        @Expose
        @SerializedName("isin")
        public String isin;
        @Expose
        @SerializedName("lastPrice")
        public Integer lastPrice;
        @Expose
        @SerializedName("lastPriceAdj")
        public Integer lastPriceAdj;
        @Expose
        @SerializedName("lastPriceChangePercent")
        public Float lastPriceChangePercent;
        /**
         * maxAllowdPrice and minAllowdPrice are matched against the JSON keys character for
         * character. Changing either key string leaves its field null.
         */
        @Expose
        @SerializedName("maxAllowdPrice")
        public Integer maxAllowdPrice;
        @Expose
        @SerializedName("minAllowdPrice")
        public Integer minAllowdPrice;
        @Expose
        @SerializedName("netRealValue")
        public Long netRealValue;
        @Expose
        @SerializedName("procedureType")
        public Integer procedureType;
        @Expose
        @SerializedName("procedureTypeStr")
        public String procedureTypeStr;
        @Expose
        @SerializedName("psar")
        public Float psar;
        @Expose
        @SerializedName("sector")
        public String sector;
        @Expose
        @SerializedName("sectorCode")
        public String sectorCode;
        @Expose
        @SerializedName("symbol")
        public String symbol;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("tradeValue")
        public Long tradeValue;

        /**
         * The only primitive in Result, so a missing key gives 0.0. It is a double while the
         * neighbouring tradeValue is a Long, so the two totals need different handling when read
         * together.
         */
        @Expose
        @SerializedName("tradeVolume")
        public double tradeVolume;

    }
}
