/*
 * Holds one stock position's figures and display colors. Only isin is a Gson-mapped key; the
 * portfolio and full references, the long money figures, two preformatted strings and the int
 * colors are filled by other code. Each color starts at G.foreground, read when the object is
 * built. The private all-arguments constructor sets every field, and copy, the only way outside
 * code reaches it, builds a fresh object from its arguments alone without reading any field of the
 * receiver.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.alvevia.app.G;

import java.io.Serializable;

/**
 * Java serialization also writes portfolio and full, so each non-null one must itself be
 * Serializable or writeObject throws NotSerializableException.
 */
public class StockModel implements Serializable {
    @Expose
    @SerializedName("isin")
    public String isin;
    public PortfolioModel portfolio;
    public FullModel full;
    public long equalPrice;
    public long sellNetValue;
    public long sellNetYesterdayValue;
    public long profitLoss;
    public double profitLossPercent;
    public long todayProfitLossByLastPrice;
    public long todayProfitLossByLastPriceToShow;
    public long profitLossToShow;
    public long finalPrice;

    public String remainVolumeFormat;
    public String todayWorthFormat;
    public double potfoPercentage;

    public int cupColor = G.foreground;
    public int bpColor = G.foreground;
    public int spColor = G.foreground;
    public int bvColor = G.foreground;
    public int svColor = G.foreground;
    public int cpColor = G.foreground;
    public int cupcpColor = G.foreground;
    public int cpcpColor = G.foreground;

    public int buyAvgColor = G.foreground;
    public int equalPriceColor = G.foreground;

    public int todayProfitLossByLastPriceColor = G.foreground;
    public int profitLossColor = G.foreground;


    /**
     * Field initializers run first, so every color holds G.foreground until the matching argument
     * replaces it; portfolio and full are stored as given, so the new object shares them with the
     * caller.
     */
    private StockModel(String isin, PortfolioModel portfolio, FullModel full, long equalPrice, long sellNetValue, long sellNetYesterdayValue, long profitLoss, double profitLossPercent, long todayProfitLossByLastPrice, long todayProfitLossByLastPriceToShow, long profitLossToShow, long finalPrice, String remainVolumeFormat, String todayWorthFormat, double potfoPercentage, int cupColor, int bpColor, int spColor, int bvColor, int svColor, int cpColor, int cupcpColor, int cpcpColor, int buyAvgColor, int equalPriceColor, int todayProfitLossByLastPriceColor, int profitLossColor) {
        this.isin = isin;
        this.portfolio = portfolio;
        this.full = full;
        this.equalPrice = equalPrice;
        this.sellNetValue = sellNetValue;
        this.sellNetYesterdayValue = sellNetYesterdayValue;
        this.profitLoss = profitLoss;
        this.profitLossPercent = profitLossPercent;
        this.todayProfitLossByLastPrice = todayProfitLossByLastPrice;
        this.todayProfitLossByLastPriceToShow = todayProfitLossByLastPriceToShow;
        this.profitLossToShow = profitLossToShow;
        this.finalPrice = finalPrice;
        this.remainVolumeFormat = remainVolumeFormat;
        this.todayWorthFormat = todayWorthFormat;
        this.potfoPercentage = potfoPercentage;
        this.cupColor = cupColor;
        this.bpColor = bpColor;
        this.spColor = spColor;
        this.bvColor = bvColor;
        this.svColor = svColor;
        this.cpColor = cpColor;
        this.cupcpColor = cupcpColor;
        this.cpcpColor = cpcpColor;
        this.buyAvgColor = buyAvgColor;
        this.equalPriceColor = equalPriceColor;
        this.todayProfitLossByLastPriceColor = todayProfitLossByLastPriceColor;
        this.profitLossColor = profitLossColor;
    }

    /**
     * Positional with 27 parameters, many of the same type, so arguments must follow this order
     * exactly; swapping two long values still compiles. To change one field, pass the receiver's
     * current values for all the others.
     */
    public StockModel copy(String isin, PortfolioModel portfolio, FullModel full, long equalPrice, long sellNetValue, long sellNetYesterdayValue, long profitLoss, double profitLossPercent, long todayProfitLossByLastPrice, long todayProfitLossByLastPriceToShow, long profitLossToShow, long finalPrice, String remainVolumeFormat, String todayWorthFormat, double potfoPercentage, int cupColor, int bpColor, int spColor, int bvColor, int svColor, int cpColor, int cupcpColor, int cpcpColor, int buyAvgColor, int equalPriceColor, int todayProfitLossByLastPriceColor, int profitLossColor) {
        return new StockModel(isin, portfolio, full, equalPrice, sellNetValue, sellNetYesterdayValue, profitLoss, profitLossPercent, todayProfitLossByLastPrice, todayProfitLossByLastPriceToShow, profitLossToShow, finalPrice, remainVolumeFormat, todayWorthFormat, potfoPercentage, cupColor, bpColor, spColor, bvColor, svColor, cpColor, cupcpColor, cpcpColor, buyAvgColor, equalPriceColor, todayProfitLossByLastPriceColor, profitLossColor);
    }

    /**
     * Leaves numbers at 0, strings and references null and colors at G.foreground; a no-argument
     * creator such as Gson uses this form.
     */
    public StockModel() {
    }
}
