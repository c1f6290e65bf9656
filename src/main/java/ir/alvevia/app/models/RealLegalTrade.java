/*
 * Holds the same short keys as RealLegalSummary with wider types: volumes are long, and prices and
 * percentages are double, so missing keys read as 0 instead of null, while the counts stay
 * Integer. No field has @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation would
 * leave every field at its default.
 */
package ir.alvevia.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RealLegalTrade {

    @SerializedName("isin")
    public String Isin;
    @SerializedName("lbc")
    public Integer lbc;
    @SerializedName("lbp")
    public double lbp;
    @SerializedName("lbv")
    public long lbv;
    @SerializedName("legalPercentage")
    public double legalPercentage;
    @SerializedName("lsc")
    public Integer lsc;
    @SerializedName("lsp")
    public double lsp;
    @SerializedName("lsv")
    public long lsv;
    @SerializedName("rbc")
    public Integer rbc;
    @SerializedName("rbp")
    public double rbp;
    @SerializedName("rbv")
    public long rbv;
    @SerializedName("realPercentage")
    public double realPercentage;
    @SerializedName("rsc")
    public Integer rsc;
    @SerializedName("rsp")
    public double rsp;
    @SerializedName("rsv")
    public long rsv;

}
