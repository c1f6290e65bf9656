/*
 * Reads a reply envelope whose result is one string, along with the rule code, paging, message and
 * error flag fields.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalysisBurningRequestModel {

    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * A String, so a JSON object or array arriving here makes Gson fail the parse.
     */
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

}
