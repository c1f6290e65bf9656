/*
 * Text input in G.lightSans that regroups a typed number as the user edits it. init attaches
 * textWatcher: beforeTextChanged stores the old text in Last, and afterTextChanged parses the new
 * text through ThousandSeparator.replace, reformats it with formatNumber and writes it back with
 * the cursor at the end. getNumber reads the current text back as an int.
 */
package ir.alvevia.app.ui.customViews;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.google.android.material.textfield.TextInputEditText;

import ir.alvevia.app.G;
import ir.alvevia.app.utils.NumberConvertor;
import ir.alvevia.app.utils.ThousandSeparator;

import java.text.DecimalFormat;
import java.util.Objects;

public class SansEditText extends TextInputEditText {
    private String Last;

    public SansEditText(android.content.Context context) {
        super(context);
        init();
    }

    public SansEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansEditText(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(G.lightSans);
        addTextChangedListener(textWatcher);
    }

    @Override
    public void setTypeface(Typeface Ntypeface, int style) {
            super.setTypeface(G.lightSans, style);
    }

    @Override
    public void setTypeface(android.graphics.Typeface tf) {
            super.setTypeface(G.lightSans);
    }

    public Integer getNumber() {
        // Throws NumberFormatException when the text, after ThousandSeparator.replace, is not a
        // whole number within int range, for example above 2147483647.
        return Integer.parseInt(ThousandSeparator.replace(getText().toString()));
    }

    public String formatNumber(double n) {
        // Groups in threes with no decimals, using the default locale's symbols: 1234567.8 gives
        // "1,234,568" under a US locale before NumberConvertor.convert.
        DecimalFormat format = new DecimalFormat("#,###");
        String output = format.format(n);
        return NumberConvertor.convert(output);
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
            removeTextChangedListener(this);

            String st = Objects.requireNonNull(getText()).toString();
            Log.d("number",st);
            // Empty text, or text equal to what was there before the edit, is left alone.
            if (!TextUtils.isEmpty(st) && !st.equals(Last)) {
                String output="";
                try {
                    double l = Double.parseDouble(ThousandSeparator.replace(st));
                    output =  formatNumber(l);
                    Log.d("number",output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing failed, output is still empty, so the field is cleared.
                setText(output);
            }

            addTextChangedListener(this);
            // Moves the cursor past the rewritten text, whose length can differ from what was
            // typed.
            setSelection(getText().length());
        }
    };

}
