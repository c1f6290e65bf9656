/*
 * Shows a stack of short-lived notices, each a HashMap with "type" and "message" keys, as cards
 * that pop in with a scale animation and close themselves. Type "message" uses the pass card and
 * its progress bar, and any other type uses the error card. Every bind starts a Timer that adds
 * one to the bar every 50 ms on the main thread; at 100, about five seconds, the row shrinks and
 * is removed. A tap on the card does the same at once. Removal edits structs directly, and when
 * the list becomes empty the owner is told through onItemClick("", 0, ""); closeAll closes the
 * visible rows and closes any that remain 500 ms later.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.alvevia.app.R;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SnackAdapter extends RecyclerView.Adapter<SnackAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    private ArrayList<HashMap<String, String>> structs;

    public SnackAdapter(ArrayList<HashMap<String, String>> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_snack, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position_int) {
        holder.bind(structs.get(position_int));
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    public void setDataSource(ArrayList<HashMap<String, String>> data) {
        this.structs = data;
        notifyDataSetChanged();
    }

    /**
     * The view grows from zero to full size around its own centre (pivot 0.5, 0.5) over 150 ms.
     */
    private void setAnimation(View toAnimate) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        toAnimate.startAnimation(anim);
    }

    /**
     * The item is removed right after the shrink starts, not when it ends. Exceptions such as a
     * stale or -1 position are swallowed, and the emptiness check below is then skipped.
     */
    private void closeAnimation(View toAnimate, int pos) {
        try {
            ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(150);
            toAnimate.startAnimation(anim);

            // Example: with three snacks, closing position 1 leaves two, and the item that was at
            // 2 is now at 1.
            structs.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception ignore) {
            return;
        }

        // notify the owner once the last snack is gone
        if (structs.size() == 0)
            onItemListener.onItemClick("", 0, "");
    }

    /**
     * Children are visited from last to first, so removing index i does not shift the lower
     * indices still to be visited. The child index is used as the adapter position, which matches
     * only when the first child shows position 0.
     */
    public void closeAll(RecyclerView mRecycler) {
        // A one-element array lets the anonymous Runnable assign a view, because locals captured
        // by an inner class must be effectively final.
        View[] v = new View[1];
        for (int i = mRecycler.getChildCount() - 1; i >= 0; i--) {
            closeAnimation(mRecycler.getChildAt(i), i);
            if (i == 0) {
                // When the loop reaches the first child, a second pass is posted 500 ms later. It
                // counts the children again and closes any still attached. new Handler() binds to
                // the calling thread's Looper, so closeAll must run on a Looper thread such as the
                // main one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = mRecycler.getChildCount() - 1; i >= 0; i--) {
                            v[0] = mRecycler.getChildAt(i);
                            closeAnimation(v[0], i);
                        }
                    }
                }, 500);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cvSnack;
        private final CardView cvSnackPass;
        private final TextView snackBarText;
        private final LinearProgressIndicator snackBarProgress;
        private final CardView cvSnackError;
        private final TextView snackBarTextError;
        private final LinearProgressIndicator snackBarProgressError;
        /**
         * Replaced on every bind and read by the tap listeners when they fire.
         */
        Timer timer;

        public ViewHolder(View itemView) {
            super(itemView);
            cvSnack = itemView.findViewById(R.id.cv_snack);
            cvSnackPass = itemView.findViewById(R.id.cv_snack_pass);
            snackBarText = itemView.findViewById(R.id.snackbar_text);
            snackBarProgress = itemView.findViewById(R.id.snackbar_progress);
            cvSnackError = itemView.findViewById(R.id.cv_snack_error);
            snackBarTextError = itemView.findViewById(R.id.snackbar_text_error);
            snackBarProgressError = itemView.findViewById(R.id.snackbar_progress_error);
        }

        private void bind(HashMap<String, String> stockItem) {
            // requireNonNull throws NullPointerException when the map has no "type" key.
            if (Objects.requireNonNull(stockItem.get("type")).equals("message")) {
                cvSnackPass.setVisibility(View.VISIBLE);
                cvSnackError.setVisibility(View.GONE);
                snackBarText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                snackBarText.setSelected(true);
                snackBarText.setText(stockItem.get("message"));
                cvSnack.setOnClickListener(view -> {
                    // The timer is cancelled before closing, so a tick cannot reach 100 and close
                    // the same row again. If the row is already gone, the position is -1 and
                    // closeAnimation swallows the resulting exception.
                    timer.cancel();
                    closeAnimation(itemView, getAbsoluteAdapterPosition());
                });
            } else {
                cvSnackPass.setVisibility(View.GONE);
                cvSnackError.setVisibility(View.VISIBLE);
                snackBarTextError.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                snackBarTextError.setSelected(true);
                snackBarTextError.setText(stockItem.get("message"));
                cvSnack.setOnClickListener(view -> {
                    timer.cancel();
                    closeAnimation(itemView, getAbsoluteAdapterPosition());
                });
            }

            // Every bind cancels the previous timer, starts a new Timer thread and overwrites this
            // field. The tap listeners read the field when clicked, so they cancel the most recent timer.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            // This Timer is captured so that ticks already queued from an older timer can
            // recognise themselves after a rebind and do nothing.
            Timer current = timer;
            TimerTask timerTask = new TimerTask() {
                // The count belongs to this task and starts at 0, so 100 ticks at 50 ms each take
                // about 5 seconds.
                int progress = 0;

                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the UI work is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper())
                            .post(() -> {
                                // A tick posted before a rebind or cancel finds timer pointing to
                                // a newer Timer and returns without touching the bars.
                                if (timer != current)
                                    return;
                                progress++;
                                if (Objects.requireNonNull(stockItem.get("type")).equals("message"))
                                    snackBarProgress.setProgress(progress);
                                else
                                    snackBarProgressError.setProgress(progress);
                                // The close happens once, on the tick where the count reaches
                                // exactly 100.
                                if (progress == 100) {
                                    timer.cancel();
                                    closeAnimation(itemView, getAbsoluteAdapterPosition());
                                }
                            });
                }
            };

            // no initial delay, progress advances every 50 ms
            timer.scheduleAtFixedRate(timerTask, 0, 50);
            // Every bind replays the pop-in along with the new timer.
            setAnimation(itemView);
        }
    }
}
