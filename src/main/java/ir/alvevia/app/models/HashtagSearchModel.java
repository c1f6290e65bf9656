/*
 * Gson target for a search reply that carries a list of items, a data block and a count. Each Item
 * nests a User and a list of CategoryTypeModel entries, so one parse fills the whole tree. The
 * nested types are inner classes, so each of their instances belongs to an enclosing
 * HashtagSearchModel.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashtagSearchModel {

    /**
     * Stays null when the key is missing or null, so check it before iterating; an empty JSON
     * array gives an empty list.
     */
    @SerializedName("items")
    @Expose
    public List<Item> items = null;
    @SerializedName("data")
    @Expose
    public Data data;
    /**
     * Boxed, so a missing count reads as null rather than 0.
     */
    @SerializedName("count")
    @Expose
    public Integer count;



    public class Data {

        @SerializedName("text")
        @Expose
        public String text;
        /**
         * Declared as Object, so Gson fills it with whatever JSON shape arrives: a map for an
         * object, a list for an array, a Double for a number, a String, or null.
         */
        @SerializedName("metadata")
        @Expose
        public Object metadata;
        @SerializedName("pictureName")
        @Expose
        public Object pictureName;

    }

    public class Item {

        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("id")
        @Expose
        public String id;
        /**
         * Parsed into the inner User type; null when the key is absent.
         */
        @SerializedName("user")
        @Expose
        public User user;

        @SerializedName("categories")
        @Expose
        public List<CategoryTypeModel> categories = null;

        @SerializedName("investmentStrategyDescription")
        @Expose
        public String investmentStrategyDescription;
        @SerializedName("commentsCount")
        @Expose
        public Integer commentsCount;
        @SerializedName("likesCount")
        @Expose
        public Integer likesCount;
        @SerializedName("likedByTheCurrentUser")
        @Expose
        public Boolean likedByTheCurrentUser;
        @SerializedName("createdAt")
        @Expose
        public String createdAt;
        @SerializedName("createdByTheCurrentUser")
        @Expose
        public Boolean createdByTheCurrentUser;
        @SerializedName("hasChart")
        @Expose
        public Boolean hasChart;
        @SerializedName("isTopPost")
        @Expose
        public Boolean isTopPost;
        /**
         * Object-typed like metadata, so the caller must inspect the runtime type before use.
         */
        @SerializedName("comments")
        @Expose
        public Object comments;
        @SerializedName("text")
        @Expose
        public String text;
        /**
         * String here, while Data and User declare pictureName as Object.
         */
        @SerializedName("pictureName")
        @Expose
        public String pictureName;
        @SerializedName("isin")
        @Expose
        public String isin;
        @SerializedName("chart")
        @Expose
        public String chart;
        @SerializedName("investmentStrategy")
        @Expose
        public Integer investmentStrategy;

        @SerializedName("editorPickPosition")
        @Expose
        public Integer editorPickPosition;


    }

    public class User {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("alias")
        @Expose
        public String alias;
        @SerializedName("pictureName")
        @Expose
        public Object pictureName;
        @SerializedName("userName")
        @Expose
        public String userName;
        @SerializedName("nationalId")
        @Expose
        public Object nationalId;
        @SerializedName("hasBlueTick")
        @Expose
        public Boolean hasBlueTick;

    }




}
