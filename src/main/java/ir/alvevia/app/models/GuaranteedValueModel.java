/*
 * Gson model of seven credit and remaining-balance figures. All of them are boxed Double, so each
 * is null when its key is absent and must be checked before it is used in arithmetic.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuaranteedValueModel {

    @Expose
    @SerializedName("accountBaseUsableCredit")
    public Double accountBaseUsableCredit;
    @Expose
    @SerializedName("financialRemain")
    public Double financialRemain;
    @Expose
    @SerializedName("lastRemain")
    public Double lastRemain;
    @Expose
    @SerializedName("marginAccountValue")
    public Double marginAccountValue;
    @Expose
    @SerializedName("startingCredit")
    public Double startingCredit;
    @Expose
    @SerializedName("usableCredit")
    public Double usableCredit;
    @Expose
    @SerializedName("wltRemain")
    public Double wltRemain;
}
