/*
 * Maps a JSON object with id, title and parentId; parentId is typed Object, so its runtime class
 * follows whatever JSON value arrives.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryTypeModel {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("parentId")
    @Expose
    public Object parentId;
}
