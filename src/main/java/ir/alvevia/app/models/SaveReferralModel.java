/*
 * Binds the same envelope keys as SavePaperSecurityModel, but result is a nested Result object
 * holding dates, a link, qrCode, percentages, status and a usage count. Result is an inner class,
 * so Java code that builds one directly needs an enclosing instance.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveReferralModel {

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
    @SerializedName("result")
    @Expose
    public Result result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    public class Result {

        @SerializedName("created")
        @Expose
        public String created;
        /**
         * created and createdJalali are both raw strings, and nothing here converts one into the
         * other.
         */
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("link")
        @Expose
        public String link;
        @SerializedName("note")
        @Expose
        public Object note;
        /**
         * Both percentages are Double, so fractional values such as 12.5 parse; note is Object and
         * may hold any JSON type.
         */
        @SerializedName("partyPercent")
        @Expose
        public Double partyPercent;
        @SerializedName("qrCode")
        @Expose
        public String qrCode;
        @SerializedName("referralPercent")
        @Expose
        public Double referralPercent;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;
        @SerializedName("uniqueCode")
        @Expose
        public String uniqueCode;
        @SerializedName("usedCount")
        @Expose
        public Integer usedCount;

    }

}
