package ir.alvevia.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntraDaySummary {

    /**
     * Parsed into java.util.Date, so the string must match the date format the Gson instance uses.
     * A mismatch fails the whole object.
     */
    @SerializedName("cd")
    public Date date;

    //Close Price Change
    @SerializedName("cpc")
    public double ClosePriceChange;

    //Close Price Change Percentage
    @SerializedName("cpcp")
    public Double ClosePriceChangePercentage;

    //Closing Price
    @SerializedName("cp")
    public double ClosingPrice;

    //PE
    @SerializedName("pe")
    public double PE;

    //Nav
    @SerializedName("nav")
    public double Nav;

    //EPS
    @SerializedName("eps")
    public double EPS;

    //Tomorrow Max Allowed Price
    @SerializedName("tmaxap")
    public double TomorrowMaxAllowedPrice;

    //Tomorrow Min Allowed Price
    @SerializedName("tminap")
    public double TomorrowMinAllowedPrice;

    //First Traded Price
    @SerializedName("ftp")
    public double FirstTradedPrice;

    //isin
    @SerializedName("isin")
    public String Isin;

    /**
     * NavDate stays a String, unlike date, so it is never parsed.
     */
    @SerializedName("navd")
    public String NavDate;
}
