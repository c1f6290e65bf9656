/*
 * Holds the JSON reply to the one-time-code login step, with the same keys, types and unannotated
 * extras as LoginModel. Gson fills the annotated fields, and the other three are left for Java
 * code unless the JSON also carries those names.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginOtpModel {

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
    /**
     * errorMessage and errorCode come back together with isSuccess. All three are boxed, so a
     * reply without them gives null rather than an empty string or 0.
     */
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
    public String name;
    public String nationalId;
    /**
     * isSlave is a primitive boolean, so it reads false until something sets it, while the boxed
     * flags above read null.
     */
    public boolean isSlave;
}
