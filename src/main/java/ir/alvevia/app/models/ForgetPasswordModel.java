/*
 * Carries the success flag, error code and error message returned for a password reset request.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgetPasswordModel {

    @SerializedName("isSuccess")
    @Expose
    public Boolean isSuccess;
    @SerializedName("errorCode")
    @Expose
    public Integer errorCode;
    /**
     * Read together with isSuccess and errorCode; any of the three may be null if its key is
     * absent.
     */
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;

}
