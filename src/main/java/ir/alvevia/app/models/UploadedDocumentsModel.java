/*
 * Maps a JSON reply with an error flag, a message, paging fields and a list of inner Result rows
 * through Gson; each row pairs a numeric codeId with captions and an isUploaded flag.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadedDocumentsModel {

    public class Result {
        @SerializedName("codeId")
        @Expose
        public Integer codeId;
        @SerializedName("captionFA")
        @Expose
        public String captionFA;
        /**
         * captionEN, attachmentId, link and externalCode are Object, so their runtime type follows
         * the JSON (a number, for example, arrives as Double) and must be checked before casting.
         */
        @SerializedName("captionEN")
        @Expose
        public Object captionEN;
        @SerializedName("isUploaded")
        @Expose
        public Boolean isUploaded;
        @SerializedName("partyType")
        @Expose
        public Integer partyType;
        @SerializedName("attachmentId")
        @Expose
        public Object attachmentId;
        @SerializedName("status")
        @Expose
        public Integer status;
        @SerializedName("link")
        @Expose
        public Object link;
        @SerializedName("externalCode")
        @Expose
        public Object externalCode;
    }

    /**
     * Boxed, so an absent isError is null and unboxing it throws NullPointerException.
     */
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;


}
