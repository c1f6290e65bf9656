/*
 * Carries six numbers that Gson reads from one JSON object, each double field tied to the JSON key
 * of the same name; the class has no logic.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastTradingBookModel {

    /**
     * Every field here is a primitive double, so a key missing from the JSON leaves 0.0 rather
     * than null, and a real zero looks the same as an absent value.
     */
    @SerializedName("credit")
    @Expose
    public double credit;
    @SerializedName("remain")
    @Expose
    public double remain;
    @SerializedName("totalRemain")
    @Expose
    public double totalRemain;
    @SerializedName("buyingPower")
    @Expose
    public double buyingPower;
    @SerializedName("onlineBlock")
    @Expose
    public double onlineBlock;
    @SerializedName("blockRemain")
    @Expose
    public double blockRemain;

}
