/*
 * Gson target for a paged list of withdrawal requests: the outer fields carry paging, a status
 * code, a message and several totals, while result holds one Result per request. All fields are
 * public and boxed, so any key absent from the JSON stays null rather than zero.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawListModel {
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("totalRequestedAmountSum")
    @Expose
    public Double totalRequestedAmountSum;
    @SerializedName("totalAmountSum")
    @Expose
    public Double totalAmountSum;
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
    @SerializedName("totalRemainValueSum")
    @Expose
    public Double totalRemainValueSum;
    @SerializedName("result")
    @Expose
    public List<Result> result;

    /**
     * One withdrawal request row. Each date comes as two strings, the plain form and a Jalali
     * form, both kept exactly as the server sent them.
     */
    public static class Result {
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("accountNumber")
        @Expose
        public String accountNumber;
        @SerializedName("requestedAmount")
        @Expose
        public Double requestedAmount;
        /**
         * Declared Integer while requestedAmount is Double, so Gson parses this key as a whole
         * number.
         */
        @SerializedName("duedAmount")
        @Expose
        public Integer duedAmount;
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("stateTitle")
        @Expose
        public String stateTitle;
        @SerializedName("dueDate")
        @Expose
        public String dueDate;
        @SerializedName("dueDateJalali")
        @Expose
        public String dueDateJalali;
        @SerializedName("requestDate")
        @Expose
        public String requestDate;
        @SerializedName("requestDateJalali")
        @Expose
        public String requestDateJalali;
        /**
         * Typed Object, so Gson fills it with whatever JSON shape arrives: a String, a number as
         * Double, a map for an object, a list for an array, or null.
         */
        @SerializedName("brokerMessage")
        @Expose
        public Object brokerMessage;
    }
}
