/*
 * Text view in G.lightSans with a public textWatcher that reformats its numeric text. init and
 * both setTypeface overrides apply G.lightSans only when the current typeface is null or differs
 * from it. Once attached, the watcher removes commas and minus signs, drops any fraction and
 * writes the value back grouped in threes with US symbols; a minus sign also turns the text red.
 */
package ir.alvevia.app.ui.customViews;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatTextView;

import ir.alvevia.app.G;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SansTextView extends AppCompatTextView {

    private String Last;

    public SansTextView(android.content.Context context) {
        super(context);
        init();
    }

    public SansTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans);
        } else {
            super.setTypeface(G.lightSans);
        }
    }

    @Override
    public void setTypeface(android.graphics.Typeface Ntypeface, int style) {
        // The typeface argument is ignored; with G.lightSans already set the call does nothing, so
        // style changes are dropped.
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans, style);
        } else {
            super.setTypeface(G.lightSans, style);
        }
    }

    @Override
    public void setTypeface(android.graphics.Typeface tf) {
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans);
        } else {
            super.setTypeface(G.lightSans);
        }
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
            // Detached during the rewrite so setText does not re-enter this method; re-attached
            // after the try block even if parsing fails.
            SansTextView.this.removeTextChangedListener(this);

            try {
                String givenstring = etd.toString();

                if (givenstring.contains(","))
                    givenstring = givenstring.replaceAll(",", "");

                if (givenstring.contains("-")) {
                    givenstring = givenstring.replaceAll("-", "");
                    // Only the negative case sets a colour; other text keeps whatever colour the
                    // view already has.
                    SansTextView.this.setTextColor(SansTextView.this.getResources().getColor(android.R.color.holo_red_light));
                }

                // Truncates rather than rounds: "-1234.56" becomes "1234" in red and is shown as
                // "1,234".
                if (givenstring.contains("."))
                    givenstring = givenstring.substring(0, givenstring.indexOf("."));

                // Empty or non-numeric text, or a value past Long range, throws
                // NumberFormatException here; it is caught and the text stays as it was, apart
                // from any colour change.
                Long longval = Long.parseLong(givenstring);

                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                formatter.applyPattern("#,###,###,###");
                String formattedString = formatter.format(longval);

                SansTextView.this.setText(formattedString);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            SansTextView.this.addTextChangedListener(this);
        }
    };


}
