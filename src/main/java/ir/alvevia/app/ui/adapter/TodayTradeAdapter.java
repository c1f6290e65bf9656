/*
 * Renders the day's trades, one DayTradeModel per row_today_order row, with the symbol, volume,
 * average price, net amount, a Persian-calendar timestamp and a colored type strip.
 * onBindViewHolder passes the adapter's private TextFormatter into bind as an argument instead of
 * letting the holder reach it as a field. Tapping a row reports its current position to
 * OnItemListener.onItemSelect. The list is held by reference and swapped in setDataSource with a
 * full rebind.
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
import ir.alvevia.app.models.DayTradeModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class TodayTradeAdapter extends RecyclerView.Adapter<TodayTradeAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSymbol;
        private final TextView tvCount;
        private final TextView tvPrice;
        private final TextView tvRow;
        private final TextView tvEst;
        private final LinearLayout llParent;
        private final LinearLayout llType;
        public ViewHolder(View itemView) {
            super(itemView);
            tvSymbol = itemView.findViewById(R.id.tv_symbol);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRow = itemView.findViewById(R.id.tv_row);
            tvEst = itemView.findViewById(R.id.tv_est);
            llParent = itemView.findViewById(R.id.ll_parent);
            // The strip colored by trade type is the layout with id ll_tabs.
            llType = itemView.findViewById(R.id.ll_tabs);
        }
        private void bind(DayTradeModel data,TextFormatter formatter){
            // A new PersianDate is created on every bind just to convert this trade's date for
            // tvEst.
            PersianDate pDate = new PersianDate();
            tvSymbol.setText(String.valueOf(data.symbol));
            // The volume is formatted as an int, while avgPrice and netAmount go through the
            // double formatter.
            tvCount.setText(formatter.addThousandSeparatorInt(data.volume));
            tvPrice.setText(formatter.addThousandSeparatorDouble(data.avgPrice));
            tvRow.setText(formatter.addThousandSeparatorDouble(data.netAmount));
            tvEst.setText(pDate.convertDateTimeToPersian(data.date));
            // The listener is reattached on each bind and reads the position at tap time, so a
            // recycled row reports its current index.
            llParent.setOnClickListener(v->onItemListener.onItemSelect(getAdapterPosition()));
            // tradeType is a boxed number read with intValue(), so it must be non-null; 1 paints
            // the strip green and any other value, such as 2, paints it red. Both branches set a
            // color, so a recycled row never keeps the previous trade's strip.
            if(data.tradeType.intValue()==1){
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.green));
            }else{
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.red));

            }
        }
    }
    private List<DayTradeModel> structs;
    private final OnItemListener onItemListener;
    /**
     * One formatter instance, handed to each bind call.
     */
    private final TextFormatter textFormatter = new TextFormatter();

    public TodayTradeAdapter(List<DayTradeModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }
    @NonNull
    @Override
    public TodayTradeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.row_today_order, parent, false);
        return new TodayTradeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TodayTradeAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position),textFormatter);
    }
    @Override
    public void onViewAttachedToWindow(TodayTradeAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(TodayTradeAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, since its size is read without a check.
        return structs.size();
    }

    public void setDataSource(ArrayList<DayTradeModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
