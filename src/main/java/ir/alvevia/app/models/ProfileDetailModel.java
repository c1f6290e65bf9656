/*
 * Binds one user profile response: identity strings, ban and follow flags, and counters. All
 * fields are boxed, so absent keys leave null; banDescription and bio are Object and may hold a
 * string or any other JSON value, while picture is a String.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileDetailModel {

    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("banDescription")
    @Expose
    public Object banDescription;
    @SerializedName("banned")
    @Expose
    public Boolean banned;
    @SerializedName("bio")
    @Expose
    public Object bio;
    @SerializedName("followedByTheUser")
    @Expose
    public Boolean followedByTheUser;
    /**
     * The counters are Integer, so a missing key gives null, not zero.
     */
    @SerializedName("followersCount")
    @Expose
    public Integer followersCount;
    @SerializedName("followingsCount")
    @Expose
    public Integer followingsCount;
    @SerializedName("hasBlueTick")
    @Expose
    public Boolean hasBlueTick;
    @SerializedName("likesCount")
    @Expose
    public Integer likesCount;
    @SerializedName("picture")
    @Expose
    public String picture;
    @SerializedName("postsCount")
    @Expose
    public Integer postsCount;
    @SerializedName("savedCount")
    @Expose
    public Integer savedCount;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("userName")
    @Expose
    public String userName;

}
