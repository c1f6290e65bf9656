package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds one page of quiz questions decoded by Gson, with an error flag, message, paging counts and
 * a result list.
 */
public class OnlineQuizModel {

    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * result is null when the key is missing.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;
    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;


    /**
     * Each Result holds a question, four option strings, the answer and code from the JSON, plus
     * submitedAnswer for Java code to fill.
     */
    public static class Result {

        @SerializedName("question")
        @Expose
        public String question;
        @SerializedName("optionA")
        @Expose
        public String optionA;
        @SerializedName("optionB")
        @Expose
        public String optionB;
        @SerializedName("optionC")
        @Expose
        public String optionC;
        @SerializedName("optionD")
        @Expose
        public String optionD;
        /**
         * answer is a boxed Integer and null when absent, so comparing it with submitedAnswer by
         * == compares references and not values; use equals.
         */
        @SerializedName("answer")
        @Expose
        public Integer answer;
        @SerializedName("code")
        @Expose
        public Integer code;

        /**
         * submitedAnswer has no annotations, so Gson under default naming reads it only from a
         * "submitedAnswer" key. Gson builds Result through its no-arg constructor, so the
         * initializer runs and the value starts at 0.
         */
        public Integer submitedAnswer = 0;

    }
}
