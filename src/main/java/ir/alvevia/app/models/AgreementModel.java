/*
 * Describes one agreement as Gson reads it: an id, a title, a link and whether it was accepted.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgreementModel {
    /**
     * A Boolean object, so a missing key leaves null rather than false; callers test it with
     * Boolean.TRUE.equals or check for null first.
     */
    @SerializedName("accepted")
    @Expose
    public Boolean accepted;
    @SerializedName("agreementId")
    @Expose
    public Integer agreementId;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * No args constructor for use in serialization
     *
     */
    public AgreementModel() {
    }

}
