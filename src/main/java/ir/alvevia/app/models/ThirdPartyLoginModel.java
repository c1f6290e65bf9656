/*
 * Maps a single JSON token key through Gson; null when the key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThirdPartyLoginModel {
    @SerializedName("token")
    @Expose
    public String token;
}
