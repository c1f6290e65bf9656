/*
 * Pairs an index with a volume, both boxed so either stays null when its key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionModel {

    @SerializedName("index")
    @Expose
    public Integer index;
    @SerializedName("volume")
    @Expose
    public Integer volume;

}
