/*
 * Holds one page of orders as Gson decodes it: the page number, total record count and a rows list
 * of Row. Each Row carries one order's ids, side, price, volume and state fields. It also has a
 * details list of OrderDetailModel trade records that Gson fills only when the JSON has a
 * "details" key, or that other code sets.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListModel {

    /**
     * page and totalRecords are boxed Integer and null when the JSON leaves them out.
     */
    @SerializedName("page")
    @Expose
    public Integer page;
    @SerializedName("totalRecords")
    @Expose
    public Integer totalRecords;
    /**
     * rows stays null when the key is missing and is empty for [], so callers must handle both.
     */
    @SerializedName("rows")
    @Expose
    public List<Row> rows = null;

    /**
     * Row is a static nested class with an implicit no-arg constructor, so Gson can create it
     * directly.
     */
    public static class Row {

        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("bourseCode")
        @Expose
        public String bourseCode;
        /**
         * The Object fields in Row (traderDescription, validUntil, releasedAmount, errorCode,
         * stockExchange, errorCodeDesc, senderDescription, canceledVolume, orderRejectionReasonId)
         * take whatever JSON type arrives. A number comes back as Double, so 5 is read as 5.0, and
         * casting it to Integer throws ClassCastException.
         */
        @SerializedName("traderDescription")
        @Expose
        public Object traderDescription;
        @SerializedName("validFrom")
        @Expose
        public String validFrom;
        @SerializedName("symbol")
        @Expose
        public String symbol;
        @SerializedName("validUntil")
        @Expose
        public Object validUntil;
        @SerializedName("releasedAmount")
        @Expose
        public Object releasedAmount;
        @SerializedName("errorCode")
        @Expose
        public Object errorCode;
        @SerializedName("traderId")
        @Expose
        public String traderId;
        @SerializedName("userId")
        @Expose
        public Integer userId;
        /**
         * volume, blockedAmount, netAmount, executedAmount and disclosedVolume are Double.
         * executedVolume, remainedVolume, originalVolume, prevVolume, minimumVolume, price,
         * remainedPrice and totalFee are Integer, so those fail on a fraction or on a value above
         * 2,147,483,647.
         */
        @SerializedName("volume")
        @Expose
        public Double volume;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("applicationId")
        @Expose
        public Integer applicationId;
        @SerializedName("modified")
        @Expose
        public String modified;
        /**
         * serialNumber is Long and can exceed the Integer range; id, userId and trackingNumber
         * cannot.
         */
        @SerializedName("serialNumber")
        @Expose
        public Long serialNumber;
        @SerializedName("isDone")
        @Expose
        public Boolean isDone;
        @SerializedName("stockExchange")
        @Expose
        public Object stockExchange;
        @SerializedName("isLocked")
        @Expose
        public Boolean isLocked;
        @SerializedName("errorCodeDesc")
        @Expose
        public Object errorCodeDesc;
        @SerializedName("senderDescription")
        @Expose
        public Object senderDescription;
        @SerializedName("trackingNumber")
        @Expose
        public Integer trackingNumber;
        /**
         * validity and validityType are separate Integer codes, and validityTypeDesc carries text
         * next to them, with no mapping between them here.
         */
        @SerializedName("validity")
        @Expose
        public Integer validity;
        @SerializedName("jalaliValidUntil")
        @Expose
        public String jalaliValidUntil;
        @SerializedName("executedVolume")
        @Expose
        public Integer executedVolume;
        @SerializedName("validityType")
        @Expose
        public Integer validityType;
        @SerializedName("remainedPrice")
        @Expose
        public Integer remainedPrice;
        @SerializedName("prevVolume")
        @Expose
        public Integer prevVolume;
        @SerializedName("minimumVolume")
        @Expose
        public Integer minimumVolume;
        @SerializedName("totalFee")
        @Expose
        public Integer totalFee;
        /**
         * executionDate, date, replyTime, created, modified, validFrom and jalaliValidUntil are
         * raw strings left for callers to parse.
         */
        @SerializedName("executionDate")
        @Expose
        public String executionDate;
        @SerializedName("blockedAmount")
        @Expose
        public Double blockedAmount;
        @SerializedName("state")
        @Expose
        public Integer state;
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("replyTime")
        @Expose
        public String replyTime;
        /**
         * sessionId is a string and sequenceNumber a boxed Integer, both taken as sent.
         */
        @SerializedName("sessionId")
        @Expose
        public String sessionId;
        @SerializedName("sequenceNumber")
        @Expose
        public Integer sequenceNumber;
        @SerializedName("netAmount")
        @Expose
        public Double netAmount;
        @SerializedName("remainedVolume")
        @Expose
        public Integer remainedVolume;
        @SerializedName("fullName")
        @Expose
        public String fullName;
        @SerializedName("price")
        @Expose
        public Integer price;
        @SerializedName("originalVolume")
        @Expose
        public Integer originalVolume;
        /**
         * orderSide and orderSideType, like state and stateType, are parallel Integer fields, and
         * nothing here checks them against each other.
         */
        @SerializedName("orderSide")
        @Expose
        public Integer orderSide;
        @SerializedName("stateType")
        @Expose
        public Integer stateType;
        @SerializedName("stateDesc")
        @Expose
        public String stateDesc;
        @SerializedName("disclosedVolume")
        @Expose
        public Double disclosedVolume;
        @SerializedName("executedAmount")
        @Expose
        public Double executedAmount;
        @SerializedName("orderSideType")
        @Expose
        public Integer orderSideType;
        @SerializedName("validityTypeDesc")
        @Expose
        public String validityTypeDesc;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("canceledVolume")
        @Expose
        public Object canceledVolume;
        @SerializedName("orderRejectionReasonId")
        @Expose
        public Object orderRejectionReasonId;
        /**
         * symbolTitle and symbol are separate strings, each filled from its own key.
         */
        @SerializedName("symbolTitle")
        @Expose
        public String symbolTitle;

        /**
         * details has no annotations and no initializer, so it is null unless the JSON has a
         * "details" array or code sets it. A Gson built with excludeFieldsWithoutExposeAnnotation
         * skips it.
         */
        public List<OrderDetailModel> details;


    }
}
