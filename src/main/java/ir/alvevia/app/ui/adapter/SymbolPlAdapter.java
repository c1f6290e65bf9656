/*
 * Lists profit-and-loss figures per symbol in a RecyclerView, rendering each
 * CustomerProfitLossPerSymbolModel.Result into a row_symbol row with its symbol and pl value. The
 * ViewHolder caches two text views, and its bind formats pl with the adapter's shared
 * TextFormatter. getItemCount caps the rows that are shown, so extra list entries are held but
 * never bound. setDataSource replaces the list and triggers a full rebind.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class SymbolPlAdapter extends RecyclerView.Adapter<SymbolPlAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDealCount;
        public ViewHolder(View itemView) {
            super(itemView);
            // The symbol goes into the view with id tv_bank; row_symbol is also inflated by
            // SymbolRoiAdapter, which relies on the same two ids.
            tvName = itemView.findViewById(R.id.tv_bank);
            tvDealCount = itemView.findViewById(R.id.tv_deal_count);
        }
        private void bind(CustomerProfitLossPerSymbolModel.Result data){
            tvName.setText(String.valueOf(data.symbol));
            // pl is passed through addThousandSeparatorFloat, so the row shows the formatter's
            // output rather than raw float text.
            tvDealCount.setText(textFormatter.addThousandSeparatorFloat(data.pl));
        }
    }
    private List<CustomerProfitLossPerSymbolModel.Result> structs;
    private final OnItemListener onItemListener;
    public final TextFormatter textFormatter = new TextFormatter();

    public SymbolPlAdapter(ArrayList<CustomerProfitLossPerSymbolModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }
    @NonNull
    @Override
    public SymbolPlAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.row_symbol, parent, false);
        return new SymbolPlAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolPlAdapter.ViewHolder holder, int position) {
        // The index stays in range because getItemCount never exceeds the list size, so positions
        // run from 0 to at most 2.
        holder.bind(structs.get(position));
    }
    @Override
    public void onViewAttachedToWindow(SymbolPlAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(SymbolPlAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    // Shows at most the first three symbols
    @Override
    public int getItemCount() {
        // A null list, as when null is given to the constructor or to setDataSource, yields zero
        // rows; with 5 entries the count is min(3, 5) = 3, and with 2 it is 2.
        if (structs == null) return 0;
        return Math.min(3, structs.size());
    }
    public void setDataSource(ArrayList<CustomerProfitLossPerSymbolModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
