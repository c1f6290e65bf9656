/*
 * Binds one search result: symbol, title, isin, and exchange, board and state labels, with a
 * category and a wageType code.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchModel {

    @SerializedName("boardTitle")
    @Expose
    public String boardTitle;
    @SerializedName("category")
    @Expose
    public Integer category;
    @SerializedName("exchangeTitle")
    @Expose
    public String exchangeTitle;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("ncStateTitle")
    @Expose
    public String ncStateTitle;
    /**
     * percent has no annotations: an expose-only Gson ignores it, while a default Gson maps it to
     * the key percent.
     */
    public Float percent;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("wageType")
    @Expose
    public Integer wageType;

}
