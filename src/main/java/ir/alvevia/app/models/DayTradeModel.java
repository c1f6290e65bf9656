/*
 * Describes one trade record as Gson maps it from JSON: identity fields, amounts and averages as
 * Double, and counts and codes as Integer. Every field is boxed, so missing keys stay null rather
 * than zero.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DayTradeModel {

    @SerializedName("volume")
    @Expose
    public Integer volume;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("fullName")
    @Expose
    public String fullName;
    /**
     * Kept as the raw string from the payload, with no date parsing done here.
     */
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("bourseCode")
    @Expose
    public String bourseCode;
    @SerializedName("totalPrice")
    @Expose
    public Double totalPrice;
    @SerializedName("totalFee")
    @Expose
    public Double totalFee;
    @SerializedName("totalSellPrice")
    @Expose
    public Double totalSellPrice;
    @SerializedName("totalBuyPrice")
    @Expose
    public Double totalBuyPrice;
    @SerializedName("netAmount")
    @Expose
    public Double netAmount;
    /**
     * Numeric code with no mapping to a meaning in this class; callers interpret it.
     */
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("remainVolume")
    @Expose
    public Integer remainVolume;
    @SerializedName("avgPrice")
    @Expose
    public Double avgPrice;
    /**
     * Long rather than Integer, so serial numbers above 2147483647 still parse.
     */
    @SerializedName("orderSerialNumber")
    @Expose
    public Long orderSerialNumber;
    @SerializedName("tradeType")
    @Expose
    public Integer tradeType;
    @SerializedName("price")
    @Expose
    public Double price;
    /**
     * Unlike the other money fields, this is Integer, so a fractional JSON value under "tax" makes
     * Gson reject the whole payload.
     */
    @SerializedName("tax")
    @Expose
    public Integer tax;
    @SerializedName("brokerCode")
    @Expose
    public String brokerCode;
    @SerializedName("buyAvgPrice")
    @Expose
    public Double buyAvgPrice;
    @SerializedName("sellAvgPrice")
    @Expose
    public Double sellAvgPrice;
    @SerializedName("netAvgPrice")
    @Expose
    public Double netAvgPrice;
    @SerializedName("netBuyAvgPrice")
    @Expose
    public Double netBuyAvgPrice;
    @SerializedName("netSellAvgPrice")
    @Expose
    public Double netSellAvgPrice;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    /**
     * Null when the key is absent, which callers must treat separately from false.
     */
    @SerializedName("isSettled")
    @Expose
    public Boolean isSettled;

}
