/*
 * Flat Gson binding for one JSON object: each field takes the value of the key named in its
 * SerializedName annotation, and the boxed types stay null where a key is absent or null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckNotificationModel {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("contactType")
    @Expose
    public Integer contactType;
    @SerializedName("createDate")
    @Expose
    public String createDate;
    /**
     * Typed Object, so with default Gson settings the Java type comes from the JSON value itself,
     * for instance a Double for a number or a String for text.
     */
    @SerializedName("seenDatetime")
    @Expose
    public Object seenDatetime;
    @SerializedName("seen")
    @Expose
    public Boolean seen;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("creatorId")
    @Expose
    public Integer creatorId;
    @SerializedName("notificationType")
    @Expose
    public Integer notificationType;
    @SerializedName("creatorName")
    @Expose
    public String creatorName;

}
