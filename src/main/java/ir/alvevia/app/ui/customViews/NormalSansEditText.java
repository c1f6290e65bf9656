/*
 * Material text input field locked to G.lightSans: each constructor calls init, which sets the
 * font, and both setTypeface overrides replace whatever typeface is passed with G.lightSans.
 */
package ir.alvevia.app.ui.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import ir.alvevia.app.G;

public class NormalSansEditText extends TextInputEditText {


    public NormalSansEditText(Context context) {
        super(context);
        init();
    }

    public NormalSansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalSansEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the font is set whichever path inflation takes.
     */
    private void init() {
        setTypeface(G.lightSans);
    }

    /**
     * Only the style argument survives; Ntypeface is ignored.
     */
    @Override
    public void setTypeface(Typeface Ntypeface, int style) {
        super.setTypeface(G.lightSans, style);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(G.lightSans);
    }

}
