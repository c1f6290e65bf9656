/*
 * Builds a bottom bar from the snackbar_view layout and lets callers chain text, colour and an
 * optional action before showing it. make inflates the content, wires the scale animation callback
 * and sets the duration. setText must run before setTextColor, because setText is the only place
 * the text view field is assigned. The nested callback scales the content vertically from 0 to 1
 * on entry and from 1 to 0 on exit, using the delay and duration the base bar passes in.
 */
package ir.alvevia.app.ui.customViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import ir.alvevia.app.G;
import ir.alvevia.app.R;

public class CustomSnackBar extends BaseTransientBottomBar<CustomSnackBar> {

    /**
     * Assigned by setText and null until then.
     */
    private TextView textView;

    private CustomSnackBar(ViewGroup parent, View content, ContentViewCallback callback) {
        super(parent, content, callback);
    }

    public static CustomSnackBar make(ViewGroup parent, int duration) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false so the content view itself is returned unattached;
        // parent only supplies its layout params.
        View content = inflater.inflate(R.layout.snackbar_view, parent, false);
        ContentViewCallback viewCallback =
                new ContentViewCallback(content);
        CustomSnackBar customSnackbar = new CustomSnackBar(parent, content, viewCallback);
        // Clears the outer bar view's padding so only the layout's own spacing applies.
        customSnackbar.getView().setPadding(0, 0, 0, 0);
        customSnackbar.setDuration(duration);
        return customSnackbar;
    }

    public CustomSnackBar setText(CharSequence text) {
        textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(text);
        return this;
    }

    public CustomSnackBar setTextColor(String type) {
        // "message" gives green and any other value gives red; type must not be null.
        if (type.equals("message")) {
            textView.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            textView.setTextColor(G.context.getResources().getColor(R.color.red));
        }
        return this;
    }

    public CustomSnackBar setAction(CharSequence text, final View.OnClickListener listener) {
        TextView tv = getView().findViewById(R.id.snackbar_action);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the bar closes on every click.
                listener.onClick(v);
                // Now dismiss the Snackbar
                dismiss();
            }
        });
        return this;
    }

    private static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {
        private final View content;

        public ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            ViewCompat.setScaleY(content, 0f);
            ViewCompat.animate(content)
                    .scaleY(1f)
                    .setDuration(duration)
                    .setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            ViewCompat.setScaleY(content, 1f);
            ViewCompat.animate(content)
                    .scaleY(0f)
                    .setDuration(duration)
                    .setStartDelay(delay);
        }
    }
}
