/*
 * Maps a generic server reply to a delete call, carrying an untyped result, paging counters, a
 * message and an error flag.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeletePaymentModel {

    /**
     * Typed Object, so Gson fills it with whatever shape arrives: a map for a JSON object, a list
     * for an array, a Double for any number.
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
