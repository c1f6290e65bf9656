/*
 * Maps a JSON object through Gson; sum is a primitive double, so an absent key reads as 0.0, while
 * the two Integer codes stay null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WageModel {
    @SerializedName("sum")
    @Expose
    public double sum;
    @SerializedName("wageTypeId")
    @Expose
    public Integer wageTypeId;
    @SerializedName("orderSide")
    @Expose
    public Integer orderSide;
}
