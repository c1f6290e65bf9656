/*
 * Holds a current price, its change percentage and an isin, mapped by Gson from short keys.
 */
package ir.alvevia.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

/**
 * Tells Jackson to skip unknown keys rather than fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstrumentTradeSummary {

    //Current Price
    @SerializedName("cup")
    public double CurrentPrice;

    //Current Price Change Percentage
    @SerializedName("cupcp")
    public Double CurrentPriceChangePercentage;

    //isin
    @SerializedName("isin")
    public String Isin;
}
