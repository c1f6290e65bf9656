/*
 * Describes one group as Gson maps it from JSON: id, display text, default flag and count.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DidebanGroupsModel {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("text")
    @Expose
    public String text;
    /**
     * Boxed Boolean, so null means the key was absent, not false.
     */
    @SerializedName("isDefault")
    @Expose
    public Boolean isDefault;
    @SerializedName("count")
    @Expose
    public Integer count;

}
