/*
 * Gson target for a list of offerings under the ipo key, each parsed into the static Ipo class.
 * Each entry holds price and quantity bounds, status and type codes, and dates and times kept as
 * raw strings.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IPOModel {

    @SerializedName("ipo")
    @Expose
    public List<Ipo> ipo = null;

    public static class Ipo {

        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("isin")
        @Expose
        public String isin;
        /**
         * Float keeps about seven significant digits, so a price like 123456789 is read as
         * 123456792.
         */
        @SerializedName("minPrice")
        @Expose
        public Float minPrice;
        @SerializedName("maxPrice")
        @Expose
        public Float maxPrice;
        /**
         * Long, so quantities up to 9,223,372,036,854,775,807 parse; fractional values fail.
         */
        @SerializedName("minQuantity")
        @Expose
        public Long minQuantity;
        @SerializedName("maxQuantity")
        @Expose
        public Long maxQuantity;
        @SerializedName("agreementId")
        @Expose
        public Integer agreementId;
        @SerializedName("mutualFundsMaxQuantity")
        @Expose
        public Float mutualFundsMaxQuantity;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("status")
        @Expose
        public Integer status;

        /**
         * Dates and times stay as the strings the server sent; nothing here parses or validates
         * them.
         */
        @SerializedName("fromDate")
        @Expose
        public String fromDate;


        @SerializedName("fromTime")
        @Expose
        public String fromTime;

        @SerializedName("toTime")
        @Expose
        public String toTime;
        /**
         * Separate string fields from fromTime and toTime; the two pairs are stored independently
         * and never reconciled in this class.
         */
        @SerializedName("fromTimeView")
        @Expose
        public String fromTimeView;
        @SerializedName("toTimeView")
        @Expose
        public String toTimeView;
        @SerializedName("openingDate")
        @Expose
        public String openingDate;
        @SerializedName("settlementDate")
        @Expose
        public String settlementDate;
        @SerializedName("createdBy")
        @Expose
        public String createdBy;
        @SerializedName("createdAt")
        @Expose
        public String createdAt;
        @SerializedName("modifiedBy")
        @Expose
        public String modifiedBy;
        @SerializedName("modifiedAt")
        @Expose
        public String modifiedAt;

    }




}
