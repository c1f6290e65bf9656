/*
 * Maps a flat JSON object onto public fields through Gson; every value but type stays a raw
 * String, so the date, dateJalali, expireDate and expireDateJalali pairs are neither parsed nor
 * checked against each other.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInHistoryModel {
    @SerializedName("baseUrl")
    @Expose
    public String baseUrl;
    @SerializedName("browser")
    @Expose
    public String browser;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("dateJalali")
    @Expose
    public String dateJalali;
    @SerializedName("expireDate")
    @Expose
    public String expireDate;
    @SerializedName("expireDateJalali")
    @Expose
    public String expireDateJalali;
    @SerializedName("fullName")
    @Expose
    public String fullName;
    @SerializedName("ip")
    @Expose
    public String ip;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    @SerializedName("referer")
    @Expose
    public String referer;
    /**
     * The only numeric field, and boxed, so null when the key is absent; typeDescription is read
     * separately and is not derived from it.
     */
    @SerializedName("type")
    @Expose
    public Integer type;
    @SerializedName("typeDescription")
    @Expose
    public String typeDescription;
    @SerializedName("userName")
    @Expose
    public String userName;
}
