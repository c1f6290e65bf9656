/*
 * Carries one customer's score figures and current score level as Gson maps them from a JSON
 * object. Any key absent from the payload leaves its boxed field null.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerScoreModel {

    @SerializedName("partyId")
    @Expose
    public Integer partyId;
    @SerializedName("nationalId")
    @Expose
    public String nationalId;
    @SerializedName("pamCode")
    @Expose
    public String pamCode;
    @SerializedName("earnedScore")
    @Expose
    public Double earnedScore;
    @SerializedName("blockedScore")
    @Expose
    public Double blockedScore;
    @SerializedName("burnedScore")
    @Expose
    public Double burnedScore;
    /**
     * The key keeps the server's spelling; changing the string, not the field name, would stop the
     * value from being read.
     */
    @SerializedName("remaningScore")
    @Expose
    public Double remaningScore;
    @SerializedName("lastScoreLevelId")
    @Expose
    public Integer lastScoreLevelId;
    @SerializedName("lastScoreLevelName")
    @Expose
    public String lastScoreLevelName;

}
