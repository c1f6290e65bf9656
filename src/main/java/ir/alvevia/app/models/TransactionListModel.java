package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result is static, so it can be built without an enclosing instance, unlike the Result classes in
 * the other models here.
 */
public class TransactionListModel {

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
         * debit and credit are Float, exact for whole numbers only up to 16,777,216, while amount
         * and remain are Long and keep every whole value.
         */
        @SerializedName("debit")
        @Expose
        public Float debit;
        @SerializedName("credit")
        @Expose
        public Float credit;
        /**
         * price and qty accept only whole numbers in int range; a fractional value rejects the
         * whole response.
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
     * Typed Object: numbers arrive as Double, JSON objects as Map and arrays as List.
     */
    @SerializedName("customValue")
    @Expose
    public Object customValue;

    @SerializedName("totalSumTwo")
    @Expose
    public Float totalSumTwo;
    @SerializedName("totalSumOne")
    @Expose
    public Float totalSumOne;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("currentPageNumber")
    @Expose
    public Integer currentPageNumber;
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("resultList")
    @Expose
    public List<Result> resultList;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * All totals are boxed Floats: null when missing and exact for whole numbers only up to
     * 16,777,216.
     */
    @SerializedName("totalSumFifteen")
    @Expose
    public Float totalSumFifteen;
    @SerializedName("totalSumFourteen")
    @Expose
    public Float totalSumFourteen;
    @SerializedName("totalSumThirteen")
    @Expose
    public Float totalSumThirteen;
    @SerializedName("totalSumTwelve")
    @Expose
    public Float totalSumTwelve;
    @SerializedName("totalSumEleven")
    @Expose
    public Float totalSumEleven;
    @SerializedName("totalSumTen")
    @Expose
    public Float totalSumTen;
    @SerializedName("totalSumNine")
    @Expose
    public Float totalSumNine;
    @SerializedName("totalSumEight")
    @Expose
    public Float totalSumEight;
    @SerializedName("totalSumSeven")
    @Expose
    public Float totalSumSeven;
    @SerializedName("totalSumSix")
    @Expose
    public Float totalSumSix;
    @SerializedName("totalSumFive")
    @Expose
    public Float totalSumFive;
    @SerializedName("totalSumFour")
    @Expose
    public Float totalSumFour;
    @SerializedName("totalSumThree")
    @Expose
    public Float totalSumThree;

}
