/*
 * Holds the JSON reply to a login call as Gson decodes it: success flag, error code and message,
 * tokens, session id, step and several account flags. Its fields and keys match LoginOtpModel one
 * for one, so the same JSON fills either class.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {

    /**
     * The Boolean and Integer fields are boxed, so any key the reply leaves out stays null; check
     * before unboxing, because a bare `if (isSuccess)` throws NullPointerException when isSuccess
     * is null.
     */
    @SerializedName("warningToChangePassword")
    @Expose
    public Boolean warningToChangePassword;
    @SerializedName("twoFactorEnabled")
    @Expose
    public Boolean twoFactorEnabled;
    @SerializedName("forceToChangePassword")
    @Expose
    public Boolean forceToChangePassword;
    @SerializedName("isSpecial")
    @Expose
    public Boolean isSpecial;
    @SerializedName("sejamStatus")
    @Expose
    public Integer sejamStatus;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("refreshToken")
    @Expose
    public String refreshToken;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("thirdPartyToken")
    @Expose
    public String thirdPartyToken;
    @SerializedName("step")
    @Expose
    public Integer step;
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
    @SerializedName("expireIn")
    @Expose
    public Integer expireIn;
    /**
     * name, nationalId and isSlave have no annotations. Gson under its default naming still maps
     * them by field name, but a Gson built with excludeFieldsWithoutExposeAnnotation skips them.
     * isSlave is primitive, so it starts as false.
     */
    public String name;
    public String nationalId;
    public boolean isSlave;
}
