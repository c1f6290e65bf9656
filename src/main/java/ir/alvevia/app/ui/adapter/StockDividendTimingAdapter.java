/*
 * Feeds a RecyclerView with dividend timing rows, one per
 * StockDividenTimingsByAssemblyTraceNumberModel, each inflated from row_stock_dividend_timing. The
 * outer adapter owns the list and one shared TextFormatter. The inner ViewHolder looks up seven
 * text views once, and its bind copies a model's date range, stock count range, party type,
 * receive type and bank title into them. setDataSource swaps in a new list reference and makes
 * RecyclerView rebind every row. The list passed in is kept by reference, so a caller's later
 * edits to it show up on the next bind.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.StockDividenTimingsByAssemblyTraceNumberModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class StockDividendTimingAdapter extends RecyclerView.Adapter<StockDividendTimingAdapter.ViewHolder> {
    /**
     * Caches the row's view lookups so findViewById runs once per inflated row and not on every
     * rebind; it is an inner class so bind can reach the adapter's textFormatter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStartDate;
        private final TextView tvEndDate;
        private final TextView tvMincount;
        private final TextView tvMaxCount;
        private final TextView tvCustomer;
        private final TextView tvReceiveType;
        private final TextView tvBank;
        public ViewHolder(View itemView) {
            super(itemView);
            tvStartDate = itemView.findViewById(R.id.tv_start_date);
            tvEndDate = itemView.findViewById(R.id.tv_end_date);
            tvMincount = itemView.findViewById(R.id.tv_min_count);
            tvMaxCount = itemView.findViewById(R.id.tv_max_count);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvReceiveType = itemView.findViewById(R.id.tv_receive_type);
            tvBank = itemView.findViewById(R.id.tv_bank);
        }
        /**
         * The count range is shown in two formats: fromStockCount goes through String.valueOf, so
         * 1000 shows as the digits 1000, while toStockCount goes through addThousandSeparatorLong
         * and shows the formatter's output.
         */
        private void bind(StockDividenTimingsByAssemblyTraceNumberModel data){
            PersianDate persianDate = new PersianDate();
            tvStartDate.setText(String.valueOf(data.fromDateJalali));
            tvEndDate.setText(String.valueOf(data.toDateJalali));
            // The bank is cleared to an empty string when null because rows are recycled, and
            // leaving it unset would keep the previous row's bank text.
            if(data.bankTitle!=null) tvBank.setText(String.valueOf(data.bankTitle)); else tvBank.setText("");
            tvMincount.setText(String.valueOf(data.fromStockCount));
            tvMaxCount.setText(textFormatter.addThousandSeparatorLong(data.toStockCount));
            tvCustomer.setText(String.valueOf(data.partyTypeTitle));
            tvReceiveType.setText(String.valueOf(data.dividendReceivedTypeTitle));
        }
    }
    /**
     * Replaced wholesale by setDataSource; getItemCount reads its size directly, so it must be
     * non-null whenever RecyclerView asks for a count.
     */
    private List<StockDividenTimingsByAssemblyTraceNumberModel> structs;
    private final OnItemListener onItemListener;
    /**
     * One formatter shared by every ViewHolder through the inner-class reference.
     */
    public final TextFormatter textFormatter = new TextFormatter();

    public StockDividendTimingAdapter(ArrayList<StockDividenTimingsByAssemblyTraceNumberModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }
    @NonNull
    @Override
    public StockDividendTimingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context gives the row its theme; attachToRoot is false because RecyclerView
        // attaches the view itself.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.row_stock_dividend_timing, parent, false);
        return new StockDividendTimingAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StockDividendTimingAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }
    @Override
    public void onViewAttachedToWindow(StockDividendTimingAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(StockDividendTimingAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }
    /**
     * Strictly positive values are green and everything else is red, so 5 gives green while 0 and
     * -3 give red; colors come from the app-wide G.context and not the view's own context.
     */
    public  void checkColor(long value,TextView tv){
        if(value>0)tv.setTextColor(G.context.getResources().getColor(R.color.green));
        else tv.setTextColor(G.context.getResources().getColor(R.color.red));
    }

    /**
     * notifyDataSetChanged rebinds all rows without item animations, because the adapter cannot
     * tell which entries changed between the old and new lists.
     */
    public void setDataSource(ArrayList<StockDividenTimingsByAssemblyTraceNumberModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
