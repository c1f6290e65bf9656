/*
 * Lists profit and loss per traded symbol, one row per Result. Each row shows the symbol, trade
 * count, average and total book cost and sell values, sold volume, profit or loss, and return on
 * investment. Amounts go through the float and int thousand-separator helpers, while profit or
 * loss and return are shown unsigned and colored by checkColor. setDataSource swaps the list and
 * redraws everything.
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
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CustomerProfitLossPerSymbolAdapter extends RecyclerView.Adapter<CustomerProfitLossPerSymbolAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<CustomerProfitLossPerSymbolModel.Result> structs;

    public CustomerProfitLossPerSymbolAdapter(List<CustomerProfitLossPerSymbolModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_customer_profit_loss_per_symbol, viewGroup, false);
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

    @Override
    public int getItemCount() {
        return structs.size();
    }
    /**
     * Applies the same rule as the daily adapter: only values above zero turn green, and zero or
     * below turns red, using colors read through G.context.
     */
    public void checkColor(double i, TextView tvPerformance) {
        if (i > 0) {
            tvPerformance.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            tvPerformance.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }
    /**
     * Keeps the given list itself and rebinds every visible row.
     */
    public void setDataSource(ArrayList<CustomerProfitLossPerSymbolModel.Result> limitationHistoryModels) {
        structs = limitationHistoryModels;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName, tvDealCount, tvFinalPriceAvg, tvSellPriceAvg, tvfinalPriceWorth, tvSellWorth, tvVolume,
                tvPerformance, tvRoi;

        @SuppressLint("NotifyDataSetChanged")
        public ViewHolder(View itemView) {
            super(itemView);
            // The symbol is written into the view with id tv_bank.
            tvName = (TextView) itemView.findViewById(R.id.tv_bank);
            tvDealCount = (TextView) itemView.findViewById(R.id.tv_deal_count);
            tvFinalPriceAvg = (TextView) itemView.findViewById(R.id.tv_final_price_avg);
            tvSellPriceAvg = (TextView) itemView.findViewById(R.id.tv_sell_price_avg);
            tvfinalPriceWorth = (TextView) itemView.findViewById(R.id.tv_final_price_worth);
            tvSellWorth = (TextView) itemView.findViewById(R.id.tv_sell_worth);
            tvVolume = (TextView) itemView.findViewById(R.id.tv_volume);
            tvPerformance = (TextView) itemView.findViewById(R.id.tv_performance);
            tvRoi = (TextView) itemView.findViewById(R.id.tv_roi);
        }

        @SuppressLint({"NewApi", "UseCompatLoadingForDrawables", "SetTextI18n"})
        private void bind(CustomerProfitLossPerSymbolModel.Result result) {
            // String.valueOf shows a null symbol as the text "null".
            tvName.setText(String.valueOf(result.symbol));
            tvDealCount.setText(String.valueOf(result.trades));
            tvFinalPriceAvg.setText(textFormatter.addThousandSeparatorFloat(result.avgBookCost));
            tvSellPriceAvg.setText(textFormatter.addThousandSeparatorFloat(result.sellAVG));
            tvfinalPriceWorth.setText(textFormatter.addThousandSeparatorFloat(result.bookCost));
            tvSellWorth.setText(textFormatter.addThousandSeparatorFloat(result.sellNetAmount));
            // Volume uses the int formatter, while the money columns use the float one.
            tvVolume.setText(textFormatter.addThousandSeparatorInt(result.sellVolume));
            // pl and roi are number objects, and floatValue gives checkColor the value it tests
            // for sign. The text then has every hyphen removed, so only the color carries the
            // sign. Example: a roi of -3.5 shows red with no minus.
            checkColor(result.pl.floatValue(), tvPerformance);
            tvPerformance.setText(textFormatter.addThousandSeparatorFloat(result.pl).replace("-", ""));
            checkColor(result.roi.floatValue(), tvRoi);
            tvRoi.setText((textFormatter.addThousandSeparatorFloat(result.roi)).replace("-", ""));
        }

    }


}
