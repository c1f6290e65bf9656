/*
 * Gson model of a count plus a list of items, each pairing text with its own count. The item count
 * is a Double while the top-level count is an Integer.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashtagModel {

    @Expose
    @SerializedName("count")
    public Integer count;
    @Expose
    @SerializedName("items")
    public List<Item> items = null;

    public class Item {


        @Expose
        @SerializedName("count")
        public Double count;
        @Expose
        @SerializedName("text")
        public String text;


    }
}
