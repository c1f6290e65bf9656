/*
 * Holds one page of per-symbol profit and loss results as Gson maps it from JSON, along with four
 * page-level totals and the paging and message fields sent with them. Each @SerializedName string
 * must match the incoming JSON key exactly, while the Java field name may differ. All fields are
 * boxed types, so a key missing from the payload leaves its field null, and unboxing it throws
 * NullPointerException.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerProfitLossPerSymbolModel {

    /**
     * The four totals are Float, so a fractional JSON number parses here, and Gson matches them by
     * key, not by their order in the class.
     */
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Float totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Float totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Float totalAggrigatedValue1;
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Float totalAggrigatedValue4;
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;

    /**
     * One row per symbol; each row stands alone, with no link back to the outer page fields.
     */
    public class Result {

        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("sellNetAmount")
        @Expose
        public Float sellNetAmount;
        @SerializedName("sellAVG")
        @Expose
        public Float sellAVG;
        @SerializedName("sellVolume")
        @Expose
        public Integer sellVolume;
        @SerializedName("trades")
        @Expose
        public Integer trades;
        @SerializedName("bookCost")
        @Expose
        public Float bookCost;
        @SerializedName("avgBookCost")
        @Expose
        public Float avgBookCost;
        @SerializedName("pl")
        @Expose
        public Float pl;
        @SerializedName("roi")
        @Expose
        public Float roi;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;

    }

}
