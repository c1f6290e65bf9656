/*
 * Holds the single challengeKey string from the response; it stays null when the key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestChallengeModel {

    @SerializedName("challengeKey")
    @Expose
    public String challengeKey;

}
