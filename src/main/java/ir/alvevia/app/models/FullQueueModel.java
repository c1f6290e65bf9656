/*
 * Gson model of a JSON object with two arrays, buy and sell, whose entries share the same four
 * keys c, p, pv and v. Buy and Sell are separate but identical non-static inner classes, so a row
 * of one type cannot go into the other list.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FullQueueModel {
    @Expose
    @SerializedName("buy")
    public List<Buy> buy;
    @Expose
    @SerializedName("sell")
    public List<Sell> sell;


    public class Buy {
        @Expose
        @SerializedName("c")
        public Integer c;
        @Expose
        @SerializedName("p")
        public Integer p;
        @Expose
        @SerializedName("pv")
        public Boolean pv;
        @Expose
        @SerializedName("v")
        public Long v;
    }
    public class Sell {
        @Expose
        @SerializedName("c")
        public Integer c;
        @Expose
        @SerializedName("p")
        public Integer p;
        @Expose
        @SerializedName("pv")
        public Boolean pv;
        @Expose
        @SerializedName("v")
        public Long v;
    }
}
