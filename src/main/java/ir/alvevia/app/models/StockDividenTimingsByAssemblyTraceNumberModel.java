/*
 * Maps one flat JSON object onto public fields through Gson, with no behaviour of its own. Dates
 * arrive twice, once per calendar form (for example fromDate and fromDateJalali), both as unparsed
 * strings, and nothing here keeps a pair consistent. Coded values likewise come three ways, as a
 * number, an ...Enum string and a ...Title string, each an independent field that Gson fills only
 * from its own key.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockDividenTimingsByAssemblyTraceNumberModel {
    @SerializedName("assemblyStatementDate")
    @Expose
    public String assemblyStatementDate;
    @SerializedName("assemblyStatementDateJalali")
    @Expose
    public String assemblyStatementDateJalali;
    /**
     * Typed as Object, like bankId, bankTitle, fromLetter and toLetter, so Gson picks the runtime
     * type from the JSON: a string stays String, a number becomes Double, an object becomes a map;
     * check the type before casting.
     */
    @SerializedName("assemblyStatementTracingNo")
    @Expose
    public Object assemblyStatementTracingNo;
    @SerializedName("bankId")
    @Expose
    public Object bankId;
    @SerializedName("bankTitle")
    @Expose
    public Object bankTitle;
    @SerializedName("created")
    @Expose
    public String created;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("dividendReceivedType")
    @Expose
    public Integer dividendReceivedType;
    @SerializedName("dividendReceivedTypeEnum")
    @Expose
    public String dividendReceivedTypeEnum;
    @SerializedName("dividendReceivedTypeTitle")
    @Expose
    public String dividendReceivedTypeTitle;
    @SerializedName("fromDate")
    @Expose
    public String fromDate;
    @SerializedName("fromDateJalali")
    @Expose
    public String fromDateJalali;
    @SerializedName("fromLetter")
    @Expose
    public Object fromLetter;
    @SerializedName("fromStockCount")
    @Expose
    public Integer fromStockCount;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("isDetailedReport")
    @Expose
    public Boolean isDetailedReport;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("modified")
    @Expose
    public String modified;
    @SerializedName("partyType")
    @Expose
    public Integer partyType;
    @SerializedName("partyTypeEnum")
    @Expose
    public String partyTypeEnum;
    @SerializedName("partyTypeTitle")
    @Expose
    public String partyTypeTitle;
    @SerializedName("publishDate")
    @Expose
    public String publishDate;
    @SerializedName("reportName")
    @Expose
    public String reportName;
    @SerializedName("reviewStatusEnum")
    @Expose
    public String reviewStatusEnum;
    @SerializedName("reviewStatusTitle")
    @Expose
    public String reviewStatusTitle;
    @SerializedName("state")
    @Expose
    public Integer state;
    @SerializedName("statementDate")
    @Expose
    public String statementDate;
    @SerializedName("statementDateJalali")
    @Expose
    public String statementDateJalali;
    /**
     * Gson matches the key stockDividendlId exactly as spelled here; JSON under any other spelling
     * leaves this null.
     */
    @SerializedName("stockDividendlId")
    @Expose
    public Integer stockDividendlId;
    @SerializedName("symbolTitle")
    @Expose
    public String symbolTitle;
    @SerializedName("toDate")
    @Expose
    public String toDate;
    @SerializedName("toDateJalali")
    @Expose
    public String toDateJalali;
    @SerializedName("toLetter")
    @Expose
    public Object toLetter;
    /**
     * The only Long here, so it holds counts above 2,147,483,647, while fromStockCount is Integer
     * and Gson rejects the parse when its value exceeds that; a fractional value fails either one.
     */
    @SerializedName("toStockCount")
    @Expose
    public Long toStockCount;
    @SerializedName("tracingNo")
    @Expose
    public Integer tracingNo;
}
