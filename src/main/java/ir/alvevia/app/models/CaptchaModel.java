/*
 * Holds three strings that Gson annotations bind to the JSON keys salt, captchaByteData and
 * hashedCaptcha; a missing key leaves its field null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptchaModel {

    @SerializedName("salt")
    @Expose
    public String salt;
    @SerializedName("captchaByteData")
    @Expose
    public String captchaByteData;
    @SerializedName("hashedCaptcha")
    @Expose
    public String hashedCaptcha;

}
