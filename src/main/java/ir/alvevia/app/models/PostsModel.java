/*
 * Binds a paged posts response: a count and a list of Item entries, each Item carrying its author
 * as a nested User. Gson builds the list elements from the generic parameters, and Item's
 * categories are typed CategoryTypeModel rather than the Category class declared here. Example has
 * the same two keys as the outer class, so the same JSON binds to either.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostsModel {

    /**
     * count is a separate key from the list; nothing here checks that it matches items.size().
     */
    @SerializedName("count")
    @Expose
    public Integer count;
    @SerializedName("items")
    @Expose
    public List<Item> items;

    /**
     * The nested classes are inner (non-static) classes, so creating one in Java code needs an
     * enclosing PostsModel instance, as in outer.new Item().
     */
    public class Category {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("title")
        @Expose
        public String title;

    }

    public class Example {

        @SerializedName("count")
        @Expose
        public Integer count;
        @SerializedName("items")
        @Expose
        public List<Item> items;

    }

    public class Item {

        @SerializedName("categories")
        @Expose
        public List<CategoryTypeModel> categories;
        @SerializedName("chart")
        @Expose
        public String chart;
        /**
         * The explicit null matches the default: when the key is absent the list stays null, so
         * callers must null-check before iterating; when present, its elements are untyped Object
         * values.
         */
        @SerializedName("comments")
        @Expose
        public List<Object> comments = null;
        @SerializedName("commentsCount")
        @Expose
        public Integer commentsCount;
        @SerializedName("createdAt")
        @Expose
        public String createdAt;
        @SerializedName("createdByTheCurrentUser")
        @Expose
        public Boolean createdByTheCurrentUser;
        @SerializedName("editorPickPosition")
        @Expose
        public Integer editorPickPosition;
        @SerializedName("hasChart")
        @Expose
        public Boolean hasChart;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("investmentStrategy")
        @Expose
        public Integer investmentStrategy;
        @SerializedName("investmentStrategyDescription")
        @Expose
        public String investmentStrategyDescription;
        @SerializedName("isTopPost")
        @Expose
        public Boolean isTopPost;
        /**
         * isin is Object here, not String as in other models, so a string, null or any other JSON
         * type may arrive.
         */
        @SerializedName("isin")
        @Expose
        public Object isin;
        @SerializedName("likedByTheCurrentUser")
        @Expose
        public Boolean likedByTheCurrentUser;
        @SerializedName("likesCount")
        @Expose
        public Integer likesCount;
        @SerializedName("pictureName")
        @Expose
        public String pictureName;
        @SerializedName("text")
        @Expose
        public String text;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("user")
        @Expose
        public User user;

    }

    public class User {

        @SerializedName("alias")
        @Expose
        public String alias;
        @SerializedName("hasBlueTick")
        @Expose
        public Boolean hasBlueTick;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("nationalId")
        @Expose
        public Object nationalId;
        @SerializedName("pictureName")
        @Expose
        public Object pictureName;
        @SerializedName("userName")
        @Expose
        public String userName;

    }

}
