/*
 * Unpacks a customer profile in one envelope: result groups personalInfo, contactInfo,
 * registerInfo and two lists, bankAccounts and partyServiceInfos, next to bRuleCode, isError,
 * message, totalRecords and pageSize. The nested types other than Result are static, so code and
 * tests can build them with new without an outer instance, while Result, being inner, needs one,
 * as in model.new Result(). Reading a value walks model.result.personalInfo.fullName, and every
 * link in that chain is null when its key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerInfoModel {

    @SerializedName("result")
    @Expose
    public Result result;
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

    public class Result {

        @SerializedName("personalInfo")
        @Expose
        public PersonalInfo personalInfo;
        @SerializedName("contactInfo")
        @Expose
        public ContactInfo contactInfo;
        /**
         * Both lists keep the order of their JSON arrays and stay null, not empty, when the key is
         * missing, so check before iterating.
         */
        @SerializedName("bankAccounts")
        @Expose
        public List<BankAccount> bankAccounts;
        @SerializedName("partyServiceInfos")
        @Expose
        public List<PartyServiceInfo> partyServiceInfos;
        @SerializedName("registerInfo")
        @Expose
        public RegisterInfo registerInfo;

    }

    /**
     * Static, so it can be built and passed around on its own; isDefault, isApproved and status
     * are separate fields, each filled from its own key, and nothing in this class ties them
     * together.
     */
    public static class BankAccount {

        @SerializedName("bankTitle")
        @Expose
        public String bankTitle;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("accountNumber")
        @Expose
        public String accountNumber;
        @SerializedName("iban")
        @Expose
        public String iban;
        @SerializedName("accountType")
        @Expose
        public Integer accountType;
        @SerializedName("accountTypeTitle")
        @Expose
        public String accountTypeTitle;
        @SerializedName("branchCode")
        @Expose
        public Object branchCode;
        @SerializedName("branchName")
        @Expose
        public String branchName;
        /**
         * Boxed Booleans: a missing isDefault or isApproved yields null, and testing it directly
         * in an if throws NullPointerException on unboxing.
         */
        @SerializedName("isDefault")
        @Expose
        public Boolean isDefault;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;
        @SerializedName("brokerComment")
        @Expose
        public String brokerComment;
        @SerializedName("isApproved")
        @Expose
        public Boolean isApproved;

    }

    /**
     * address, city, country and phone are typed Object, so with default Gson settings text
     * arrives as a String and a number as a Double, while mobile, email and postalCode are typed
     * String.
     */
    public static class ContactInfo {

        @SerializedName("address")
        @Expose
        public Object address;
        @SerializedName("city")
        @Expose
        public Object city;
        @SerializedName("country")
        @Expose
        public Object country;
        @SerializedName("phone")
        @Expose
        public Object phone;
        @SerializedName("mobile")
        @Expose
        public String mobile;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("postalCode")
        @Expose
        public String postalCode;

    }

    /**
     * Entry type of partyServiceInfos; each carries an id, a title and an accepted flag that reads
     * null when its key is missing.
     */
    public static class PartyServiceInfo {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("accepted")
        @Expose
        public Boolean accepted;

    }

    /**
     * birthDate and birthDateJalali are both raw strings kept as received, and fullName is read
     * from its own key rather than built here from name and lastName.
     */
    public static class PersonalInfo {

        @SerializedName("birthDate")
        @Expose
        public String birthDate;
        @SerializedName("tseBourseCode")
        @Expose
        public String tseBourseCode;
        @SerializedName("identitySerialLongNumber")
        @Expose
        public String identitySerialLongNumber;
        @SerializedName("identitySerialShortNumber")
        @Expose
        public String identitySerialShortNumber;
        @SerializedName("identitySerialLetter")
        @Expose
        public Object identitySerialLetter;
        /**
         * Numeric code with a matching genderTitle string; the same code-plus-title pattern
         * repeats for educationalDegree and source, and for the statuses in RegisterInfo.
         */
        @SerializedName("gender")
        @Expose
        public Integer gender;
        @SerializedName("genderTitle")
        @Expose
        public String genderTitle;
        @SerializedName("fatherName")
        @Expose
        public String fatherName;
        @SerializedName("educationalDegree")
        @Expose
        public Integer educationalDegree;
        @SerializedName("educationalDegreeTitle")
        @Expose
        public String educationalDegreeTitle;
        @SerializedName("birthDateJalali")
        @Expose
        public String birthDateJalali;
        @SerializedName("birthPlace")
        @Expose
        public Object birthPlace;
        @SerializedName("registerPlace")
        @Expose
        public Object registerPlace;
        @SerializedName("source")
        @Expose
        public Integer source;
        @SerializedName("sourceTitle")
        @Expose
        public String sourceTitle;
        @SerializedName("lastName")
        @Expose
        public String lastName;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("nationalId")
        @Expose
        public String nationalId;
        @SerializedName("fullName")
        @Expose
        public String fullName;

    }

    public static class RegisterInfo {

        @SerializedName("finalStatus")
        @Expose
        public Integer finalStatus;
        @SerializedName("finalStatusTitle")
        @Expose
        public String finalStatusTitle;
        /**
         * Boolean here while the other RegisterInfo statuses are Integer codes, so onlineStatus is
         * tested as true or false, not compared with a number.
         */
        @SerializedName("onlineStatus")
        @Expose
        public Boolean onlineStatus;
        @SerializedName("onlineStatusTitle")
        @Expose
        public String onlineStatusTitle;
        @SerializedName("registerStatus")
        @Expose
        public Integer registerStatus;
        @SerializedName("registerStatusTitle")
        @Expose
        public String registerStatusTitle;
        @SerializedName("sejamStatus")
        @Expose
        public Integer sejamStatus;
        @SerializedName("sejamStatusTitle")
        @Expose
        public String sejamStatusTitle;

    }

}
