/*
 * Gson target pairing a numeric code with its description text; either stays null if absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvestmentTypeModel {

    @SerializedName("code")
    @Expose
    public Integer code;

    @SerializedName("description")
    @Expose
    public String description;
}
