package ir.alvevia.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Reads the same JSON keys as MarketMessageModel into stricter types: a java.util.Date, a
 * primitive boolean and primitive int codes in place of strings.
 */
public class MarketMessageSignalR {

    /**
     * date is a java.util.Date, so Gson parses it with the date format set on the Gson instance it
     * uses; text that does not match that format throws JsonSyntaxException.
     */
    @SerializedName("date")
    public Date date;
    @SerializedName("jalaliDate")
    public String JalaliDate;
    @SerializedName("text")
    public String Text;
    @SerializedName("title")
    public String Title;
    /**
     * IsUrgent, TypeOfMarket and NatureOfMessage are primitives, so a missing key reads as false
     * or 0.
     */
    @SerializedName("isUrgent")
    public boolean IsUrgent;
    @SerializedName("isins")
    public List<String> Isins = null;
    @SerializedName("typeOfMarket")
    public int TypeOfMarket;
    @SerializedName("natureOfMessage")
    public int NatureOfMessage;

}
