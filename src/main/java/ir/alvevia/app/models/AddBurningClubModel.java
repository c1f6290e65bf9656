/*
 * Reads a reply envelope whose result is a single string, together with the usual rule code,
 * paging, message and error fields.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddBurningClubModel {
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
     * A String, so a JSON object arriving here makes Gson fail the parse instead of loading it.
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
