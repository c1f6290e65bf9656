/*
 * Holds one open order as Gson decodes it. The order has its ids, side, price and volume figures,
 * state and validity codes, and prev fields (prevVolume, prevPrice, prevValidity, prevValidUntil)
 * that sit beside the current ones. All numbers are boxed, so any absent key gives null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenOrderModel {

    @SerializedName("traderId")
    @Expose
    public String traderId;
    /**
     * serialNumber is Long and trackingNumber is Integer, which caps trackingNumber at
     * 2,147,483,647.
     */
    @SerializedName("serialNumber")
    @Expose
    public Long serialNumber;
    /**
     * The amount and volume fields are boxed Double, so arithmetic on them must check for null
     * first; otherwise unboxing throws NullPointerException.
     */
    @SerializedName("blockedAmount")
    @Expose
    public Double blockedAmount;
    @SerializedName("remainedVolume")
    @Expose
    public Double remainedVolume;
    @SerializedName("price")
    @Expose
    public Double price;
    @SerializedName("canceledVolume")
    @Expose
    public Double canceledVolume;
    /**
     * orderSide, validity and state are kept as raw Integer codes, with no enum mapping in this
     * class.
     */
    @SerializedName("orderSide")
    @Expose
    public Integer orderSide;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    @SerializedName("validity")
    @Expose
    public Integer validity;
    @SerializedName("validityDesc")
    @Expose
    public String validityDesc;
    /**
     * modified, created, replyTime and the validity dates are unparsed strings.
     */
    @SerializedName("modified")
    @Expose
    public String modified;
    /**
     * volume, executedVolume, remainedVolume and canceledVolume are separate fields, and nothing
     * here checks that they add up.
     */
    @SerializedName("volume")
    @Expose
    public Double volume;
    @SerializedName("isDone")
    @Expose
    public Boolean isDone;
    @SerializedName("isLocked")
    @Expose
    public Boolean isLocked;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("executedVolume")
    @Expose
    public Double executedVolume;
    @SerializedName("stateDesc")
    @Expose
    public String stateDesc;
    /**
     * validUntil and jalaliValidUntil are both strings taken as sent, with no conversion between
     * them.
     */
    @SerializedName("validUntil")
    @Expose
    public String validUntil;
    @SerializedName("state")
    @Expose
    public Integer state;
    /**
     * The prev fields are read independently of the current ones, and nothing here compares or
     * copies between the pairs.
     */
    @SerializedName("prevVolume")
    @Expose
    public Double prevVolume;
    @SerializedName("created")
    @Expose
    public String created;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("executedAmount")
    @Expose
    public Double executedAmount;
    @SerializedName("replyTime")
    @Expose
    public String replyTime;
    @SerializedName("netAmount")
    @Expose
    public Double netAmount;
    @SerializedName("trackingNumber")
    @Expose
    public Integer trackingNumber;
    @SerializedName("prevValidity")
    @Expose
    public Integer prevValidity;
    @SerializedName("prevPrice")
    @Expose
    public Double prevPrice;
    @SerializedName("prevValidUntil")
    @Expose
    public String prevValidUntil;
    @SerializedName("jalaliValidUntil")
    @Expose
    public String jalaliValidUntil;
}
