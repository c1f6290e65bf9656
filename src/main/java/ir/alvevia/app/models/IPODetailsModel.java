/*
 * Gson target for a reply that wraps one Result object together with paging fields, a message, a
 * bRuleCode and an isError flag.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IPODetailsModel {

    @SerializedName("result")
    @Expose
    public Result result;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    /**
     * Null when the key is missing; compare with Boolean.TRUE to avoid unboxing a null.
     */
    @SerializedName("isError")
    @Expose
    public Boolean isError;

    /**
     * All fields here and in the outer class are reference types, so any key absent from the reply
     * leaves its field null rather than false or 0.
     */
    public class Result {

        @SerializedName("hasIpo")
        @Expose
        public Boolean hasIpo;
        @SerializedName("hasIpoCredit")
        @Expose
        public Boolean hasIpoCredit;
        @SerializedName("ipoBurningId")
        @Expose
        public Integer ipoBurningId;
        @SerializedName("link")
        @Expose
        public String link;
        @SerializedName("symbol")
        @Expose
        public String symbol;

    }

}
