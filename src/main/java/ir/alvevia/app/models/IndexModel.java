/*
 * Gson target for a list of index snapshots with paging fields and a created string; each Result
 * entry is a static nested class holding open, value, high, low and change figures.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexModel {

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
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
    @SerializedName("created")
    @Expose
    public String created;

    public static class Result {

        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("insCode")
        @Expose
        public String insCode;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("open")
        @Expose
        public Float open;
        @SerializedName("value")
        @Expose
        public Float value;
        @SerializedName("high")
        @Expose
        public Float high;
        @SerializedName("low")
        @Expose
        public Float low;
        /**
         * Change is Float while changePercentage is Double, so each keeps a different precision.
         */
        @SerializedName("change")
        @Expose
        public Float change;
        @SerializedName("changePercentage")
        @Expose
        public Double changePercentage;
        @SerializedName("gauge")
        @Expose
        public String gauge;
        /**
         * Boxed; null when the key is absent.
         */
        @SerializedName("isSectorIndex")
        @Expose
        public Boolean isSectorIndex;

    }






}
