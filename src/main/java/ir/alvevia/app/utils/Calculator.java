/*
 * Computes portfolio figures and writes them onto each StockModel: net sell value after the sell
 * wage, profit or loss, yesterday's value, break-even price, cost, and each holding's percent of
 * the combined net value. calculate does this on a new thread and returns at once, while
 * calculateAll does it on the caller's thread. In both, every per-stock pass runs before the
 * totals pass, because that pass reads the sellNetValue each stock has just received. The class
 * also fills cumulative order-book percentages, rounds numbers and prices a purchase with its
 * wage.
 */
package ir.alvevia.app.utils;

import android.util.Log;

import ir.alvevia.app.G;
import ir.alvevia.app.models.FullModel;
import ir.alvevia.app.models.StockModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class Calculator {

    /**
     * Created by getInstance on the first call and returned by every later call.
     */
    private static Calculator INSTANCE;

    private Calculator() { }

    public static Calculator getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Calculator();
        }
        return INSTANCE;
    }

    /**
     * Returns before any figure is written; the new thread writes into the same list and models
     * the caller still holds.
     */
    public void calculate(ArrayList<StockModel> stockList) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < stockList.size(); i++) {
                    doCalculations(stockList.get(i));
                }
                calculateTotalSellNet(stockList);
            }
        }.start();
    }

    /**
     * An exception stops the run and is logged. Stocks handled before it keep their new figures,
     * while later stocks and all percentages keep their old values.
     */
    public void calculateAll(ArrayList<StockModel> stockList) {
        try {
            for (int i = 0; i < stockList.size(); i++) {
                doCalculations(stockList.get(i));
            }
            calculateTotalSellNet(stockList);
        } catch (Exception e) {
            Log.e("Calculator", "calculateAll failed", e);
        }
    }

    /**
     * Needs two passes because each share depends on the full total. Values 300 and 100 give a
     * total of 400, so the shares are 75 and 25 percent. A zero total sets every share to 0 rather
     * than dividing.
     */
    private static void calculateTotalSellNet(ArrayList<StockModel> stockList) {
        double totalNetValue = 0;
        for (int i = 0; i < stockList.size(); i++) {
            totalNetValue = totalNetValue + stockList.get(i).sellNetValue;
        }
        for (int i = 0; i < stockList.size(); i++) {
            stockList.get(i).potfoPercentage = totalNetValue == 0 ? 0 : stockList.get(i).sellNetValue / totalNetValue * 100;
        }
    }

    private void doCalculations(StockModel stockModel) {
        Integer remainVolume;
        double buyAvgPrice;
        double matchSellPrice;
        double sellWage;
        double lastClosePrice;
        // The flag only chooses the sell price: t.cup here or i.cp below. Every other step is the
        // same in both branches.
        if (G.CUPProfit) {
            matchSellPrice = stockModel.full.t.cup;
            sellWage = stockModel.full.sellWage;
            lastClosePrice = stockModel.full.i.lcp.intValue();
            if (stockModel.portfolio != null) {
                remainVolume = stockModel.portfolio.remainVolume;
                buyAvgPrice = stockModel.portfolio.buyAvgPrice.floatValue();
                // Example: price 1000, wage 0.01 and average 900 give 990 net per share, so (990 -
                // 900) / 900 * 100 = 10 percent.
                stockModel.profitLossPercent = (((matchSellPrice * (1 - sellWage)) - buyAvgPrice) / buyAvgPrice) * 100;
            } else {
                // With no portfolio, volume and average are zero, so every value field set below
                // is also zero.
                remainVolume = 0;
                buyAvgPrice = 0;
                stockModel.profitLossPercent = 0;
            }
            // With 50 shares in that example: 1000 * 50 * 0.99 = 49500 net value and 50 * 90 =
            // 4500 profit. The long casts drop any fraction.
            stockModel.sellNetValue = (long) ((matchSellPrice * remainVolume) * (1 - sellWage));
            stockModel.profitLoss = (long) (remainVolume * ((matchSellPrice * (1 - sellWage)) - buyAvgPrice));
            stockModel.sellNetYesterdayValue = (long) ((lastClosePrice * remainVolume) * (1 - sellWage));
            stockModel.todayProfitLossByLastPrice = stockModel.sellNetValue - stockModel.sellNetYesterdayValue;
            // The average raised by the wage rate: 900 * 0.01 + 900 = 909.
            stockModel.equalPrice = (long) ((buyAvgPrice * sellWage) + buyAvgPrice);
            stockModel.finalPrice = (long) (buyAvgPrice * remainVolume);
        } else {
            matchSellPrice = stockModel.full.i.cp;
            sellWage = stockModel.full.sellWage;
            lastClosePrice = stockModel.full.i.lcp.intValue();
            if (stockModel.portfolio != null) {
                remainVolume = stockModel.portfolio.remainVolume;
                buyAvgPrice = stockModel.portfolio.buyAvgPrice.floatValue();
                stockModel.profitLossPercent = (((matchSellPrice * (1 - sellWage)) - buyAvgPrice) / buyAvgPrice) * 100;
            } else {
                remainVolume = 0;
                buyAvgPrice = 0;
                stockModel.profitLossPercent = 0;
            }
            stockModel.sellNetValue = (long) ((matchSellPrice * remainVolume) * (1 - sellWage));
            stockModel.profitLoss = (long) (remainVolume * ((matchSellPrice * (1 - sellWage)) - buyAvgPrice));
            stockModel.sellNetYesterdayValue = (long) ((lastClosePrice * remainVolume) * (1 - sellWage));
            stockModel.todayProfitLossByLastPrice = stockModel.sellNetValue - stockModel.sellNetYesterdayValue;
            stockModel.equalPrice = (long) ((buyAvgPrice * sellWage) + buyAvgPrice);
            stockModel.finalPrice = (long) (buyAvgPrice * remainVolume);
        }
    }

    /**
     * Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int round (double number) {
        return (int) Math.round(number);
    }

    /**
     * BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 at two places
     * rounds HALF_UP to 2.68.
     */
    public double roundDouble (double number, int places) {
        BigDecimal bd = BigDecimal.valueOf(number);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Each level gets running sell and buy sums from the first level through itself, and both are
     * then divided by the grand sell-plus-buy volume. For example, sv 10, 30 and bv 20, 40 give
     * sell sums 10, 40 and buy sums 20, 60 over a total of 100, which is 10, 40 and 20, 60
     * percent.
     */
    public void percentage(List<FullModel.Bl> levels) {
        double totalSellSum = 0;
        double totalBuySum = 0;
        for (int i = 0; i < levels.size(); i++) {
            totalSellSum = totalSellSum + levels.get(i).sv;
            totalBuySum = totalBuySum + levels.get(i).bv;
            levels.get(i).itemSellSum = calculateItemSum(levels, i, "sell");
            levels.get(i).itemBuySum = calculateItemSum(levels, i, "buy");
        }
        double totalSum = totalBuySum + totalSellSum;
        for (int i = 0; i < levels.size(); i++) {
            levels.get(i).itemSellPercentage = levels.get(i).itemSellSum / totalSum * 100;
            levels.get(i).itemBuyPercentage = levels.get(i).itemBuySum / totalSum * 100;
        }
    }

    private double calculateItemSum(List<FullModel.Bl> levels, int n, String type) {
        double sum = 0;
        // The condition includes n itself, so levels 0 through n are summed and n must be below
        // the list size. Any type other than "buy" sums sv.
        for (int i = 0; i < n || i == n; i++) {
            sum = sum + (type.equals("buy") ? levels.get(i).bv : levels.get(i).sv);
        }
        return sum;
    }

    public double calculateFund(int volume, int price, double wage) {
        Log.d("wage", String.valueOf(wage));
        // The cast turns volume into a double before the multiplication, so a large volume times
        // price cannot wrap as an int. Example: 3 * 1001 * 1.01 = 3033.03, which ceils to 3034.
        return Math.ceil((double) volume * price * (1 + wage));
    }
}
