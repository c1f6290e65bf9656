/*
 * Draws one row per order-book level, with sell and buy count, volume and price, a bar for each
 * side, and each side's price gap from a reference price taken from the StockModel. Binding a
 * level first compares the numbers already on screen with the new ones and colors changes red or
 * green, then writes the new text. After delays it animates the bars (300 ms) and resets the
 * colors (1000 ms) through a per-row Handler. A side whose flag is false is drawn in G.disabled.
 * Taps on prices and volumes go to a QuuoteItemListener along with the field, row and side.
 */
package ir.alvevia.app.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.FullModel;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.interfaces.QuuoteItemListener;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.ThousandSeparator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class FiveQuoteAdapter extends RecyclerView.Adapter<FiveQuoteAdapter.ViewHolder> {
    private final QuuoteItemListener onItemListener;
    private final int Tab;
    private final Context context;
    private final TextFormatter textFormatter = new TextFormatter();
    /**
     * The reference used for each price's percentage gap. setStockModel replaces it without
     * rebinding, so rows already on screen keep the gap computed from the old model until they are
     * bound again.
     */
    private StockModel stockmodel;
    private List<FullModel.Bl> structs;

    /**
     * tab picks the row layout in onCreateViewHolder. context supplies color resources for the
     * comparison and for the delayed reset.
     */
    public FiveQuoteAdapter(StockModel model, Context context, List<FullModel.Bl> structs, QuuoteItemListener onItemListener, int tab) {
        this.stockmodel = model;
        this.onItemListener = onItemListener;
        this.context = context;
        this.structs = structs;
        Tab = tab;

    }

    @Override
    public FiveQuoteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (Tab == 1) {
            v = inflater.inflate(R.layout.row_quote, parent, false);
        }
        return new FiveQuoteAdapter.ViewHolder(v);
    }

    /**
     * Rounds half away from zero to a whole number: 2.5 gives 3.0, 2.4 gives 2.0 and -2.5 gives
     * -3.0.
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public void onBindViewHolder(FiveQuoteAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), textFormatter);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FiveQuoteAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(FiveQuoteAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    public void setStockModel(StockModel model) {
        stockmodel = model;
    }

    private void changeTextColor(TextView textView) {
        textView.setTextColor(G.disabled);
    }

    /**
     * Pairs each view with the value at the same index. The view's current text, passed through
     * ThousandSeparator.replace, is parsed as a long and compared with the new value. A higher old
     * value turns the view red, a lower one turns it green, and empty or equal text leaves its
     * color unchanged. For example, shown text 1,250 with a new value of 1200 gives red. This must
     * run before the new text is set, since it reads what the previous bind left on screen.
     */
    private void checkContentChange(ArrayList<TextView> textViews, ArrayList<Long> models, FullModel.Bl item) {
        for (int i = 0; i < textViews.size(); i++) {
            String text = ThousandSeparator.replace(textViews.get(i).getText().toString());
            if (!text.equals("") && !text.equals(String.valueOf(models.get(i)))) {
                if (Long.parseLong(text) > models.get(i)) {
                    textViews.get(i).setTextColor(context.getResources().getColor(R.color.red));
                } else if (Long.parseLong(text) < models.get(i)) {
                    textViews.get(i).setTextColor(context.getResources().getColor(R.color.green));
                }
            }
        }

    }

    /**
     * Swaps the list and rebinds every row, so each visible level runs the compare-and-color step
     * against its previous text.
     */
    public void setDataSource(ArrayList<FullModel.Bl> structs) {
        FiveQuoteAdapter.this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCountSell;
        private final TextView tvVolumeSell;
        private final TextView tvPriceSell;
        private final TextView tvCountBuy;
        private final TextView tvVolumeBuy;
        private final TextView tvPriceBuy;
        private final LinearLayout llPriceSell;
        private final LinearLayout llPriceBuy;
        private final FrameLayout llParent;
        private final LinearProgressIndicator lpiSell;
        private final LinearProgressIndicator lpiBuy;
        private final TextView tvPercentSell;
        private final TextView tvPercentbuy;
        /**
         * One Handler per row, so a bind can cancel only this row's own pending bar animation and
         * color reset.
         */
        private final Handler handler = new Handler();

        public ViewHolder(View itemView) {
            super(itemView);
            tvPercentSell = itemView.findViewById(R.id.tv_percent_sell);
            tvPercentbuy = itemView.findViewById(R.id.tv_percent_buy);
            tvCountSell = itemView.findViewById(R.id.tv_count_sell);
            tvCountBuy = itemView.findViewById(R.id.tv_count_buy);
            tvVolumeSell = itemView.findViewById(R.id.tv_volume_sell);
            tvVolumeBuy = itemView.findViewById(R.id.tv_volume_buy);
            llPriceBuy = itemView.findViewById(R.id.ll_price_buy);
            llPriceSell = itemView.findViewById(R.id.ll_price_sell);
            tvPriceSell = itemView.findViewById(R.id.tv_price_Sell);
            tvPriceBuy = itemView.findViewById(R.id.tv_price_buy);
            lpiBuy = itemView.findViewById(R.id.lpi_buy);
            lpiSell = itemView.findViewById(R.id.lpi_sell);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        private void bind(FullModel.Bl item, TextFormatter textFormatter) {
            // Views are recycled, so without this, runnables posted by an earlier bind could
            // animate bars or reset colors for a different level now shown on this row.
            handler.removeCallbacksAndMessages(null);
            // Stripes rows by index: even positions such as 0 and 2 get G.grey and odd ones stay
            // transparent. The color is set on every bind because a recycled view keeps its last
            // background.
            if (((getAbsoluteAdapterPosition() & 1) == 0)) {
                llParent.setBackgroundColor(G.grey);
            } else {
                llParent.setBackgroundColor(Color.TRANSPARENT);
            }
            if (item != null) {
                ArrayList<TextView> textViews = new ArrayList<>();
                textViews.add(tvCountSell);
                textViews.add(tvVolumeSell);
                textViews.add(tvPriceSell);
                textViews.add(tvCountBuy);
                textViews.add(tvVolumeBuy);
                textViews.add(tvPriceBuy);


                // The values must follow the same order as textViews, because checkContentChange
                // pairs them by index. The casts drop fractions, so a price of 1250.7 compares
                // as 1250.
                ArrayList<Long> models = new ArrayList<>();
                models.add((long) item.soc);
                models.add((long) item.sv);
                models.add((long) item.sp);
                models.add((long) item.boc);
                models.add((long) item.bv);
                models.add((long) item.bp);

                checkContentChange(textViews, models, item);

                tvCountSell.setText(String.valueOf(item.soc));
                tvVolumeSell.setText(textFormatter.addThousandSeparatorLong(item.sv));
                tvPriceSell.setText(textFormatter.addThousandSeparatorDouble(item.sp));


                tvCountBuy.setText(String.valueOf(item.boc));
                tvVolumeBuy.setText(textFormatter.addThousandSeparatorLong(item.bv));
                tvPriceBuy.setText(textFormatter.addThousandSeparatorDouble(item.bp));

                // After 300 ms, each bar animates over 300 ms from its current progress to the
                // level's percentage, truncated to an int. Auto-cancel stops any earlier animator
                // still running on the same bar.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ObjectAnimator animation = ObjectAnimator.ofInt(lpiSell, "progress", lpiSell.getProgress(), (int) item.itemSellPercentage);
                        animation.setDuration(300);
                        animation.setAutoCancel(true);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();

                        ObjectAnimator animation2 = ObjectAnimator.ofInt(lpiBuy, "progress", lpiBuy.getProgress(), (int) item.itemBuyPercentage);
                        animation2.setDuration(300);
                        animation2.setAutoCancel(true);
                        animation2.setInterpolator(new DecelerateInterpolator());
                        animation2.start();
                    }
                }, 300);


                // Greys the sell side at once when its flag is false. The buy side's flag is
                // looked at here only when the sell flag is true; the delayed reset further down
                // checks both sides on their own.
                if (!item.spv) {

                    FiveQuoteAdapter.this.changeTextColor(tvCountSell);
                    FiveQuoteAdapter.this.changeTextColor(tvVolumeSell);
                    FiveQuoteAdapter.this.changeTextColor(tvPriceSell);
                } else {

                    if (!item.bpv) {
                        FiveQuoteAdapter.this.changeTextColor(tvCountBuy);
                        FiveQuoteAdapter.this.changeTextColor(tvVolumeBuy);
                        FiveQuoteAdapter.this.changeTextColor(tvPriceBuy);

                    }
                }

                // Each listener reads the position when tapped, so it reports the row's current
                // index, and it passes the tapped view along with the field and side.
                llPriceSell.setOnClickListener(v -> FiveQuoteAdapter.this.onItemListener.onItemClick("price", getAbsoluteAdapterPosition(), "sell", llPriceSell));
                llPriceBuy.setOnClickListener(v -> FiveQuoteAdapter.this.onItemListener.onItemClick("price", getAbsoluteAdapterPosition(), "buy", llPriceBuy));
                tvVolumeSell.setOnClickListener(v -> FiveQuoteAdapter.this.onItemListener.onItemClick("volume", getAbsoluteAdapterPosition(), "sell", tvVolumeSell));
                tvVolumeBuy.setOnClickListener(v -> FiveQuoteAdapter.this.onItemListener.onItemClick("volume", getAbsoluteAdapterPosition(), "buy", tvVolumeBuy));

                // The best buy price's gap from the int value of stockmodel.full.t.z, as (price −
                // reference) / reference × 100. The text shows the absolute value with two
                // decimals, so the sign shows only through color: above zero is G.green, zero or
                // below is G.red.
                double diffBuy = ((item.bp - stockmodel.full.t.z.intValue()) / stockmodel.full.t.z.intValue()) * 100;
                // Any exception while formatting or coloring is dropped, and the percent view
                // keeps its previous text and color.
                try {
                    tvPercentbuy.setText(" % " + String.format("%.2f", Math.abs(diffBuy)));

                    if (diffBuy > 0)
                        tvPercentbuy.setTextColor(G.green);
                    else tvPercentbuy.setTextColor(G.red);
                } catch (Exception ignored) {
                }

                // The same gap and color rule, applied to the best sell price.
                double diffSell = ((item.sp - stockmodel.full.t.z.intValue()) / stockmodel.full.t.z.intValue()) * 100;
                try {
                    tvPercentSell.setText(" % " + String.format("%.2f", Math.abs(diffSell)));
                    if (diffSell > 0)
                        tvPercentSell.setTextColor(G.green);
                    else tvPercentSell.setTextColor(G.red);
                } catch (Exception ignored) {
                }

                // After 1000 ms the change highlight ends. Each side goes back to the foreground
                // color, or to G.disabled when its flag is false, and here the sell and buy flags
                // are checked independently.
                handler.postDelayed(() -> {
                    int textColor = FiveQuoteAdapter.this.context.getResources().getColor(R.color.foreground);
                    if (!item.spv) {
                        FiveQuoteAdapter.this.changeTextColor(tvCountSell);
                        FiveQuoteAdapter.this.changeTextColor(tvVolumeSell);
                        FiveQuoteAdapter.this.changeTextColor(tvPriceSell);

                    } else {

                        tvCountSell.setTextColor(textColor);
                        tvVolumeSell.setTextColor(textColor);
                        tvPriceSell.setTextColor(textColor);

                    }
                    if (!item.bpv) {
                        FiveQuoteAdapter.this.changeTextColor(tvCountBuy);
                        FiveQuoteAdapter.this.changeTextColor(tvVolumeBuy);
                        FiveQuoteAdapter.this.changeTextColor(tvPriceBuy);
                    } else {
                        tvCountBuy.setTextColor(textColor);
                        tvVolumeBuy.setTextColor(textColor);
                        tvPriceBuy.setTextColor(textColor);
                    }


                }, 1000);
            } else {
                // A null level shows zeros in G.disabled, empty bars and no percentages. Its click
                // listeners are dropped, so a recycled row cannot report taps for a level it no
                // longer shows. Delayed work was already cancelled at the top of bind.
                tvCountSell.setText(String.valueOf(0));
                tvVolumeSell.setText(String.valueOf(0));
                tvPriceSell.setText(String.valueOf(0));

                tvCountBuy.setText(String.valueOf(0));
                tvVolumeBuy.setText(String.valueOf(0));
                tvPriceBuy.setText(String.valueOf(0));

                tvCountSell.setTextColor(G.disabled);
                tvCountBuy.setTextColor(G.disabled);
                tvVolumeSell.setTextColor(G.disabled);
                tvVolumeBuy.setTextColor(G.disabled);
                tvPriceSell.setTextColor(G.disabled);
                tvPriceBuy.setTextColor(G.disabled);

                lpiBuy.setProgress(0);
                lpiSell.setProgress(0);

                tvPercentSell.setText("");
                tvPercentbuy.setText("");
                llPriceSell.setOnClickListener(null);
                llPriceBuy.setOnClickListener(null);
                tvVolumeSell.setOnClickListener(null);
                tvVolumeBuy.setOnClickListener(null);

            }

        }
    }
}
