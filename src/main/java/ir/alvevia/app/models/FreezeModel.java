/*
 * Maps the generic reply to a freeze request, carrying an untyped result, paging counters, a
 * message and an error flag.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreezeModel {

    /**
     * Object type, so the result shape is left to callers to inspect, as a map, list, number or
     * string.
     */
    @SerializedName("result")
    @Expose
    public Object result;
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
    @SerializedName("isError")
    @Expose
    public Boolean isError;

}
