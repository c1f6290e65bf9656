/*
 * Binds a response carrying a success flag, an error code and message, token values, an expiry and
 * account flags. token, refreshToken, sessionId and thirdPartyToken are Object, so Gson stores
 * whatever JSON type arrives (a string, a map or null), and callers must check the type before
 * using one as text. Every field is boxed, so a missing isSuccess is null rather than false, and
 * if (isSuccess) then throws NullPointerException.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshModel {

    @SerializedName("campaigns")
    @Expose
    public Object campaigns;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("expireIn")
    @Expose
    public Integer expireIn;
    @SerializedName("forceToChangePassword")
    @Expose
    public Boolean forceToChangePassword;
    @SerializedName("ignoreValidation")
    @Expose
    public Boolean ignoreValidation;
    @SerializedName("isSpecial")
    @Expose
    public Boolean isSpecial;
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("refreshToken")
    @Expose
    public Object refreshToken;
    @SerializedName("refreshTokenExpiryTime")
    @Expose
    public String refreshTokenExpiryTime;
    @SerializedName("sejamStatus")
    @Expose
    public Integer sejamStatus;
    @SerializedName("sessionId")
    @Expose
    public Object sessionId;
    @SerializedName("step")
    @Expose
    public Integer step;
    @SerializedName("thirdPartyToken")
    @Expose
    public Object thirdPartyToken;
    @SerializedName("token")
    @Expose
    public Object token;
    @SerializedName("twoFactorEnabled")
    @Expose
    public Boolean twoFactorEnabled;
    @SerializedName("warningToChangePassword")
    @Expose
    public Boolean warningToChangePassword;

}
