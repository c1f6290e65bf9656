/*
 * Maps one JSON time key through Gson, kept as an unparsed String.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeModel {
    @SerializedName("time")
    @Expose
    public String time;
}
