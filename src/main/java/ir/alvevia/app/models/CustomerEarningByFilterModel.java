/*
 * Parses a page of earning rows: result lists Result objects beside bRuleCode, message,
 * totalRecords, pageSize and four Integer totals. Each Result follows the shape of the
 * burning-item rows but keeps only ids, count, status, the date pairs, the score level and
 * nationalId, with no cost, discount, statusTitle, type or link fields.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerEarningByFilterModel {

    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * Integer totals: each JSON value has to be a whole number in int range, or Gson rejects the
     * payload.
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

    public class Result {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("earningItemId")
        @Expose
        public Integer earningItemId;
        @SerializedName("earningItemTitle")
        @Expose
        public String earningItemTitle;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        /**
         * count is Double while status and the ids are Integer, so a fractional count such as 2.5
         * parses but 2.5 in status would not.
         */
        @SerializedName("count")
        @Expose
        public Double count;
        @SerializedName("status")
        @Expose
        public Integer status;
        /**
         * Each date comes as a pair of raw strings, such as date and dateJalali or deadLine and
         * deadLineJalali; both are stored as received, with no conversion between them.
         */
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("dateJalali")
        @Expose
        public String dateJalali;
        @SerializedName("deadLine")
        @Expose
        public String deadLine;
        @SerializedName("deadLineJalali")
        @Expose
        public String deadLineJalali;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("modified")
        @Expose
        public String modified;
        @SerializedName("modifiedJalali")
        @Expose
        public String modifiedJalali;
        @SerializedName("lastScoreLevelId")
        @Expose
        public Integer lastScoreLevelId;
        @SerializedName("lastScoreLevelTitle")
        @Expose
        public String lastScoreLevelTitle;
        @SerializedName("nationalId")
        @Expose
        public String nationalId;

    }
}
