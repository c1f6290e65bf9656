/*
 * Holds one market message decoded by Gson, with its title, text, urgency flag, dates, the isins
 * it lists and two category fields. All of these are kept as strings or boxed values.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketMessageModel {

    /**
     * Both dates stay as unparsed strings, so any date arithmetic has to parse them first.
     */
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("jalaliDate")
    @Expose
    public String jalaliDate;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("isUrgent")
    @Expose
    public Boolean isUrgent;
    /**
     * isins is null when the key is absent, and an empty list when the JSON sends [].
     */
    @SerializedName("isins")
    @Expose
    public List<String> isins = null;
    @SerializedName("typeOfMarket")
    @Expose
    public String typeOfMarket;
    @SerializedName("natureOfMessage")
    @Expose
    public String natureOfMessage;

}
