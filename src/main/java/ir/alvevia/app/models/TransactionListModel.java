/*
 * Maps a paged JSON reply onto a wrapper holding paging fields, a customValue of any shape and
 * fifteen numbered totals, plus a resultList of nested Result rows that Gson builds one per array
 * element. Each Result keeps dates and identifiers as strings and money figures as Double or Long.
 * Nothing here computes the totals or checks them against the rows.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionListModel {

    /**
     * Static, unlike the Result types in the dividend models, so it can be created with new
     * TransactionListModel.Result() and needs no enclosing instance.
     */
    public static class Result{

        @SerializedName("transactionDate")
        @Expose
        public String transactionDate;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("bourseAccount")
        @Expose
        public String bourseAccount;
        @SerializedName("csTypeName")
        @Expose
        public String csTypeName;
        @SerializedName("branch")
        @Expose
        public String branch;
        /**
         * Boxed Double, like credit: it accepts fractions, and an absent key leaves null rather
         * than 0.
         */
        @SerializedName("debit")
        @Expose
        public Double debit;
        @SerializedName("credit")
        @Expose
        public Double credit;
        /**
         * price and qty are Integer while amount and remain are Long, so a value above
         * 2,147,483,647 parses only in the latter two; a fraction fails all four.
         */
        @SerializedName("price")
        @Expose
        public Integer price;
        @SerializedName("qty")
        @Expose
        public Integer qty;
        @SerializedName("amount")
        @Expose
        public Long amount;
        @SerializedName("remain")
        @Expose
        public Long remain;
        @SerializedName("comments")
        @Expose
        public String comments;
        @SerializedName("csTypeId")
        @Expose
        public Integer csTypeId;
        @SerializedName("insMaxLCode")
        @Expose
        public String insMaxLCode;
        @SerializedName("branchId")
        @Expose
        public Integer branchId;
        @SerializedName("rowOrder")
        @Expose
        public String rowOrder;
        @SerializedName("fcKey")
        @Expose
        public String fcKey;
    }


    /**
     * Object, so Gson picks the runtime type from the JSON: a number becomes Double, a string
     * String, an object a map and an array a list; cast only after checking.
     */
    @SerializedName("customValue")
    @Expose
    public Object customValue;

    @SerializedName("totalSumTwo")
    @Expose
    public Double totalSumTwo;
    @SerializedName("totalSumOne")
    @Expose
    public Double totalSumOne;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("currentPageNumber")
    @Expose
    public Integer currentPageNumber;
    @SerializedName("resultList")
    @Expose
    public List<Result> resultList;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * All totals are boxed Doubles: null when missing.
     */
    @SerializedName("totalSumFifteen")
    @Expose
    public Double totalSumFifteen;
    @SerializedName("totalSumFourteen")
    @Expose
    public Double totalSumFourteen;
    @SerializedName("totalSumThirteen")
    @Expose
    public Double totalSumThirteen;
    @SerializedName("totalSumTwelve")
    @Expose
    public Double totalSumTwelve;
    @SerializedName("totalSumEleven")
    @Expose
    public Double totalSumEleven;
    @SerializedName("totalSumTen")
    @Expose
    public Double totalSumTen;
    @SerializedName("totalSumNine")
    @Expose
    public Double totalSumNine;
    @SerializedName("totalSumEight")
    @Expose
    public Double totalSumEight;
    @SerializedName("totalSumSeven")
    @Expose
    public Double totalSumSeven;
    @SerializedName("totalSumSix")
    @Expose
    public Double totalSumSix;
    @SerializedName("totalSumFive")
    @Expose
    public Double totalSumFive;
    @SerializedName("totalSumFour")
    @Expose
    public Double totalSumFour;
    @SerializedName("totalSumThree")
    @Expose
    public Double totalSumThree;

}
