/*
 * Maps a reply envelope listing referral entries. Each entry carries a link, a QR code string, two
 * percentages, a numeric status with its title, and a use count.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveReferralsModel {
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
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    public class Result {
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("link")
        @Expose
        public String link;
        /**
         * An Object, so a JSON string lands as String and a JSON object as a map; a null or
         * missing note stays null.
         */
        @SerializedName("note")
        @Expose
        public Object note;
        /**
         * A primitive double, so a missing key leaves 0.0 and cannot be told apart from a real
         * zero; referralPercent behaves the same.
         */
        @SerializedName("partyPercent")
        @Expose
        public double partyPercent;
        @SerializedName("qrCode")
        @Expose
        public String qrCode;
        @SerializedName("referralPercent")
        @Expose
        public double referralPercent;
        /**
         * Boxed, so a missing key gives null; statusTitle is read separately and is not derived
         * from this code.
         */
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
