package ir.alvevia.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RealLegalSummary {

    @SerializedName("isin")
    @Expose
    public String Isin;
    @SerializedName("lbc")
    @Expose
    public Integer lbc;
    @SerializedName("lbp")
    @Expose
    public Float lbp;
    @SerializedName("lbv")
    @Expose
    public Integer lbv;
    @SerializedName("legalPercentage")
    @Expose
    public Integer legalPercentage;
    @SerializedName("lsc")
    @Expose
    public Integer lsc;
    /**
     * lsp and rsp are primitive double, so a missing key leaves 0.0 rather than null, unlike the
     * boxed fields beside them.
     */
    @SerializedName("lsp")
    @Expose
    public double lsp;
    @SerializedName("lsv")
    @Expose
    public Integer lsv;
    @SerializedName("rbc")
    @Expose
    public Integer rbc;
    @SerializedName("rbp")
    @Expose
    public Float rbp;
    @SerializedName("rbv")
    @Expose
    public Integer rbv;
    @SerializedName("realPercentage")
    @Expose
    public Integer realPercentage;
    @SerializedName("rsc")
    @Expose
    public Integer rsc;
    @SerializedName("rsp")
    @Expose
    public double rsp;
    @SerializedName("rsv")
    @Expose
    public Integer rsv;

}
