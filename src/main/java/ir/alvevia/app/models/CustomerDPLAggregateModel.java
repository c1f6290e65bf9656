/*
 * Holds just a result list of Result rows, with no bRuleCode, message or paging fields. Each row
 * pairs a jalali string and positionDate with the Double values pl, roi, bookCost, sellNetAmount
 * and aggregatePL, plus an Integer trades count.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerDPLAggregateModel {

    @SerializedName("result")
    @Expose
    public List<Result> result;

    public class Result {

        @SerializedName("jalali")
        @Expose
        public String jalali;
        @SerializedName("pl")
        @Expose
        public Double pl;
        @SerializedName("roi")
        @Expose
        public Double roi;
        @SerializedName("bookCost")
        @Expose
        public Double bookCost;
        @SerializedName("sellNetAmount")
        @Expose
        public Double sellNetAmount;
        @SerializedName("pamCode")
        @Expose
        public String pamCode;
        @SerializedName("positionDate")
        @Expose
        public String positionDate;
        @SerializedName("partyId")
        @Expose
        public Integer partyId;
        @SerializedName("aggregatePL")
        @Expose
        public Double aggregatePL;
        /**
         * Integer, so a fractional trades value fails Gson parsing where the Double fields beside
         * it would not.
         */
        @SerializedName("trades")
        @Expose
        public Integer trades;

    }
}
