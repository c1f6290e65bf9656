/*
 * Text view in G.lightSans that shows numbers as unsigned, grouped values coloured by sign. init
 * attaches textWatcher, which strips commas and minus signs, paints the text G.red if a minus was
 * present or G.green otherwise, drops any fraction and writes the value back grouped in threes
 * with US symbols.
 */
package ir.alvevia.app.ui.customViews;

import android.text.Editable;
import android.text.TextWatcher;

import ir.alvevia.app.G;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SansTextViewNegativePositive extends androidx.appcompat.widget.AppCompatTextView {


    private String Last;

    public SansTextViewNegativePositive(android.content.Context context) {
        super(context);
        init();
    }

    public SansTextViewNegativePositive(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansTextViewNegativePositive(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(G.lightSans);
        addTextChangedListener(textWatcher);
    }

    /**
     * Ntypeface is ignored; only the style reaches the superclass.
     */
    @Override
    public void setTypeface(android.graphics.Typeface Ntypeface, int style) {
        super.setTypeface(G.lightSans, style);
    }

    @Override
    public void setTypeface(android.graphics.Typeface tf) {
        super.setTypeface(G.lightSans);
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Last = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable etd) {
            // Detached so its own setText calls do not trigger it again; re-attached after the try
            // block.
            SansTextViewNegativePositive.this.removeTextChangedListener(this);

            try {
                String givenstring = etd.toString();

                if (givenstring.contains(","))
                    givenstring = givenstring.replaceAll(",", "");

                // The colour is chosen before parsing, so it changes even when the text later
                // fails to parse.
                if (givenstring.contains("-")) {
                    givenstring = givenstring.replaceAll("-", "");
                    SansTextViewNegativePositive.this.setTextColor(G.red);
                } else
                    SansTextViewNegativePositive.this.setTextColor(G.green);

                if (givenstring.contains("."))
                    givenstring = givenstring.substring(0, givenstring.indexOf("."));

                // Empty text, such as a lone "-" after stripping, is written back as empty instead
                // of parsed; "-5,000.75" becomes "5,000" in red.
                if (!givenstring.isEmpty()) {
                    Long longval = Long.parseLong(givenstring);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    SansTextViewNegativePositive.this.setText(formattedString);
                } else
                    SansTextViewNegativePositive.this.setText(givenstring);

            } catch (NumberFormatException e) {
                // Non-digit characters or a value past Long range land here, leaving the text as
                // received.
                e.printStackTrace();
            }

            SansTextViewNegativePositive.this.addTextChangedListener(this);
        }
    };


}
