/*
 * Parses a grouped list: result holds Result entries, each a title with its own list of
 * BurningItem records, beside bRuleCode, isError, message, totalRecords and pageSize. A reader
 * walks result, then each group's burningItems; either list is null rather than empty when its key
 * is missing. Cost, count and discount values are Double here, so fractional JSON numbers parse
 * without error.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerBurningCampaignModel {

    /**
     * Declared as List<Result>, so Gson reads the generic argument from the field and builds a
     * Result for each array element.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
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
     * Holds the fields of one item; CustomerBurningItemsByFilterModel.Result has the same keys,
     * but there cost and the discount fields are Integer, so the two classes do not accept the
     * same fractional values.
     */
    public class BurningItem {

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
        @SerializedName("cost")
        @Expose
        public Double cost;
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
        /**
         * couponCode, originalCost and rejectDescription are typed Object, so their Java class is
         * chosen from the incoming JSON value; check it with instanceof before casting.
         */
        @SerializedName("couponCode")
        @Expose
        public Object couponCode;
        @SerializedName("discounteCost")
        @Expose
        public Double discounteCost;
        @SerializedName("discountePercent")
        @Expose
        public Double discountePercent;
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
        /**
         * Boxed Boolean: an absent isFree key leaves null, and unboxing null in a condition throws
         * NullPointerException.
         */
        @SerializedName("isFree")
        @Expose
        public Boolean isFree;
        @SerializedName("link")
        @Expose
        public String link;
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
        public Object rejectDescription;
        @SerializedName("meetingRequestStatus")
        @Expose
        public Integer meetingRequestStatus;
        @SerializedName("meetingRequestStatusTitle")
        @Expose
        public String meetingRequestStatusTitle;
        @SerializedName("nationalId")
        @Expose
        public String nationalId;

    }

    /**
     * Groups items under one title; burningItems keeps the order of the JSON array it was read
     * from.
     */
    public class Result {

        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("burningItems")
        @Expose
        public List<BurningItem> burningItems;

    }


}
