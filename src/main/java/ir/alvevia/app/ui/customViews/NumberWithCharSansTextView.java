/*
 * Text view in G.lightSans that turns its text into an unsigned value coloured by sign. init
 * attaches textWatcher, whose afterTextChanged strips every '-' and paints the text G.red when one
 * was present, or G.green otherwise. No number formatting is done, so letters and other characters
 * pass through unchanged.
 */
package ir.alvevia.app.ui.customViews;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatTextView;

import ir.alvevia.app.G;

public class NumberWithCharSansTextView extends AppCompatTextView {

    public NumberWithCharSansTextView(android.content.Context context) {
        super(context);
        init();
    }

    public NumberWithCharSansTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberWithCharSansTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(G.lightSans);
        addTextChangedListener(textWatcher);
    }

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
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable etd) {
            // Detached before setText so the rewrite does not call this method again; re-added at
            // the end.
            removeTextChangedListener(this);

            String st = getText().toString();

            // Empty text keeps its current colour. For example, "-120" becomes "120" in red, and
            // "120" turns green, also right after "-120".
            if (!TextUtils.isEmpty(st)) {
                if (st.contains("-")) {
                    // replaceAll takes a regex, but '-' outside a character class matches only
                    // itself, so every minus is removed, e.g. "1-2-3" becomes "123".
                    st = st.replaceAll("-", "");
                    setTextColor(G.red);
                    setText(st);
                } else
                    setTextColor(G.green);
            }

            addTextChangedListener(this);
        }
    };

}
