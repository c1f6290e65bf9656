/*
 * Gson model of one category entry: code, description, title, filterCategory and
 * filterCategoryenum strings, plus a numeric id and priority. Every field is boxed and is null
 * when its key is missing.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCategoryModel {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("filterCategory")
    public String filterCategory;
    @Expose
    @SerializedName("filterCategoryenum")
    public String filterCategoryenum;
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("priority")
    public Integer priority;
    @Expose
    @SerializedName("title")
    public String title;

}
