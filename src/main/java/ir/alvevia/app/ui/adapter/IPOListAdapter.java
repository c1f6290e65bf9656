/*
 * Shows IPO order rows in a RecyclerView, inflating row_ipo for each one and filling it from an
 * IPOListModel.Row. onBindViewHolder passes the row at the bound position to the holder's bind,
 * which writes the symbol, the Persian date, thousands-separated amount and price, and the state
 * text. bind also resets the row's expandable child section to collapsed and shows the cancel
 * label only for certain state and type pairs. A tap on the cancel label reports the current
 * adapter position to the OnItemListener. setDataSource swaps the whole list and redraws every
 * row.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.IPOListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for IPO rows. Each row can expand a child section and may offer a cancel action. The
 * cancel tap reports through onItemSelect with the row position.
 */
public class IPOListAdapter extends RecyclerView.Adapter<IPOListAdapter.ViewHolder> {

    /**
     * Created once per adapter and used by every holder's bind.
     */
    public final TextFormatter textFormatter = new TextFormatter();

    private final OnItemListener onItemListener;
    /**
     * Holds the caller's list reference as given, so getItemCount and onBindViewHolder read
     * whatever list was last passed to the constructor or to setDataSource.
     */
    private List<IPOListModel.Row> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvPrice;
        private final TextView tvState;
        private final LinearLayout llChild;
        private final ImageView imgExpand;
        private final TextView tvCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_count);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvState = itemView.findViewById(R.id.tv_state);
            llChild = itemView.findViewById(R.id.ll_child);
            imgExpand = itemView.findViewById(R.id.img_expand);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }

        /**
         * onBindViewHolder passes the holder itself as the second argument, so holder.imgExpand
         * and imgExpand name the same view here.
         */
        private void bind(final IPOListModel.Row model, final ViewHolder holder) {
            final PersianDate calendarPersian = new PersianDate();
            tvName.setText(String.valueOf(model.symbol));
            // If the date conversion throws, for example on a date string it cannot parse, the
            // date cell is left blank and the rest of the row still binds.
            try {
                tvDate.setText(calendarPersian.convertDateTimeToPersian(model.date));
            } catch (Exception e) {
                tvDate.setText("");
            }
            tvAmount.setText(textFormatter.addThousandSeparatorInt(model.netAmount));
            tvPrice.setText(textFormatter.addThousandSeparatorInt(model.price));
            tvState.setText(String.valueOf(model.stateDesc));
            // Rotation 0 means collapsed and 180 means expanded.
            holder.imgExpand.setRotation(0);
            // Holders are recycled, so the row is collapsed on every bind. Without this, a row
            // scrolled into view could keep the expanded state of a different item.
            holder.llChild.setVisibility(View.GONE);
            // The toggle reads the current visibility instead of any stored flag. Expansion
            // therefore lives only in the view and is lost whenever the holder is rebound.
            imgExpand.setOnClickListener(v -> {
                if (holder.llChild.getVisibility() == View.VISIBLE) {
                    holder.imgExpand.setRotation(0);
                    holder.llChild.setVisibility(View.GONE);
                } else {
                    holder.imgExpand.setRotation(180);
                    holder.llChild.setVisibility(View.VISIBLE);
                }
            });
            // Cancel is offered for state 2 with any type, or for state 1 only when type is 2. For
            // example, state 1 with type 1 hides it, and so does state 3 with type 2.
            if (model.state == 2 || (model.state == 1 && model.type == 2)) {
                holder.tvCancel.setVisibility(View.VISIBLE);
            } else
                holder.tvCancel.setVisibility(View.GONE);
            // The position is read at tap time, not captured at bind, so it follows later shifts
            // in the list. RecyclerView returns NO_POSITION (-1) if the row is no longer bound to
            // an item.
            tvCancel.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }


    public IPOListAdapter(ArrayList<IPOListModel.Row> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public IPOListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView = inflater.inflate(R.layout.row_ipo, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IPOListAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
    }

    @Override
    public void onViewAttachedToWindow(IPOListAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(IPOListAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which also collapses any section the user
     * had expanded.
     */
    public void setDataSource(ArrayList<IPOListModel.Row> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
