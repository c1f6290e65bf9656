/*
 * Reads a flat page of items: result lists Result rows, and the envelope adds bRuleCode, message,
 * totalRecords, pageSize and four totalAggrigatedValue integers. Each Result has the same keys as
 * CustomerBurningCampaignModel.BurningItem, with cost, discounteCost and discountePercent typed
 * Integer, link and rejectDescription swapped between Object and String, and an extra unannotated
 * state flag.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerBurningItemsByFilterModel {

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
     * The four totals are Integer, so each JSON value must be a whole number within int range;
     * with Gson a value such as 12.5 or 3000000000 fails parsing instead of being rounded.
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
     * Inner class reached through result; code creating a row directly needs an enclosing
     * CustomerBurningItemsByFilterModel instance.
     */
    public class Result {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("burningItemId")
        @Expose
        public Integer burningItemId;
        @SerializedName("burningItemTitle")
        @Expose
        public String burningItemTitle;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        /**
         * Integer as well, under the same whole-number rule, while the matching field in the
         * campaign model is Double.
         */
        @SerializedName("cost")
        @Expose
        public Integer cost;
        @SerializedName("count")
        @Expose
        public Double count;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;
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
        @SerializedName("couponCode")
        @Expose
        public Object couponCode;
        @SerializedName("discounteCost")
        @Expose
        public Integer discounteCost;
        @SerializedName("discountePercent")
        @Expose
        public Integer discountePercent;
        @SerializedName("originalCost")
        @Expose
        public Object originalCost;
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
        @SerializedName("isFree")
        @Expose
        public Boolean isFree;
        /**
         * Object here, unlike the String link of the campaign model, so code shared between the
         * two must not assume a String.
         */
        @SerializedName("link")
        @Expose
        public Object link;
        @SerializedName("lastScoreLevelId")
        @Expose
        public Integer lastScoreLevelId;
        @SerializedName("lastScoreLevelTitle")
        @Expose
        public String lastScoreLevelTitle;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("typeTitle")
        @Expose
        public String typeTitle;
        @SerializedName("rejectDescription")
        @Expose
        public String rejectDescription;
        @SerializedName("meetingRequestStatus")
        @Expose
        public Integer meetingRequestStatus;
        @SerializedName("meetingRequestStatusTitle")
        @Expose
        public String meetingRequestStatusTitle;
        @SerializedName("nationalId")
        @Expose
        public String nationalId;
        /**
         * Carries no SerializedName or Expose annotation; as a primitive boolean it reads false
         * until set, and whether Gson touches it depends on whether the Gson instance in use
         * requires Expose.
         */
        public boolean state = false;

    }
}
