/*
 * Reads a reply envelope whose result is a list of code and title pairs, each pair in a Result.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountTypesModel {
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * Non-static, so code that builds one outside Gson needs an enclosing instance, as in
     * outer.new Result().
     */
    public class Result {
        @SerializedName("code")
        @Expose
        public Integer code;
        @SerializedName("title")
        @Expose
        public String title;
    }

}
