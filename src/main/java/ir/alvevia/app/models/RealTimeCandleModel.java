/*
 * Holds one candle: open, high, low and close as Float, with date as text and time as a Long. A
 * Float keeps whole numbers exact only up to 16777216.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RealTimeCandleModel {

    @SerializedName("close")
    @Expose
    public Float close;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("high")
    @Expose
    public Float high;
    @SerializedName("low")
    @Expose
    public Float low;
    @SerializedName("open")
    @Expose
    public Float open;
    @SerializedName("time")
    @Expose
    public Long time;

}
