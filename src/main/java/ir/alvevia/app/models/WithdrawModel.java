/*
 * Gson target for a withdrawal response holding paging, a status code, an isError flag and a
 * message; result is left as Object so any JSON shape can be read without a fixed type.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawModel {
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("result")
    @Expose
    public Object result;
}
