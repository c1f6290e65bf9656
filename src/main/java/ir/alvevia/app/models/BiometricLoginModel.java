/*
 * Maps the reply to a biometric login. It carries access and refresh tokens, their lifetimes,
 * success and error details, password-change flags and campaign ids.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BiometricLoginModel {
    @SerializedName("token")
    @Expose
    public String token;
    /**
     * A boxed Integer, so a missing key gives null; its unit is not stated here.
     */
    @SerializedName("expireIn")
    @Expose
    public Integer expireIn;
    @SerializedName("step")
    @Expose
    public Integer step;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    /**
     * Boxed, so a missing key gives null; callers test it with Boolean.TRUE.equals rather than
     * unboxing, which would throw.
     */
    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    @SerializedName("ignoreValidation")
    @Expose
    public Boolean ignoreValidation;
    @SerializedName("forceToChangePassword")
    @Expose
    public Boolean forceToChangePassword;
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
    @SerializedName("warningToChangePassword")
    @Expose
    public Boolean warningToChangePassword;
    @SerializedName("twoFactorEnabled")
    @Expose
    public Boolean twoFactorEnabled;
    @SerializedName("refreshToken")
    @Expose
    public String refreshToken;
    /**
     * Kept as a raw string and not parsed, unlike expireIn, which is a number.
     */
    @SerializedName("refreshTokenExpiryTime")
    @Expose
    public String refreshTokenExpiryTime;
    @SerializedName("isSpecial")
    @Expose
    public Boolean isSpecial;
    @SerializedName("sejamStatus")
    @Expose
    public Integer sejamStatus;
    /**
     * Stays null when the JSON has no campaigns key, so callers check before iterating.
     */
    @SerializedName("campaigns")
    @Expose
    public List<Integer> campaigns = null;
    @SerializedName("thirdPartyToken")
    @Expose
    public String thirdPartyToken;

/**
     * No args constructor for use in serialization
     *
     */
   public BiometricLoginModel() {
   }

}
