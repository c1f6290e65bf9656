/*
 * Holds one page of JSON response data whose result list carries, for each entry, a full name, a
 * national id and a pam code, all read by Gson as Strings.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParentalControlModel {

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
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * Values stay as the Strings sent, so any leading zeros in nationalId are kept.
     */
    public class Result {
        @SerializedName("fullName")
        @Expose
        public String fullName;
        @SerializedName("nationalId")
        @Expose
        public String nationalId;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
    }
}
