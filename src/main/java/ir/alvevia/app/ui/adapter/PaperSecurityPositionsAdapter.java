/*
 * Lists open paper-trading positions, pairing each position with the market entry whose isin
 * matches and deriving its sale value and returns net of the sell wage. Both lists come from the
 * constructor or setDataSource and are kept by reference, and setDataSource replaces both and
 * redraws every row. For each row, bind scans the market list and falls back to symbol and volume
 * alone when nothing matches. Otherwise it computes the figures, colours them by sign and prints
 * them without minus signs. A tap on the row reports its adapter position to the OnItemListener.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.PaperSecurityPositionsModel;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PaperSecurityPositionsAdapter extends RecyclerView.Adapter<PaperSecurityPositionsAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<PaperSecurityPositionsModel.Result> structs;
    private List<StockModel> models;

    public PaperSecurityPositionsAdapter(List<PaperSecurityPositionsModel.Result> structs,List<StockModel> models, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.models = models;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.row_paper_security_positions, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(structs.get(position));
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
     * Zero or below takes red, so only strictly positive values turn green; the colours are read
     * through G.context rather than the view's own context.
     */
    public void checkColor(double value, TextView textColor) {
        if (value > 0){
            textColor.setTextColor(G.context.getResources().getColor(R.color.green));
        }else{
            textColor.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Both lists are stored without copying, and every row is redrawn against the new pair.
     */
    public void setDataSource(ArrayList<PaperSecurityPositionsModel.Result> positions,ArrayList<StockModel> markets) {
        this.structs = positions;
        this.models = markets;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llParent;
        private final TextView tvDate;
        private final TextView tvSymbolcount;
        private final TextView tvFinalPrice;
        private final TextView tvSellWorth;
        private final TextView tvPerformance;
        private final TextView tvTotalPerformance;
        private final TextView tvRoi;
        private final TextView tvRoiPercent;
        private final TextView tvProfit;
        private final TextView tvProfitPercent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.ll_parent);
            tvDate = itemView.findViewById(R.id.name);
            tvSymbolcount = itemView.findViewById(R.id.tv_symbol_count);
            tvFinalPrice = itemView.findViewById(R.id.tv_final_price);
            tvSellWorth = itemView.findViewById(R.id.tv_sell_worth);
            tvPerformance = itemView.findViewById(R.id.tv_performance);
            tvTotalPerformance = itemView.findViewById(R.id.tv_total_performance);
            tvRoi = itemView.findViewById(R.id.tv_roi);
            tvRoiPercent = itemView.findViewById(R.id.tv_roi_percent);
            tvProfit = itemView.findViewById(R.id.tv_profit);
            tvProfitPercent = itemView.findViewById(R.id.tv_profit_percent);
        }


        /**
         * Each call rewrites every text view and the click listener of a possibly recycled holder,
         * so any field left unset here would still show the previous row's value.
         */
        private void bind(final PaperSecurityPositionsModel.Result new_stock) {
            StockModel positions = null;
            // Any exception stops the whole row, and the row keeps its earlier text, colours and
            // click listener. A position with no matching isin is shown without market values.
            try {


            // find the market data for this position's security
            for (int i = 0;i<models.size();i++){
                // The loop does not stop at a hit, so if several market entries share the isin the
                // last one is used.
                if (new_stock.isin.equals(models.get(i).full.i.isin)){
                    positions = models.get(i);
                }
            }

            // With no market match the volume is still shown and the six derived fields are
            // blanked so no old figures remain; the click listener is set here too because the
            // method returns early.
            if (positions == null){
                tvDate.setText(String.valueOf(new_stock.symbol));
                tvSellWorth.setText("");
                tvPerformance.setText(textFormatter.addThousandSeparatorDouble(((double) new_stock.remainVolume)).replace("-",""));
                tvTotalPerformance.setText("");
                tvRoi.setText("");
                tvRoiPercent.setText("");
                tvProfit.setText("");
                tvProfitPercent.setText("");
                llParent.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));
                return;
            }

                // values are net of the sell wage
                double sawVal = 0.0,abs = 0.0,roi = 0.0,roiPercent = 0.0,profit = 0.0,profitPercent = 0.0;
                if (positions.full.t.cup > 0){
                    // Example with remainVolume 100, cup 1000, sellWage 0.01 and buyAvgPrice 900:
                    // sawVal = 100 × 1000 × 0.99 = 99,000, and roi = 100 × (990 − 900) = 9,000,
                    // giving roiPercent 90 / 900 × 100 = 10.
                    sawVal = (new_stock.remainVolume * positions.full.t.cup) * (1 - positions.full.sellWage);
                    // abs is based on lcp instead of cup, and intValue() drops any fractional part
                    // of lcp first; with lcp 1050 it becomes 100 × 1050 × 0.99 = 103,950.
                    abs = (new_stock.remainVolume * positions.full.i.lcp.intValue());
                    abs = abs * (1 - positions.full.sellWage);
                    roi = (new_stock.remainVolume * ((positions.full.t.cup * (1 - positions.full.sellWage)) - new_stock.buyAvgPrice));
                    roiPercent = (((positions.full.t.cup * (1 - positions.full.sellWage)) - new_stock.buyAvgPrice) / new_stock.buyAvgPrice) * 100;
                    // profit compares the value at cup with the value at lcp, both after the wage;
                    // in the example it is 99,000 − 103,950 = −4,950, about −4.76 percent of abs.
                    profit = (sawVal - abs);
                    profitPercent = (profit / abs) * 100;
                }else{

                    // When cup is zero or below, both values are zero, so roi becomes the whole
                    // cost, −remainVolume × buyAvgPrice, and roiPercent is −100 for any non-zero
                    // buyAvgPrice; 100 units at 900 give −90,000 and −100, while profit stays 0.
                    sawVal = (new_stock.remainVolume * 0.0);
                    sawVal = sawVal * (1 - positions.full.sellWage);
                    abs = (new_stock.remainVolume * 0.0);
                    abs = abs * (1 - positions.full.sellWage);
                    roi = (new_stock.remainVolume * (((0.0 * (1 - positions.full.sellWage)) - new_stock.buyAvgPrice)));
                    roiPercent = (((0.0 * (1 - positions.full.sellWage)) - new_stock.buyAvgPrice) / new_stock.buyAvgPrice) * 100;
                    profit = 0.0;
                    profitPercent = 0.0;

                }

            tvDate.setText(String.valueOf(new_stock.symbol));
            tvSellWorth.setText(textFormatter.addThousandSeparatorDouble(sawVal));
            tvPerformance.setText(textFormatter.addThousandSeparatorDouble(((double) new_stock.remainVolume)).replace("-",""));
            // The average buy price is shown grossed up by the sell wage: 900 with a wage of 0.01
            // shows as 909.
            tvTotalPerformance.setText(textFormatter.addThousandSeparatorDouble(new_stock.buyAvgPrice + (new_stock.buyAvgPrice * positions.full.sellWage)).replace("-",""));

                // A roi of exactly zero is coloured green here, unlike checkColor, which colours
                // zero red.
                if (roi < 0){
                    tvRoi.setTextColor(G.context.getResources().getColor(R.color.red));
                    tvRoiPercent.setTextColor(G.context.getResources().getColor(R.color.red));
                }else{
                    tvRoi.setTextColor(G.context.getResources().getColor(R.color.green));
                    tvRoiPercent.setTextColor(G.context.getResources().getColor(R.color.green));
                }

                if (profit < 0){
                    tvProfit.setTextColor(G.context.getResources().getColor(R.color.red));
                    tvProfitPercent.setTextColor(G.context.getResources().getColor(R.color.red));
                }else{
                    tvProfit.setTextColor(G.context.getResources().getColor(R.color.green));
                    tvProfitPercent.setTextColor(G.context.getResources().getColor(R.color.green));
                }

            // replace removes every minus sign, so the sign of roi and profit is carried only by
            // the colours set above; a profit of −4,950 appears without its sign, in red.
            tvRoi.setText(textFormatter.addThousandSeparatorDouble(roi).replace("-",""));
            tvRoiPercent.setText(textFormatter.addThousandSeparatorDouble(roiPercent).replace("-",""));
            tvProfit.setText(textFormatter.addThousandSeparatorDouble(profit).replace("-",""));
            tvProfitPercent.setText(textFormatter.addThousandSeparatorDouble(profitPercent).replace("-",""));

            // getAdapterPosition is read when the row is tapped, not when it is bound, so the
            // reported index follows later moves in the list.
            llParent.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
