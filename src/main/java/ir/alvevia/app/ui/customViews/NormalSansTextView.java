/*
 * Text view that keeps G.lightSans as its font. init and both setTypeface overrides share one
 * rule: call the superclass setter with G.lightSans only when the current typeface is null or
 * differs from it, ignoring the typeface argument.
 */
package ir.alvevia.app.ui.customViews;

import androidx.appcompat.widget.AppCompatTextView;

import ir.alvevia.app.G;

public class NormalSansTextView extends AppCompatTextView {

    private String Last;

    public NormalSansTextView(android.content.Context context) {
        super(context);
        init();
    }

    public NormalSansTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalSansTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // getTypeface can return null before any font is set, hence the separate branch.
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans); }
        else {
            super.setTypeface(G.lightSans);
        }
    }

    /**
     * When G.lightSans is already set the call does nothing, so a style-only change such as bold
     * is dropped.
     */
    @Override
    public void setTypeface(android.graphics.Typeface Ntypeface, int style) {
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans, style); }
        else {
            super.setTypeface(G.lightSans, style);
        }
    }

    @Override
    public void setTypeface(android.graphics.Typeface tf) {
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans); }
        else {
            super.setTypeface(G.lightSans);
        }
    }

}
