/*
 * Wraps a single contact record in an envelope: result carries the record, while bRuleCode,
 * isError, message, totalRecords and pageSize sit beside it at the top level of the same JSON.
 * Result is a flat set of address, phone, region and audit fields, each filled from its matching
 * key; boxed fields read null when a key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfoModel {

    @SerializedName("result")
    @Expose
    public Result result;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    /**
     * Boolean, not boolean, so a missing isError key yields null, and a test like if
     * (model.isError) would then throw NullPointerException on unboxing.
     */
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
     * Inner class reached through the result field; constructing one directly needs an enclosing
     * ContactInfoModel instance.
     */
    public class Result {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("partyId")
        @Expose
        public Object partyId;
        @SerializedName("nationalId")
        @Expose
        public Object nationalId;
        @SerializedName("addressType")
        @Expose
        public Integer addressType;
        @SerializedName("addressTypeTitle")
        @Expose
        public String addressTypeTitle;
        @SerializedName("partyTypeEnum")
        @Expose
        public Integer partyTypeEnum;
        @SerializedName("partyTypeTitle")
        @Expose
        public Object partyTypeTitle;
        @SerializedName("partyAddressTypeEnum")
        @Expose
        public Integer partyAddressTypeEnum;
        @SerializedName("partyType")
        @Expose
        public Integer partyType;
        @SerializedName("address")
        @Expose
        public Object address;
        @SerializedName("phone")
        @Expose
        public String phone;
        @SerializedName("mobile")
        @Expose
        public String mobile;
        @SerializedName("homeAddress")
        @Expose
        public String homeAddress;
        @SerializedName("homePhone")
        @Expose
        public String homePhone;
        @SerializedName("postalCode")
        @Expose
        public String postalCode;
        @SerializedName("email1")
        @Expose
        public String email1;
        @SerializedName("businessAddress")
        @Expose
        public String businessAddress;
        @SerializedName("businessPhone")
        @Expose
        public String businessPhone;
        @SerializedName("fullPhoneNumber")
        @Expose
        public String fullPhoneNumber;
        /**
         * regionId with regionTitle and upRegionId with upRegionTitle form two id-and-title pairs,
         * each field filled independently from its own key.
         */
        @SerializedName("regionId")
        @Expose
        public Integer regionId;
        @SerializedName("regionTitle")
        @Expose
        public String regionTitle;
        @SerializedName("upRegionId")
        @Expose
        public Integer upRegionId;
        @SerializedName("upRegionTitle")
        @Expose
        public String upRegionTitle;
        /**
         * The pre and original phone fields are typed Object, so their runtime class depends on
         * the JSON value: with default Gson settings a number becomes a Double and text a String,
         * which matters before any cast.
         */
        @SerializedName("prePhone")
        @Expose
        public Object prePhone;
        @SerializedName("originalPhone")
        @Expose
        public Object originalPhone;
        @SerializedName("preBusinessPhone")
        @Expose
        public Object preBusinessPhone;
        @SerializedName("originalBusinessPhone")
        @Expose
        public Object originalBusinessPhone;
        @SerializedName("preHomePhone")
        @Expose
        public Object preHomePhone;
        @SerializedName("originalHomePhone")
        @Expose
        public Object originalHomePhone;
        @SerializedName("createdBy")
        @Expose
        public Integer createdBy;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here, so any format
         * handling belongs to the code that reads it.
         */
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("modifiedBy")
        @Expose
        public Integer modifiedBy;

    }
}
