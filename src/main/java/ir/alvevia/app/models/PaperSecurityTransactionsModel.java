/*
 * Holds one page of security transactions as Gson reads it from JSON, with the same outer shape as
 * the positions page: status fields, paging counts and a result list of one Result per
 * transaction. Gson matches JSON keys to the @SerializedName names and skips unknown keys. Every
 * field here is a boxed type or reference, so any field whose key is absent is left null. Every
 * field carries @Expose, so all take part even with a Gson built to exclude fields without it.
 * Parsing is the only behaviour, and readers use the public fields directly.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperSecurityTransactionsModel {

    @SerializedName("bRuleCode")
    @Expose
    public Integer bRuleCode;
    @SerializedName("isError")
    @Expose
    public Boolean isError;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * Null when the key is missing or JSON null; otherwise it holds the page's rows in array
     * order.
     */
    @SerializedName("result")
    @Expose
    public List<Result> result;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;

    /**
     * Many keys are typed Object, so their Java type depends on the JSON sent. Gson's default
     * handling turns a string into a String, a boolean into a Boolean, a nested object into a map
     * and any number into a Double.
     */
    public class Result {
        @SerializedName("adjustmentAmount")
        @Expose
        public Integer adjustmentAmount;
        @SerializedName("branchCode")
        @Expose
        public Object branchCode;
        @SerializedName("branchName")
        @Expose
        public Object branchName;
        /**
         * Fee and amount fields are Integer, except the Long total prices and the Double netAmount.
         * In an Integer field a fractional value, or one above 2,147,483,647, makes Gson throw, and
         * the whole page fails to parse.
         */
        @SerializedName("brokerFee")
        @Expose
        public Integer brokerFee;
        @SerializedName("buyAvjPrice")
        @Expose
        public Integer buyAvjPrice;
        @SerializedName("companyTitle")
        @Expose
        public Object companyTitle;
        @SerializedName("contractSize")
        @Expose
        public Integer contractSize;
        /**
         * An id sent as 42 arrives here as the Double 42.0, so casting it to Integer throws
         * ClassCastException, while ((Number) value).intValue() reads it as 42. The same applies
         * to the other Object id fields such as securityTransactionId and matchOrderId.
         */
        @SerializedName("corporateActionId")
        @Expose
        public Object corporateActionId;
        @SerializedName("corporateApplyEventDate")
        @Expose
        public Object corporateApplyEventDate;
        @SerializedName("couponAmount")
        @Expose
        public Integer couponAmount;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("createdBy")
        @Expose
        public Object createdBy;
        @SerializedName("creditVoucherDetailId")
        @Expose
        public Object creditVoucherDetailId;
        @SerializedName("csdFee")
        @Expose
        public Integer csdFee;
        @SerializedName("dailySecurityTransactionId")
        @Expose
        public Object dailySecurityTransactionId;
        @SerializedName("dataSource")
        @Expose
        public Object dataSource;
        /**
         * Dates stay raw Strings (date, dateJalali, created, modified). Nothing parses them here,
         * so format errors show up only where callers parse them.
         */
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("dateJalali")
        @Expose
        public String dateJalali;
        @SerializedName("debitVoucherDetailId")
        @Expose
        public Object debitVoucherDetailId;
        @SerializedName("discount")
        @Expose
        public Object discount;
        @SerializedName("discountPercentage")
        @Expose
        public Object discountPercentage;
        @SerializedName("distributionRights")
        @Expose
        public Integer distributionRights;
        @SerializedName("etfType")
        @Expose
        public Object etfType;
        @SerializedName("exceptionType")
        @Expose
        public Integer exceptionType;
        @SerializedName("exersiceRightCount")
        @Expose
        public Object exersiceRightCount;
        @SerializedName("exersiceStockCount")
        @Expose
        public Object exersiceStockCount;
        @SerializedName("extraFee")
        @Expose
        public Integer extraFee;
        @SerializedName("extraTax")
        @Expose
        public Integer extraTax;
        @SerializedName("fullProductName")
        @Expose
        public String fullProductName;
        @SerializedName("helpingId")
        @Expose
        public Integer helpingId;
        @SerializedName("hubTradeId")
        @Expose
        public Integer hubTradeId;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("incomeAdjustmentAmount")
        @Expose
        public Integer incomeAdjustmentAmount;
        @SerializedName("isMaximumWage")
        @Expose
        public Object isMaximumWage;
        @SerializedName("isMinimumWage")
        @Expose
        public Object isMinimumWage;
        /**
         * A Boolean, unlike isSettled, isMaximumWage and isMinimumWage, which are Object and may
         * hold a Boolean, a String or a Double depending on the JSON.
         */
        @SerializedName("isRight")
        @Expose
        public Boolean isRight;
        @SerializedName("isSettled")
        @Expose
        public Object isSettled;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("marketProductType")
        @Expose
        public Object marketProductType;
        @SerializedName("matchOrderId")
        @Expose
        public Object matchOrderId;
        @SerializedName("modified")
        @Expose
        public String modified;
        @SerializedName("modifiedBy")
        @Expose
        public Object modifiedBy;
        /**
         * Double, so a fractional amount parses here even where the fee fields would reject one.
         * The value is taken as sent and is not computed from the fees.
         */
        @SerializedName("netAmount")
        @Expose
        public Double netAmount;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("partyFullName")
        @Expose
        public Object partyFullName;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        /**
         * Double, while buyAvjPrice and sellAvjPrice are Integer, so a fractional price parses but
         * a fractional average price fails the page.
         */
        @SerializedName("price")
        @Expose
        public Double price;
        @SerializedName("processingFee")
        @Expose
        public Integer processingFee;
        @SerializedName("productCode")
        @Expose
        public String productCode;
        @SerializedName("productId")
        @Expose
        public Integer productId;
        @SerializedName("productName")
        @Expose
        public Object productName;
        @SerializedName("productTitle")
        @Expose
        public Object productTitle;
        @SerializedName("productType")
        @Expose
        public Object productType;
        @SerializedName("rayanBourseFee")
        @Expose
        public Integer rayanBourseFee;
        @SerializedName("relatedTransactionId")
        @Expose
        public Object relatedTransactionId;
        @SerializedName("remainCount")
        @Expose
        public Integer remainCount;
        @SerializedName("remainExersiceRightCount")
        @Expose
        public Object remainExersiceRightCount;
        @SerializedName("remainExersiceStockCount")
        @Expose
        public Object remainExersiceStockCount;
        @SerializedName("remainProfitCount")
        @Expose
        public Object remainProfitCount;
        @SerializedName("rightToAccessFee")
        @Expose
        public Integer rightToAccessFee;
        @SerializedName("securityTransactionId")
        @Expose
        public Object securityTransactionId;
        @SerializedName("sellAvjPrice")
        @Expose
        public Integer sellAvjPrice;
        /**
         * Integer here, whereas the positions model reads the same key as a primitive double. A
         * fractional value accepted there fails the parse here, and an absent key gives null here
         * but 0.0 there.
         */
        @SerializedName("sellProfitOrLoss")
        @Expose
        public Integer sellProfitOrLoss;
        @SerializedName("seoFee")
        @Expose
        public Integer seoFee;
        @SerializedName("settlementDays")
        @Expose
        public Integer settlementDays;
        @SerializedName("stationId")
        @Expose
        public Integer stationId;
        @SerializedName("stationTitle")
        @Expose
        public Object stationTitle;
        @SerializedName("stationType")
        @Expose
        public Object stationType;
        /**
         * Object here but Integer in the positions model, so a numeric status read through this
         * class is a Double; for example, 1 becomes 1.0.
         */
        @SerializedName("status")
        @Expose
        public Object status;
        @SerializedName("stockExchangeId")
        @Expose
        public Object stockExchangeId;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("tax")
        @Expose
        public Integer tax;
        @SerializedName("ticketNumber")
        @Expose
        public Object ticketNumber;
        /**
         * Long holds up to 9,223,372,036,854,775,807, so a total such as 3,000,000,000 parses
         * here. A non-whole value such as 3000000000.5 still fails.
         */
        @SerializedName("totalBuyPrice")
        @Expose
        public Long totalBuyPrice;
        @SerializedName("totalFee")
        @Expose
        public Integer totalFee;
        @SerializedName("totalPrice")
        @Expose
        public Long totalPrice;
        @SerializedName("totalProfitCount")
        @Expose
        public Object totalProfitCount;
        /**
         * Integer, while totalBuyPrice, totalPrice and totalSellPrice are Long, so this total
         * stays bound by the Integer limit noted above. The positions model reads the same key as
         * a primitive double.
         */
        @SerializedName("totalRestPrice")
        @Expose
        public Integer totalRestPrice;
        @SerializedName("totalSellPayedPrice")
        @Expose
        public Integer totalSellPayedPrice;
        @SerializedName("totalSellPrice")
        @Expose
        public Long totalSellPrice;
        @SerializedName("traderCode")
        @Expose
        public Object traderCode;
        @SerializedName("traderType")
        @Expose
        public Object traderType;
        /**
         * Arrives as a bare number, and this class holds no mapping from values to meanings, so
         * any interpretation is left to the code that reads it.
         */
        @SerializedName("transactionType")
        @Expose
        public Integer transactionType;
        @SerializedName("tseFee")
        @Expose
        public Integer tseFee;
        @SerializedName("tseTmcFee")
        @Expose
        public Integer tseTmcFee;
        @SerializedName("uniqueTicketNumber")
        @Expose
        public Object uniqueTicketNumber;
        @SerializedName("vatFee")
        @Expose
        public Integer vatFee;
        @SerializedName("vatWarehouseFee")
        @Expose
        public Integer vatWarehouseFee;
        /**
         * A whole count; a key absent from the JSON leaves null, so unboxing it straight into an
         * int throws NullPointerException.
         */
        @SerializedName("volume")
        @Expose
        public Integer volume;
        @SerializedName("voucherMasterIdForSettlement")
        @Expose
        public Object voucherMasterIdForSettlement;
        @SerializedName("voucherMasterIdForTrade")
        @Expose
        public Object voucherMasterIdForTrade;
        @SerializedName("warehouseFee")
        @Expose
        public Integer warehouseFee;

    }

}
