/*
 * Radio button that keeps G.lightSans as its font. init and both setTypeface overrides apply it
 * through the superclass only when the current typeface is null or not equal to it, ignoring any
 * typeface passed in.
 */
package ir.alvevia.app.ui.customViews;

import androidx.appcompat.widget.AppCompatRadioButton;

import ir.alvevia.app.G;

public class SansRadioButton extends AppCompatRadioButton {

    private String Last;

    public SansRadioButton(android.content.Context context) {
        super(context);
        init();
    }

    public SansRadioButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansRadioButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The null check keeps equals from being called on a missing typeface.
        if (getTypeface() != null) {
            if (!getTypeface().equals(G.lightSans))
                super.setTypeface(G.lightSans);
        } else {
            super.setTypeface(G.lightSans);
        }
    }

    @Override
    public void setTypeface(android.graphics.Typeface Ntypeface, int style) {
        // If G.lightSans is already current, nothing is applied, so the style argument has no
        // effect.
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

}
