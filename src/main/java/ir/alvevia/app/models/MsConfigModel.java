package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds three version settings decoded by Gson, all kept as strings.
 */
public class MsConfigModel {

    @SerializedName("latest_version_number")
    @Expose
    public String latestVersionNumber;
    @SerializedName("latest_version-link")
    @Expose
    public String latestVersionLink;
    @SerializedName("force_update_version")
    @Expose
    public String forceUpdateVersion;

}
