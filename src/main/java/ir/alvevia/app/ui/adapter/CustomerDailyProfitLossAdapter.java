/*
 * Lists a customer's daily profit and loss aggregates, one row per Result, showing the date, trade
 * count, book cost, sell amount, daily and running profit or loss, and return on investment.
 * Signed figures are shown without a minus sign, and checkColor marks them green or red instead.
 * setDataSource swaps the list and redraws all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerDPLAggregateModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CustomerDailyProfitLossAdapter extends RecyclerView.Adapter<CustomerDailyProfitLossAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;

    private List<CustomerDPLAggregateModel.Result> structs;

    public CustomerDailyProfitLossAdapter(List<CustomerDPLAggregateModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_customer_daily_profit_loss, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Colors by sign using resources read through the app-wide G.context. Only values strictly
     * above zero turn green; zero and negatives turn red. Example: 0.0 shows red and 0.01 shows
     * green.
     */
    public void checkColor(double i, TextView tvPerformance) {
        if (i > 0) {
            tvPerformance.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            tvPerformance.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * Keeps the given list itself and rebinds every visible row, since no diff is computed.
     */
    public void setDataSource(ArrayList<CustomerDPLAggregateModel.Result> limitationHistoryModels) {
        structs = limitationHistoryModels;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate, tvSymbolcount, tvFinalPrice, tvSellWorth, tvPerformance, tvTotalPerformance, tvRoi;

        @SuppressLint("NotifyDataSetChanged")
        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSymbolcount = (TextView) itemView.findViewById(R.id.tv_symbol_count);
            tvFinalPrice = (TextView) itemView.findViewById(R.id.tv_final_price);
            tvSellWorth = (TextView) itemView.findViewById(R.id.tv_sell_worth);
            tvPerformance = itemView.findViewById(R.id.tv_performance);
            tvTotalPerformance = itemView.findViewById(R.id.tv_total_performance);
            tvRoi = itemView.findViewById(R.id.tv_roi);

        }

        @SuppressLint({"NewApi", "UseCompatLoadingForDrawables", "SetTextI18n"})
        private void bind(CustomerDPLAggregateModel.Result result) {
            // Any exception thrown while filling the row is caught and ignored, so on that pass
            // the fields after the failing one are not set.
            try {
                tvDate.setText(String.valueOf(result.jalali));
                tvSymbolcount.setText(String.valueOf(result.trades));
                tvFinalPrice.setText(textFormatter.addThousandSeparatorDouble(result.bookCost));
                tvSellWorth.setText(textFormatter.addThousandSeparatorDouble(result.sellNetAmount));
                checkColor(result.pl, tvPerformance);
                // The color is set from the raw value, and replace then removes every hyphen, so
                // the sign shows only through the color. Example: a pl of -2500 gets red text with
                // no minus sign.
                tvPerformance.setText(textFormatter.addThousandSeparatorDouble(result.pl).replace("-",""));
                checkColor(result.aggregatePL, tvTotalPerformance);
                tvTotalPerformance.setText(textFormatter.addThousandSeparatorDouble(result.aggregatePL).replace("-",""));
                checkColor(result.roi, tvRoi);
                // roi goes through the same double thousand-separator formatter as the money
                // figures.
                tvRoi.setText((textFormatter.addThousandSeparatorDouble(result.roi)).replace("-",""));

            } catch (Exception e) {
            }
        }

    }
}
