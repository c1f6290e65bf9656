/*
 * Gson target for an index summary with value, change and range figures plus counts of instruments
 * by state.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.SerializedName;

public class IndexChannelSummaryModel {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("isin")
    public String isin;

    @SerializedName("date")
    public String date;

    @SerializedName("dateJalali")
    public String dateJalali;

    /**
     * Number-like values are String; Gson stores a JSON number here as its text, so 1234.5 becomes
     * "1234.5" and callers must parse it.
     */
    @SerializedName("lastValue")
    public String lastValue;

    @SerializedName("yesterdayValue")
    public String yesterdayValue;

    @SerializedName("change")
    public String change;

    @SerializedName("changePercentage")
    public String changePercentage;

    @SerializedName("maxValue")
    public String maxValue;

    @SerializedName("minValue")
    public String minValue;

    /**
     * Primitive fields read 0 or 0.0 when the key is missing, so absence can't be told from a real
     * zero.
     */
    @SerializedName("positivePercentage")
    public double positivePercentage;

    @SerializedName("negativePercentage")
    public double negativePercentage;

    @SerializedName("ic")
    public String ic;

    @SerializedName("numberOfTradedInstruments")
    public int numberOfTradedInstruments;

    @SerializedName("numberOfNoneTradedInstruments")
    public int numberOfNoneTradedInstruments;

    @SerializedName("numberOfRisingInstruments")
    public int numberOfRisingInstruments;

    @SerializedName("numberOfDecliningInstruments")
    public int numberOfDecliningInstruments;

    @SerializedName("numberOfReservedInstruments")
    public int numberOfReservedInstruments;

    @SerializedName("numberOfSuspendedInstruments")
    public int numberOfSuspendedInstruments;

    @SerializedName("numberOfUnchangedInstruments")
    public int numberOfUnchangedInstruments;

    @SerializedName("totalNumberOfInstruments")
    public int totalNumberOfInstruments;




}
