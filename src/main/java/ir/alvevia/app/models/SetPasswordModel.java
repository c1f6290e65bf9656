/*
 * Maps one flat JSON object onto public fields by key through Gson's @SerializedName, with no
 * logic of its own; a field is filled only when the JSON carries its exact key.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetPasswordModel {
    /**
     * Read from a JSON array; an element with a fraction, such as 1.5, makes Gson reject the whole
     * parse.
     */
    @SerializedName("campaigns")
    @Expose
    public List<Integer> campaigns;
    @SerializedName("forceToChangePassword")
    @Expose
    public Boolean forceToChangePassword;
    @SerializedName("ignoreValidation")
    @Expose
    public Boolean ignoreValidation;
    @SerializedName("token")
    @Expose
    public String token;
    /**
     * Every field is boxed, so a missing key leaves null; unboxing it, as in if (isSuccess), then
     * throws NullPointerException, so test for null first.
     */
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("expireIn")
    @Expose
    public Integer expireIn;
    @SerializedName("refreshToken")
    @Expose
    public String refreshToken;
    @SerializedName("refreshTokenExpiryTime")
    @Expose
    public String refreshTokenExpiryTime;
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
    @SerializedName("step")
    @Expose
    public Integer step;
    @SerializedName("warningToChangePassword")
    @Expose
    public Boolean warningToChangePassword;
    @SerializedName("isSpecial")
    @Expose
    public Boolean isSpecial;
    @SerializedName("thirdPartyToken")
    @Expose
    public String thirdPartyToken;
    @SerializedName("sejamStatus")
    @Expose
    public Integer sejamStatus;
}
