/*
 * Extended floating action button that always renders with G.lightSans: init applies it on
 * creation, and both setTypeface overrides discard the typeface passed in, keeping only the style
 * argument in the two-argument form.
 */
package ir.alvevia.app.ui.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ir.alvevia.app.G;

public class NormalSansActionButton  extends ExtendedFloatingActionButton {
    private String Last;

    public NormalSansActionButton(Context context) {
        super(context);
        init();
    }

    public NormalSansActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalSansActionButton(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Ignores tf, so callers cannot switch this button to another font.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(G.lightSans);
    }

}
