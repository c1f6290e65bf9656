/*
 * Holds one row of best buy and sell limits for an instrument. It mixes fields read from JSON with
 * unannotated fields for display colours, formatted strings and computed sums.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BestLimitModel {
    @SerializedName("isin")
    @Expose
    public String isin;
    /**
     * A primitive int, so a fractional JSON value fails the parse; BestLimitSummary reads the same
     * key as a double.
     */
    @SerializedName("boc")
    @Expose
    public int boc;
    @SerializedName("soc")
    @Expose
    public int soc;

    public int bocColor;
    public int socColor;

    public int bvColor;
    public int svColor;

    public int bpColor;
    public int spColor;

    public String bpFormat;
    public String spFormat;


    public String svFormat;
    public String bvFormat;

    @SerializedName("ca")
    @Expose
    public String ca;
    @SerializedName("r")
    @Expose
    public int r;
    @SerializedName("bp")
    @Expose
    public double bp;
    @SerializedName("bpv")
    @Expose
    public Boolean bpv;
    @SerializedName("sp")
    @Expose
    public double sp;
    @SerializedName("spv")
    @Expose
    public Boolean spv;
    /**
     * A primitive long, so a missing key gives 0 and a fractional value makes Gson fail the parse.
     */
    @SerializedName("bv")
    @Expose
    public long bv;
    @SerializedName("sv")
    @Expose
    public long sv;
    @SerializedName("bvp")
    @Expose
    public double bvp;
    @SerializedName("svp")
    @Expose
    public double svp;



    public double itemBuyPercentage;
    public double itemSellPercentage;
    public double itemBuySum;
    public double itemSellSum;

}
