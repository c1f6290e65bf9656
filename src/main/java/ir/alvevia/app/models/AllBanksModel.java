/*
 * Maps a reply envelope listing banks. Each bank has a numeric code, a state and a title, plus
 * several loosely typed fields.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllBanksModel {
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
     * Non-static, so creating one outside Gson needs an enclosing instance, as in outer.new
     * Result().
     */
    public class Result {
        @SerializedName("codeId")
        @Expose
        public Integer codeId;
        /**
         * Typed as Object, as are preCodeId, titleEn and type, so their Java type depends on the
         * JSON value: a String for text, a Double for a number, null when absent.
         */
        @SerializedName("nationalId")
        @Expose
        public Object nationalId;
        @SerializedName("preCodeId")
        @Expose
        public Object preCodeId;
        /**
         * A boxed Integer, so a missing key gives null and a value beyond the int range makes Gson
         * fail the parse.
         */
        @SerializedName("sejamCode")
        @Expose
        public Integer sejamCode;
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("titleEn")
        @Expose
        public Object titleEn;
        @SerializedName("type")
        @Expose
        public Object type;

    }

}
