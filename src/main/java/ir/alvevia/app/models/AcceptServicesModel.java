/*
 * Holds the envelope of one server reply as Gson reads it. It carries a rule code, paging figures,
 * a message, an error flag and a result whose JSON shape is not fixed here.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptServicesModel {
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
     * Typed as Object, so Gson stores whatever JSON shape arrives: a string, a Double for a
     * number, a list or a map.
     */
    @SerializedName("result")
    @Expose
    public Object result;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
}
