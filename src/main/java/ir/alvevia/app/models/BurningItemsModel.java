/*
 * Maps a reply envelope listing purchasable items with four integer totals. Each static Result
 * holds pricing, discount, free-use and validity details, plus a local state flag that starts
 * false.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BurningItemsModel {
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    /**
     * Integer totals fail the parse when the JSON sends a fractional value such as 10.5, and a
     * missing key leaves null.
     */
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Integer totalAggrigatedValue1;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Integer totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Integer totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Integer totalAggrigatedValue4;

    /**
     * Static, so Gson builds it through its constructor and state starts false as declared.
     */
    public static class Result {
        /**
         * cost is a Double while discounteCost is an Integer and originalCost an Object, so the
         * three price fields load with different types and may not match.
         */
        @SerializedName("cost")
        @Expose
        public Double cost;
        @SerializedName("description")
        @Expose
        public Object description;
        @SerializedName("discounteCost")
        @Expose
        public Integer discounteCost;
        /**
         * Read as a whole number; no discount is computed from it in this class.
         */
        @SerializedName("discountePercent")
        @Expose
        public Integer discountePercent;
        @SerializedName("freeCount")
        @Expose
        public Integer freeCount;
        /**
         * An Object, so a date string stays a String and a missing key gives null.
         */
        @SerializedName("freeExpireDate")
        @Expose
        public Object freeExpireDate;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("isActive")
        @Expose
        public Boolean isActive;
        @SerializedName("link")
        @Expose
        public String link;
        @SerializedName("minLevelId")
        @Expose
        public Integer minLevelId;
        @SerializedName("originalCost")
        @Expose
        public Object originalCost;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("typeTitle")
        @Expose
        public String typeTitle;
        @SerializedName("validUntil")
        @Expose
        public String validUntil;
        @SerializedName("validUntilJalali")
        @Expose
        public String validUntilJalali;

        public Boolean state=false;

    }

}
