/*
 * Gson target for one index snapshot, with the same keys as IndexModel.Result plus id and ic, all
 * numbers held as primitive doubles.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndexSignalRModel {
    /**
     * Primitive double, so a missing key leaves 0.0, the same as a real zero; isSectorIndex alone
     * is boxed and can be null.
     */
    @SerializedName("id")
    @Expose
    public double id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("insCode")
    @Expose
    public String insCode;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("open")
    @Expose
    public double open;
    @SerializedName("value")
    @Expose
    public double value;
    @SerializedName("high")
    @Expose
    public double high;
    @SerializedName("low")
    @Expose
    public double low;
    @SerializedName("change")
    @Expose
    public double change;
    @SerializedName("changePercentage")
    @Expose
    public double changePercentage;
    @SerializedName("gauge")
    @Expose
    public String gauge;
    @SerializedName("ic")
    @Expose
    public double ic;
    @SerializedName("isSectorIndex")
    @Expose
    public Boolean isSectorIndex;

}
