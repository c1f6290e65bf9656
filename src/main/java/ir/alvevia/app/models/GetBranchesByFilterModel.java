/*
 * Gson model of a paged response: bRuleCode and message, pageSize and totalRecords, four aggregate
 * totals, and a result list of code/id/title rows. Every field is boxed, so any key the JSON omits
 * reads as null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBranchesByFilterModel {
    @Expose
    @SerializedName("bRuleCode")
    public Integer bRuleCode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("pageSize")
    public Integer pageSize;
    @Expose
    @SerializedName("result")
    public List<Result> result;
    /**
     * The serialized name is matched exactly against the JSON key. Renaming the Java field leaves
     * parsing unchanged, while editing the string changes which key is read.
     */
    @Expose
    @SerializedName("totalAggrigatedValue1")
    public Double totalAggrigatedValue1;
    @Expose
    @SerializedName("totalAggrigatedValue2")
    public Double totalAggrigatedValue2;
    @Expose
    @SerializedName("totalAggrigatedValue3")
    public Double totalAggrigatedValue3;
    @Expose
    @SerializedName("totalAggrigatedValue4")
    public Double totalAggrigatedValue4;
    @Expose
    @SerializedName("totalRecords")
    public Integer totalRecords;

    public class Result {
        @Expose
        @SerializedName("code")
        public String code;
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("title")
        public String title;

    }
}
