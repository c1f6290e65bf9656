package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a note text together with an isin and a symbol, each a string that Gson decodes.
 */
public class NoteModel {

    @SerializedName("note")
    @Expose
    public String note;
    @SerializedName("isin")
    @Expose
    public String isin;
    @SerializedName("symbol")
    @Expose
    public String symbol;

}
