/*
 * Shows paper-trading transactions, one row each with a Persian date, volume, price, net amount
 * and a coloured type strip. The list is held by reference, and only the constructor turns null
 * into an empty list. Rows for saved transactions show edit and cancel buttons, and a tap on
 * either reaches the OnItemListener with the row's position. Cancel goes through onItemSelect, and
 * edit goes through onItemClick with empty strings around the position.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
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
import ir.alvevia.app.models.PaperSecurityTransactionsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PaperTransactionHistoryAdapter extends RecyclerView.Adapter<PaperTransactionHistoryAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private List<PaperSecurityTransactionsModel.Result> structs;
    private ViewHolder expandedImg;
    private final OnItemListener onItemListener;

    /**
     * A null list becomes empty so that getItemCount returns 0.
     */
    public PaperTransactionHistoryAdapter(List<PaperSecurityTransactionsModel.Result> movies, OnItemListener onItemListener) {
        if (movies == null) {
            this.structs = new ArrayList<>();
        } else {
            this.structs = movies;
        }

        this.onItemListener = onItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_paper_transaction, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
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
     * Unlike the constructor, this stores the list exactly as passed, then redraws all rows.
     */
    public void setDataSource(List<PaperSecurityTransactionsModel.Result> movies, int spanCount) {
        this.structs = movies;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCreditType;
        private final TextView tvPreprationSite;
        private final TextView tvVolume;
        private final TextView tvMediumPrice;
        private final TextView tvEdit;
        private final TextView tvCancel;
        private final LinearLayout llType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCreditType = itemView.findViewById(R.id.tv_credit_type);
            tvPreprationSite = itemView.findViewById(R.id.prepration_site);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvMediumPrice = itemView.findViewById(R.id.tv_medium_price);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
            llType = itemView.findViewById(R.id.ll_tabs);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bind(final PaperSecurityTransactionsModel.Result new_stock, final ViewHolder mHolder) {

            PersianDate pdate = new PersianDate();
            // The date conversion has no try here, so an exception from it leaves
            // onBindViewHolder.
            tvCreditType.setText(pdate.convertDateTimeToPersian(new_stock.date));
            tvPreprationSite.setText(textFormatter.addThousandSeparatorInt(new_stock.volume));
            // Volume goes through the int formatter, while price and netAmount use the double one.
            tvVolume.setText(textFormatter.addThousandSeparatorDouble(new_stock.price));
            tvMediumPrice.setText(textFormatter.addThousandSeparatorDouble(new_stock.netAmount));

            // A transactionType of 1 paints the strip green; every other value, including 0,
            // paints it red.
            if (new_stock.transactionType == 1){
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.green));
            }else{
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.red));
            }

            // only saved transactions can be edited or cancelled
            if (new_stock.id > 0){
                // Both branches set visibility because holders are recycled; GONE also removes the
                // buttons' space from the layout, so an unsaved row keeps no gap.
                tvEdit.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            }else{
                tvEdit.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            }

            // Listeners are set on every bind, replacing those from a row this holder showed
            // before; the position is read at tap time so it matches the row's current place.
            tvCancel.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
            tvEdit.setOnClickListener(v -> {
                // Edit passes empty strings for the two text arguments, so only the position
                // carries information.
                onItemListener.onItemClick("",getAdapterPosition(),"");
            });

        }
    }
}
