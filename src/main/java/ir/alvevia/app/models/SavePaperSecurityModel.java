/*
 * Binds a result envelope whose result is a plain Integer; isError and message report failure, and
 * every field stays null when its key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SavePaperSecurityModel {

    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("result")
    @Expose
    public Integer result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

}
