/*
 * Holds one page of receipt records as Gson decodes it. The page carries counts, paging size,
 * summed totals and a result list of Result entries. Each Result holds one record's bank, account,
 * state and amount fields, and the outer totals sit beside that list with nothing here computing
 * them from it.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoneyReceiptListModel {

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
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * The sum and total fields are Integer, so a JSON value above 2,147,483,647 or with a fraction
     * makes Gson throw while decoding the whole response.
     */
    @SerializedName("totalRequestedAmountSum")
    @Expose
    public Integer totalRequestedAmountSum;
    @SerializedName("totalAmountSum")
    @Expose
    public Integer totalAmountSum;
    /**
     * result stays null when the key is missing, so guard it before iterating.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;

    /**
     * Result is a static nested class with an implicit no-arg constructor, which lets Gson build
     * it without an outer instance.
     */
    public static class Result {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("accountNumber")
        @Expose
        public String accountNumber;
        @SerializedName("categoryTitle")
        @Expose
        public String categoryTitle;
        @SerializedName("bankAccountDescription")
        @Expose
        public String bankAccountDescription;
        @SerializedName("bankTitle")
        @Expose
        public String bankTitle;
        @SerializedName("stateTitle")
        @Expose
        public String stateTitle;
        /**
         * confirmationDate, brokerDescription and dueDate are typed Object, so Gson fills each
         * with whatever arrives: a String, a Double for any number, a Boolean, a map, a list or
         * null.
         */
        @SerializedName("confirmationDate")
        @Expose
        public Object confirmationDate;
        @SerializedName("brokerDescription")
        @Expose
        public Object brokerDescription;
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("requestDate")
        @Expose
        public String requestDate;
        @SerializedName("receiptNumber")
        @Expose
        public String receiptNumber;
        /**
         * amount is Integer while registeredAmount is Long, so 3,000,000,000 fits registeredAmount
         * but fails to decode into amount.
         */
        @SerializedName("amount")
        @Expose
        public Integer amount;
        @SerializedName("dueDate")
        @Expose
        public Object dueDate;
        @SerializedName("requestDescription")
        @Expose
        public String requestDescription;
        @SerializedName("registeredAmount")
        @Expose
        public Long registeredAmount;
        @SerializedName("customerTitle")
        @Expose
        public String customerTitle;
        /**
         * createdJalali and created, like requestDate, are raw strings and are not parsed here.
         */
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("created")
        @Expose
        public String created;
    }
}
