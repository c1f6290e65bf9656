/*
 * Reads the same best-limit keys as BestLimitModel but holds every numeric field as a double.
 * Fractional values that fail there load here, and the display fields are left out.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BestLimitSummary {

    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("sp")
    @Expose
    public double sp;
    @SerializedName("spv")
    @Expose
    public Boolean spv;
    @SerializedName("bp")
    @Expose
    public double bp;
    @SerializedName("bpv")
    @Expose
    public Boolean bpv;
    @SerializedName("ca")
    @Expose
    public String ca;
    /**
     * Counts held as doubles lose exactness only above 2^53, so large volumes can round.
     */
    @SerializedName("soc")
    @Expose
    public double soc;
    @SerializedName("boc")
    @Expose
    public double boc;
    @SerializedName("sv")
    @Expose
    public double sv;
    @SerializedName("bv")
    @Expose
    public double bv;
    @SerializedName("r")
    @Expose
    public double r;
    @SerializedName("svp")
    @Expose
    public double svp;
    @SerializedName("bvp")
    @Expose
    public double bvp;

}
