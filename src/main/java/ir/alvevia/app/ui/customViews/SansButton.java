/*
 * Button whose font is fixed to G.lightSans: init sets it at construction, and both setTypeface
 * overrides drop the typeface argument, passing on only the style in the two-argument form.
 */
package ir.alvevia.app.ui.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.alvevia.app.G;

public class SansButton extends AppCompatButton {


    public SansButton(Context context) {
        super(context);
        init();
    }

    public SansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(G.lightSans);
    }

    @Override
    public void setTypeface(Typeface Ntypeface, int style) {
            super.setTypeface(G.lightSans, style);
    }

    @Override
    public void setTypeface(Typeface tf) {
            // Any typeface a style or caller supplies is replaced here.
            super.setTypeface(G.lightSans);
    }
}
