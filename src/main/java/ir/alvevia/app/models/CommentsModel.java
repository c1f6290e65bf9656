/*
 * Binds a JSON page of posts: items lists Item objects and count is a number beside it. Each Item
 * nests a ReplyTo and a User read from its replyTo and user sub-objects, so a path such as
 * item.user.userName meets null at any level whose key is absent.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsModel {

    /**
     * Initialized to null, so an absent or null items key leaves it null rather than an empty
     * list; check before iterating.
     */
    @SerializedName("items")
    @Expose
    public List<Item> items = null;
    @SerializedName("count")
    @Expose
    public Integer count;

    /**
     * Non-static inner class: Java code that creates one with new needs an enclosing CommentsModel
     * instance, as in outer.new Item().
     */
    public class Item {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("text")
        @Expose
        public String text;
        @SerializedName("pictureName")
        @Expose
        public Object pictureName;
        @SerializedName("createdAt")
        @Expose
        public String createdAt;
        @SerializedName("likesCount")
        @Expose
        public Integer likesCount;
        @SerializedName("isTopPost")
        @Expose
        public Boolean isTopPost;
        @SerializedName("likedByTheCurrentUser")
        @Expose
        public Boolean likedByTheCurrentUser;
        @SerializedName("createdByTheCurrentUser")
        @Expose
        public Boolean createdByTheCurrentUser;
        @SerializedName("editorPickPosition")
        @Expose
        public Integer editorPickPosition;
        @SerializedName("replyTo")
        @Expose
        public ReplyTo replyTo;
        @SerializedName("user")
        @Expose
        public User user;
        /**
         * Typed Object, so with default Gson settings a nested JSON array arrives as a List and an
         * object as a map, with no typed access to its entries.
         */
        @SerializedName("comments")
        @Expose
        public Object comments;

    }

        /**
         * Declared at the CommentsModel level despite its indentation, not inside Item; Item
         * reaches it through its replyTo field, and User likewise through user.
         */
        public class ReplyTo {

            @SerializedName("originalPostId")
            @Expose
            public String originalPostId;
            @SerializedName("originalPostUsername")
            @Expose
            public String originalPostUsername;
            @SerializedName("originalUserId")
            @Expose
            public String originalUserId;

        }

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
            @SerializedName("pictureName")
            @Expose
            public Object pictureName;
            @SerializedName("nationalId")
            @Expose
            public Object nationalId;
            @SerializedName("hasBlueTick")
            @Expose
            public Boolean hasBlueTick;

        }

}
