/*
 * Gson target for a paged listing: totalRecords and page describe the page and rows holds its
 * entries. Each Row carries volumes, prices, amounts, a state and type with matching description
 * strings, and names and ids. Row is static, so it can be created without an IPOListModel
 * instance.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IPOListModel {

    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    @SerializedName("page")
    @Expose
    public Integer page;
    /**
     * Null when the key is absent; an empty array gives an empty list.
     */
    @SerializedName("rows")
    @Expose
    public List<Row> rows = null;

    public static class Row {

        @SerializedName("userId")
        @Expose
        public Integer userId;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("orderSide")
        @Expose
        public Integer orderSide;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        /**
         * Integer fields accept only whole JSON numbers within int range; a value such as
         * 2500000000 or 12.5 makes Gson fail the whole parse.
         */
        @SerializedName("volume")
        @Expose
        public Integer volume;
        @SerializedName("executedVolume")
        @Expose
        public Integer executedVolume;
        @SerializedName("remainedVolume")
        @Expose
        public Integer remainedVolume;
        @SerializedName("canceledVolume")
        @Expose
        public Integer canceledVolume;
        @SerializedName("price")
        @Expose
        public Integer price;
        @SerializedName("prevPrice")
        @Expose
        public Integer prevPrice;
        /**
         * Numeric code paired with the text in stateDesc; type and typeDesc, errorCode and
         * errorCodeDesc follow the same pattern.
         */
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("stateDesc")
        @Expose
        public String stateDesc;
        /**
         * Amount fields are Integer too, so the int limit of 2,147,483,647 applies to them.
         */
        @SerializedName("executedAmount")
        @Expose
        public Integer executedAmount;
        @SerializedName("blockedAmount")
        @Expose
        public Integer blockedAmount;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("traderId")
        @Expose
        public String traderId;
        @SerializedName("requestId")
        @Expose
        public String requestId;
        /**
         * Boxed Boolean; null when absent, so unboxing it directly can throw.
         */
        @SerializedName("isLocked")
        @Expose
        public Boolean isLocked;
        @SerializedName("type")
        @Expose
        public Integer type;
        @SerializedName("typeDesc")
        @Expose
        public String typeDesc;
        @SerializedName("bourseCode")
        @Expose
        public String bourseCode;
        @SerializedName("errorCode")
        @Expose
        public Integer errorCode;
        @SerializedName("errorCodeDesc")
        @Expose
        public String errorCodeDesc;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("netAmount")
        @Expose
        public Integer netAmount;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("firstName")
        @Expose
        public String firstName;
        @SerializedName("lastName")
        @Expose
        public String lastName;
        @SerializedName("prevVolume")
        @Expose
        public Integer prevVolume;
        /**
         * Object-typed, so its runtime type follows the JSON shape: map, list, Double, String or
         * null.
         */
        @SerializedName("internalRef")
        @Expose
        public Object internalRef;
        @SerializedName("isDone")
        @Expose
        public Boolean isDone;

    }


}
