/*
 * Decodes a JSON object with keys t, gn and ch, where ch is an array of Ch objects whose fields
 * also use one or two letter keys. Gson binds each key through @SerializedName, and the Java code
 * reads the public fields directly.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketMapModel {
    /**
     * Ch is an inner, non-static class, so creating one in Java code needs an enclosing
     * MarketMapModel instance. Its numeric fields are boxed and stay null when a key is absent.
     */
    public class Ch {
        @SerializedName("l")
        @Expose
        public Float l;
        @SerializedName("lc")
        @Expose
        public Float lc;
        @SerializedName("i")
        @Expose
        public String i;
        /**
         * tvo, pa, tv and tq are Long: whole values up to 9,223,372,036,854,775,807 fit, but a
         * JSON number with a fraction, such as 12.5, makes Gson throw.
         */
        @SerializedName("tvo")
        @Expose
        public Long tvo;
        @SerializedName("s")
        @Expose
        public String s;
        @SerializedName("c")
        @Expose
        public Float c;
        @SerializedName("pa")
        @Expose
        public Long pa;
        @SerializedName("tv")
        @Expose
        public Long tv;
        @SerializedName("tq")
        @Expose
        public Long tq;
        @SerializedName("cc")
        @Expose
        public Float cc;
        @SerializedName("t")
        @Expose
        public String t;
    }


    @SerializedName("t")
    @Expose
    public Long t;
    @SerializedName("gn")
    @Expose
    public String gn;
    /**
     * ch starts null and stays null when the JSON has no "ch" key, so check it before looping.
     */
    @SerializedName("ch")
    @Expose
    public List<Ch> ch = null;
}
