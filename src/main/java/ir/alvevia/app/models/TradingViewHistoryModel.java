/*
 * Maps a JSON object of arrays under single-letter keys onto lists through Gson, with one string
 * field and no logic; six lists hold Long, so a fractional element such as 101.5 makes Gson reject
 * the parse, while pt keeps raw strings.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradingViewHistoryModel {
    @SerializedName("s")
    @Expose
    public String s;
    @SerializedName("t")
    @Expose
    public List<Long> t;
    @SerializedName("c")
    @Expose
    public List<Long> c;
    @SerializedName("o")
    @Expose
    public List<Long> o;
    @SerializedName("h")
    @Expose
    public List<Long> h;
    @SerializedName("l")
    @Expose
    public List<Long> l;
    @SerializedName("v")
    @Expose
    public List<Long> v;
    @SerializedName("pt")
    @Expose
    public List<String> pt;
}
