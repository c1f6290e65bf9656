package ir.alvevia.app.models;

import com.google.gson.annotations.SerializedName;

public class MarketActivityItem {
    @SerializedName("f")
    public String Flow;

    @SerializedName("ft")
    public String FlowTitle;

    /**
     * The four numbers are primitive doubles, so a missing key yields 0.0, never null.
     */
    @SerializedName("tval")
    public double TradeValue;

    @SerializedName("tvol")
    public double TradeVolume;

    @SerializedName("tq")
    public double TradeQuantity;

    @SerializedName("mval")
    public double MarketValue;
}
