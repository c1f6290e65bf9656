/*
 * Shows the latest portfolio holdings, with one row_last_portfolio row per LastPortfolioModel.
 * bind formats the prices, buy average, final price, sell net value and remaining volume with
 * thousands separators. It then shows today's and the overall profit or loss as unsigned numbers,
 * with the sign carried only by text color through checkColor. A separate strip, ll_color, is
 * tinted green or red from totalProfitOrLoss rather than from the profitLoss value shown as text.
 * setDataSource replaces the list and redraws all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.LastPortfolioModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class LastPortfolioAdapter extends RecyclerView.Adapter<
        LastPortfolioAdapter.ViewHolder> {

    /**
     * One formatter per adapter, shared by every holder's bind.
     */
    public final TextFormatter textFormatter = new TextFormatter();

    private final OnItemListener onItemListener;
    private List<LastPortfolioModel> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvBank;
        private final TextView tvLastPrice;
        private final TextView tvClosePrice;
        private final TextView tvAverage;
        private final TextView tvFinalPrice;
        private final TextView tvYesterdayPrice;
        private final TextView tvTodayPrice;
        private final TextView tvRemain;
        private final TextView tvProfitLoss;
        private final TextView tvTodayProfitLoss;
        private final LinearLayout llColor;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvLastPrice = itemView.findViewById(R.id.tv_last_price);
            tvClosePrice = itemView.findViewById(R.id.tv_close_price);
            tvAverage = itemView.findViewById(R.id.tv_average);
            tvFinalPrice = itemView.findViewById(R.id.tv_final_price);
            tvYesterdayPrice = itemView.findViewById(R.id.tv_yesterday_price);
            tvTodayPrice = itemView.findViewById(R.id.tv_today_price);
            tvRemain = itemView.findViewById(R.id.tv_remain);
            tvProfitLoss = itemView.findViewById(R.id.tv_profit_loss);
            tvTodayProfitLoss = itemView.findViewById(R.id.tv_today_profit_loss);
            llColor = itemView.findViewById(R.id.ll_color);
        }

        private void bind(final LastPortfolioModel model) {
            tvBank.setText(String.valueOf(model.symbol));
            // Each numeric field uses the formatter variant that matches its type: Int, Double or
            // Long. finalPrice is boxed to Long before formatting.
            tvLastPrice.setText(textFormatter.addThousandSeparatorInt(model.lastTradedPrice));
            tvClosePrice.setText(textFormatter.addThousandSeparatorInt(model.closingPrice));
            tvAverage.setText(textFormatter.addThousandSeparatorDouble(model.buyAvgPrice));
            tvFinalPrice.setText(textFormatter.addThousandSeparatorLong(Long.valueOf(model.finalPrice)));
            tvYesterdayPrice.setText(textFormatter.addThousandSeparatorInt(model.yesterdayLastTradedPrice));
            tvTodayPrice.setText(textFormatter.addThousandSeparatorLong(model.sellNetValue));
            tvRemain.setText(textFormatter.addThousandSeparatorInt(model.remainVolume));

            // The same local holds first today's value and then the overall value. checkColor must
            // see the signed number before the minus is stripped from the text; for example, -1500
            // colors red and displays as 1500 with separators.
            long amount = model.todayProfitLossByLastPrice;
            checkColor(amount, tvTodayProfitLoss);
            // replace removes every "-" in the formatted string, not only a leading one, so the
            // text never shows a sign.
            tvTodayProfitLoss.setText(textFormatter.addThousandSeparatorLong(Long.valueOf(amount)).replace("-", ""));

            amount = model.profitLoss;
            checkColor(amount, tvProfitLoss);
            // Formats model.profitLoss directly; it holds the same value that was just assigned to
            // amount and colored.
            tvProfitLoss.setText(textFormatter.addThousandSeparatorLong(Long.valueOf(model.profitLoss)).replace("-", ""));

            // Zero counts as a loss here, so a totalProfitOrLoss of 0 gives a red strip. Because
            // this reads a different field from the profit and loss texts, the strip and the text
            // colors can differ in the same row.
            if (model.totalProfitOrLoss > 0) {
                llColor.setBackgroundColor(G.context.getResources().getColor(R.color.green));
            } else {
                llColor.setBackgroundColor(G.context.getResources().getColor(R.color.red));
            }
        }
    }

    public LastPortfolioAdapter(ArrayList<LastPortfolioModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public LastPortfolioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView = inflater.inflate(R.layout.row_last_portfolio, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LastPortfolioAdapter.ViewHolder holder, final int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(LastPortfolioAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(LastPortfolioAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * A strictly positive value gives green; zero and negative values give red. For example, 0
     * gives red and 1 gives green. Colors come from the resources of G.context.
     */
    public void checkColor(long value, TextView textView) {
        if (value > 0) {
            textView.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            textView.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Keeps the caller's new list reference and redraws every visible row. Later changes to that
     * list need another notify call before they show.
     */
    public void setDataSource(ArrayList<LastPortfolioModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
