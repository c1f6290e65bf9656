/*
 * Maps a list of posts with its count; each Item carries text, chart and engagement counters, a
 * nested User for the author, and a list of categories. Gson builds the nested types from the
 * matching JSON objects, so a missing nested object leaves its field null rather than empty. The
 * count field is read as sent and is not derived from items.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditorPicModel {

    @SerializedName("count")
    @Expose
    public Integer count;
    /**
     * Null when the payload has no "items" key; an empty JSON array gives an empty list.
     */
    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    /**
     * Plain id and title pair, both kept as strings.
     */
    public class Category {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("title")
        @Expose
        public String title;

    }


    /**
     * One post; counters are boxed Integers and flags are boxed Booleans, so any of them may be
     * null.
     */
    public class Item {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("createdAt")
        @Expose
        public String createdAt;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("text")
        @Expose
        public String text;
        @SerializedName("pictureName")
        @Expose
        public String pictureName;
        @SerializedName("editorPickPosition")
        @Expose
        public Integer editorPickPosition;
        @SerializedName("hasChart")
        @Expose
        public Boolean hasChart;
        @SerializedName("chart")
        @Expose
        public String chart;
        @SerializedName("createdByTheCurrentUser")
        @Expose
        public Boolean createdByTheCurrentUser;
        @SerializedName("isTopPost")
        @Expose
        public Boolean isTopPost;
        @SerializedName("likesCount")
        @Expose
        public Integer likesCount;
        @SerializedName("likedByTheCurrentUser")
        @Expose
        public Boolean likedByTheCurrentUser;
        @SerializedName("commentsCount")
        @Expose
        public Integer commentsCount;
        /**
         * Typed Object, so the comments arrive as raw maps or lists, not typed objects.
         */
        @SerializedName("comments")
        @Expose
        public Object comments;
        /**
         * Built by Gson from the nested "user" object; null when the key is absent.
         */
        @SerializedName("user")
        @Expose
        public User user;
        @SerializedName("investmentStrategy")
        @Expose
        public Integer investmentStrategy;

        /**
         * Each element is deserialized as CategoryTypeModel; with no initializer, the field stays
         * null when the key is missing.
         */
        @SerializedName("categories")
        @Expose
        public List<CategoryTypeModel> categories;


        @SerializedName("investmentStrategyDescription")
        @Expose
        public String investmentStrategyDescription;
        /**
         * Object type, so a string, a number or null is kept as it arrives.
         */
        @SerializedName("isin")
        @Expose
        public Object isin;


    }


    /**
     * Author details nested in each Item.
     */
    public class User {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("alias")
        @Expose
        public String alias;
        @SerializedName("userName")
        @Expose
        public String userName;
        /**
         * Typed Object, so any JSON shape under this key is accepted without a type error.
         */
        @SerializedName("nationalId")
        @Expose
        public Object nationalId;
        @SerializedName("hasBlueTick")
        @Expose
        public Boolean hasBlueTick;
        @SerializedName("pictureName")
        @Expose
        public String pictureName;


    }

}
