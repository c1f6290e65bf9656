/*
 * Lists broker change requests, one row each, with symbol, creation date and state title, and
 * shows a cancel link only on rows whose state is 1. Tapping that link reports the row's adapter
 * position through the OnItemListener, and the caller works out which request to cancel from its
 * own list. The RecyclerView inflates rows in onCreateViewHolder and fills them in
 * onBindViewHolder; setDataSource replaces the list and rebinds all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.BrokerChangeListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class BrokerChangeHistoryAdapter extends RecyclerView.Adapter<BrokerChangeHistoryAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    /**
     * Assigned, not copied, by both the constructor and setDataSource, so it is the caller's own
     * list.
     */
    private List<BrokerChangeListModel.Result> structs;

    public BrokerChangeHistoryAdapter(ArrayList<BrokerChangeListModel.Result> arrayList, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = arrayList;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_broker_change_history, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i));
    }

    public void onViewAttachedToWindow(ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
    }

    public void onViewDetachedFromWindow(ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    public int getItemCount() {
        return this.structs.size();
    }

    public void setDataSource(ArrayList<BrokerChangeListModel.Result> arrayList) {
        this.structs = arrayList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvCancel;
        private final TextView tvDate;
        private final TextView tvState;

        public ViewHolder(View view) {
            super(view);
            this.tvBank = (TextView) view.findViewById(R.id.tv_bank);
            this.tvDate = (TextView) view.findViewById(R.id.tv_date);
            this.tvState = (TextView) view.findViewById(R.id.tv_state);
            this.tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        }

        private void bind(final BrokerChangeListModel.Result result) {
            // Each of these three texts goes through String.valueOf, so a missing field shows as
            // "null" rather than crashing the bind.
            this.tvBank.setText(String.valueOf(result.symbol));
            this.tvDate.setText(String.valueOf(result.createdJalali));
            this.tvState.setText(String.valueOf(result.stateTitle));
            // state is boxed, so intValue throws NullPointerException when it is null. Both
            // branches set visibility because holders are recycled, and a row that showed the link
            // would otherwise keep it.
            if (result.state.intValue() == 1) {
                this.tvCancel.setVisibility(View.VISIBLE);
            } else {
                this.tvCancel.setVisibility(View.GONE);
            }
            // The listener is set on every row, but a GONE view takes no taps, so only state-1
            // rows can report; the position is read when tapped.
            this.tvCancel.setOnClickListener(view -> BrokerChangeHistoryAdapter.this.onItemListener.onItemSelect(getAdapterPosition()));

        }
    }
}
