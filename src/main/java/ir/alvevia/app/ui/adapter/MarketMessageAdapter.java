/*
 * Lists market messages as tappable rows inflated from row_admin_message, each showing the message
 * title and its Jalali date string exactly as the model provides it. A tap on the row's ll_parent
 * container sends the current adapter position to the OnItemListener. The caller then resolves
 * which message that is from the same list it passed in or last gave to setDataSource.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.MarketMessageModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class MarketMessageAdapter extends RecyclerView.Adapter<MarketMessageAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    /**
     * The caller's list reference, read directly by getItemCount and onBindViewHolder.
     */
    private List<MarketMessageModel> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvBank;
        private final TextView tvState;
        private final LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvState = itemView.findViewById(R.id.tv_state);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        private void bind(final MarketMessageModel model) {
            tvBank.setText(String.valueOf(model.title));
            // The date is shown as given, with no calendar conversion here. A null value appears
            // as "null" through String.valueOf, as the title does.
            tvState.setText(String.valueOf(model.jalaliDate));
            // The position is read when the tap happens, so it follows list changes. It is -1
            // (NO_POSITION) if the row is no longer bound.
            llParent.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }


    public MarketMessageAdapter(ArrayList<MarketMessageModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView = inflater.inflate(R.layout.row_admin_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * The adapter keeps the caller's reference, so changing that list elsewhere later needs
     * another notify call before the rows reflect it.
     */
    public void setDataSource(ArrayList<MarketMessageModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
