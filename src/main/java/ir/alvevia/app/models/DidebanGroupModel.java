/*
 * Wraps the single "isin" key sent or received for a group entry.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DidebanGroupModel {

    @SerializedName("isin")
    @Expose
    public String isin;

}
