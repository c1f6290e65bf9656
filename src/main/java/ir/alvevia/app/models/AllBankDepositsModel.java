/*
 * Maps a reply envelope holding bank deposit accounts and four aggregate totals. Unlike its
 * sibling envelopes it has no isError field, so Gson ignores any isError key in the JSON. Each
 * Result mixes typed fields with Object fields, whose runtime type follows whatever JSON value
 * arrives.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllBankDepositsModel {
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
     * The four totals are boxed Doubles, so a missing key gives null instead of 0; nothing in this
     * class says which figure each one sums.
     */
    @SerializedName("totalAggrigatedValue1")
    @Expose
    public Double totalAggrigatedValue1;
    @SerializedName("totalAggrigatedValue2")
    @Expose
    public Double totalAggrigatedValue2;
    @SerializedName("totalAggrigatedValue3")
    @Expose
    public Double totalAggrigatedValue3;
    @SerializedName("totalAggrigatedValue4")
    @Expose
    public Double totalAggrigatedValue4;

    /**
     * Non-static, so building one outside Gson needs an enclosing instance, as in outer.new
     * Result().
     */
    public class Result {
        @SerializedName("accountCode")
        @Expose
        public String accountCode;
        @SerializedName("accountNumber")
        @Expose
        public String accountNumber;
        /**
         * accountType and accountTypeEnum are read as two independent integers; no code here keeps
         * them consistent with each other or with accountTypeTitle.
         */
        @SerializedName("accountType")
        @Expose
        public Integer accountType;
        @SerializedName("accountTypeEnum")
        @Expose
        public Integer accountTypeEnum;
        @SerializedName("accountTypeTitle")
        @Expose
        public String accountTypeTitle;
        @SerializedName("bankId")
        @Expose
        public Integer bankId;
        @SerializedName("bankTitle")
        @Expose
        public String bankTitle;
        @SerializedName("bankTitleEn")
        @Expose
        public String bankTitleEn;
        @SerializedName("branchCode")
        @Expose
        public String branchCode;
        @SerializedName("branchName")
        @Expose
        public String branchName;
        @SerializedName("comment")
        @Expose
        public String comment;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("createdBy")
        @Expose
        public Integer createdBy;
        /**
         * Read independently of isInterestInLastDayOfMonth; this class applies no rule between the
         * two, so a caller that combines them decides which one wins.
         */
        @SerializedName("dayofInterestInMonth")
        @Expose
        public Integer dayofInterestInMonth;
        /**
         * Typed as Object, like the other Object fields here, so a JSON number lands as a Double
         * and a string stays a String. Callers must check the runtime type before casting.
         */
        @SerializedName("detailLedgerId")
        @Expose
        public Object detailLedgerId;
        @SerializedName("endDate")
        @Expose
        public Object endDate;
        /**
         * Only the Jalali form is typed String, while endDate is an Object; the two are filled
         * separately and may disagree.
         */
        @SerializedName("endDateJalali")
        @Expose
        public String endDateJalali;
        @SerializedName("forCustomerDeposit")
        @Expose
        public Object forCustomerDeposit;
        @SerializedName("forLoanUse")
        @Expose
        public Object forLoanUse;
        @SerializedName("fullAccountNumber")
        @Expose
        public String fullAccountNumber;
        /**
         * An Object, so an IBAN sent as text arrives as a String, but callers still cast it after
         * a type check.
         */
        @SerializedName("iban")
        @Expose
        public Object iban;
        @SerializedName("id")
        @Expose
        public Integer id;
        /**
         * A boxed Double, so a missing rate is null; unboxing it without a check throws
         * NullPointerException.
         */
        @SerializedName("interest")
        @Expose
        public Double interest;
        @SerializedName("isInterestInLastDayOfMonth")
        @Expose
        public Boolean isInterestInLastDayOfMonth;
        @SerializedName("loanBackUpAccountCode")
        @Expose
        public Object loanBackUpAccountCode;
        @SerializedName("loanBackUpAccountId")
        @Expose
        public Object loanBackUpAccountId;
        /**
         * The ids and mainMarketsTitle are separate JSON values; the title is not built from this
         * list here, and the list stays null when the key is absent.
         */
        @SerializedName("mainMarketIds")
        @Expose
        public List<Integer> mainMarketIds = null;
        @SerializedName("mainMarketsTitle")
        @Expose
        public String mainMarketsTitle;
        @SerializedName("maxDepositValue")
        @Expose
        public Object maxDepositValue;
        @SerializedName("maxLoanPayment")
        @Expose
        public Object maxLoanPayment;
        @SerializedName("modified")
        @Expose
        public String modified;
        @SerializedName("modifiedBy")
        @Expose
        public Integer modifiedBy;
        /**
         * openingDate and openingDateJalali come from two keys; nothing here converts one into the
         * other.
         */
        @SerializedName("openingDate")
        @Expose
        public String openingDate;
        @SerializedName("openingDateJalali")
        @Expose
        public String openingDateJalali;
        @SerializedName("profitStartDate")
        @Expose
        public Object profitStartDate;
        @SerializedName("profitStartDateJalali")
        @Expose
        public String profitStartDateJalali;
        @SerializedName("regionId")
        @Expose
        public Integer regionId;
        @SerializedName("regionTitle")
        @Expose
        public String regionTitle;
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("validFrom")
        @Expose
        public String validFrom;
        /**
         * Unlike validFrom, which is a String, this is an Object, so the same date key can arrive
         * as a different Java type.
         */
        @SerializedName("validUntil")
        @Expose
        public Object validUntil;

    }

}
