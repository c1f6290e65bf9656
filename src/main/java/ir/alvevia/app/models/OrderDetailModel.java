package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one trade record of an order as Gson decodes it: volume, prices and averages, fees, tax,
 * settlement flag and identifiers. OrderListModel.Row holds a list of these in its details field,
 * which Gson fills only if the JSON sends a "details" array.
 */
public class OrderDetailModel {

    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("brokerCode")
    @Expose
    public String brokerCode;
    /**
     * The numeric fields mix Integer and Double. The Integer ones (volume, totalFee, price,
     * totalSellPrice, sellAvgPrice, buyAvgPrice, tax, remainVolume) make Gson throw on a
     * fractional value such as 1500.5 or on anything above 2,147,483,647, while the Double ones
     * accept both.
     */
    @SerializedName("volume")
    @Expose
    public Integer volume;
    @SerializedName("avgPrice")
    @Expose
    public Double avgPrice;
    @SerializedName("tradeType")
    @Expose
    public Integer tradeType;
    @SerializedName("totalFee")
    @Expose
    public Integer totalFee;
    @SerializedName("price")
    @Expose
    public Integer price;
    /**
     * isSettled is a boxed Boolean, so a missing key leaves null rather than false.
     */
    @SerializedName("isSettled")
    @Expose
    public Boolean isSettled;
    @SerializedName("totalSellPrice")
    @Expose
    public Integer totalSellPrice;
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("netAmount")
    @Expose
    public Double netAmount;
    /**
     * orderSerialNumber is Long, the same width as serialNumber in OrderListModel.Row.
     */
    @SerializedName("orderSerialNumber")
    @Expose
    public Long orderSerialNumber;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    @SerializedName("bourseCode")
    @Expose
    public String bourseCode;
    @SerializedName("sellAvgPrice")
    @Expose
    public Integer sellAvgPrice;
    /**
     * The average prices are each taken as sent, and nothing here computes one from the totals.
     */
    @SerializedName("netBuyAvgPrice")
    @Expose
    public Double netBuyAvgPrice;
    @SerializedName("tax")
    @Expose
    public Integer tax;
    @SerializedName("fullName")
    @Expose
    public String fullName;
    @SerializedName("buyAvgPrice")
    @Expose
    public Integer buyAvgPrice;
    @SerializedName("totalPrice")
    @Expose
    public Double totalPrice;
    @SerializedName("remainVolume")
    @Expose
    public Integer remainVolume;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("netSellAvgPrice")
    @Expose
    public Double netSellAvgPrice;
    @SerializedName("totalBuyPrice")
    @Expose
    public Double totalBuyPrice;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("netAvgPrice")
    @Expose
    public Double netAvgPrice;

}
