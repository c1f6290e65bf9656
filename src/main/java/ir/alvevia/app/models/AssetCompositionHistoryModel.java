/*
 * Holds a dated series of portfolio composition snapshots. Each Result pairs an amount with a
 * percent per asset class, alongside total asset, total liability and net asset figures. The reply
 * carries only the result list, with no message or error fields.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetCompositionHistoryModel {
    /**
     * Stays null when the key is missing, so callers check before iterating.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result = null;

    /**
     * Non-static, so code that builds one outside Gson needs an enclosing instance, as in
     * outer.new Result().
     */
    public class Result {
        /**
         * Every figure here is a primitive double, so a key missing from the JSON leaves 0.0 and
         * cannot be told apart from a real zero.
         */
        @SerializedName("cash")
        @Expose
        public double cash;
        /**
         * Each percent is read from the JSON as sent; this class does not compute it from the
         * amounts, so the two may not add up.
         */
        @SerializedName("cashPercent")
        @Expose
        public double cashPercent;
        @SerializedName("credit")
        @Expose
        public double credit;
        /**
         * The date arrives twice, as date and dateJalali, and neither string is parsed here.
         */
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("dateJalali")
        @Expose
        public String dateJalali;
        @SerializedName("equity")
        @Expose
        public double equity;
        @SerializedName("equityPercent")
        @Expose
        public double equityPercent;
        @SerializedName("etfFixedIncome")
        @Expose
        public double etfFixedIncome;
        @SerializedName("etfFixedIncomePercent")
        @Expose
        public double etfFixedIncomePercent;
        @SerializedName("fixedIncome")
        @Expose
        public double fixedIncome;
        @SerializedName("fixedIncomePercent")
        @Expose
        public double fixedIncomePercent;
        @SerializedName("liabilityPercent")
        @Expose
        public double liabilityPercent;
        @SerializedName("netAsset")
        @Expose
        public double netAsset;
        @SerializedName("netAssetPercent")
        @Expose
        public double netAssetPercent;
        @SerializedName("totalAsset")
        @Expose
        public double totalAsset;
        @SerializedName("totalLiability")
        @Expose
        public double totalLiability;
        @SerializedName("vipFund")
        @Expose
        public double vipFund;
        @SerializedName("vipFundPercent")
        @Expose
        public double vipFundPercent;

    }

}
