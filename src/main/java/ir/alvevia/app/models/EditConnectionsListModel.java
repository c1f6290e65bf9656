/*
 * Maps a paged reply listing connection-edit requests; the outer fields carry paging, message,
 * rule code and error flag, and each list element is one request. Callers should read isError and
 * check result for null before using the list, since a missing key leaves either field null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditConnectionsListModel {

    /**
     * Null when the reply carries no "result" key, so callers must check it before iterating.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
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

    /**
     * One request with its customer and broker comments, contact fields, timestamps and a status
     * code paired with its display title.
     */
    public class Result {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("comment")
        @Expose
        public String comment;
        @SerializedName("brokerComment")
        @Expose
        public String brokerComment;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("mobile")
        @Expose
        public String mobile;
        /**
         * Both created and its Jalali companion are plain strings; nothing here parses or
         * cross-checks them.
         */
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("modified")
        @Expose
        public String modified;
        @SerializedName("createdJalali")
        @Expose
        public String createdJalali;
        @SerializedName("modifiedJalali")
        @Expose
        public String modifiedJalali;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("statusTitle")
        @Expose
        public String statusTitle;




    }

}
