/*
 * Holds one saved draft order as Gson maps it from JSON: identifier, price, side, volume, validity
 * settings and labels.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DraftOrdersModel {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("price")
    @Expose
    public Double price;
    /**
     * Integer code; this class attaches no meaning to its values.
     */
    @SerializedName("side")
    @Expose
    public Integer side;
    @SerializedName("volume")
    @Expose
    public Integer volume;
    @SerializedName("validity")
    @Expose
    public Integer validity;
    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives, such as a String, a number, a map
     * or null, and callers must check the type before use.
     */
    @SerializedName("validityDate")
    @Expose
    public Object validityDate;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("name")
    @Expose
    public String name;

}
