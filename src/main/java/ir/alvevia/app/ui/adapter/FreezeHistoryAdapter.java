/*
 * Shows a list of freeze records in a RecyclerView, one row per FreezeManagementModel.Result, and
 * reports taps on a row's cancel control to an OnItemListener by adapter position.
 * onCreateViewHolder inflates the row and caches its text views in a ViewHolder, and
 * onBindViewHolder hands the item at that position to bind, which fills those views. setDataSource
 * swaps the backing list and redraws every row.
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

import ir.alvevia.app.R;
import ir.alvevia.app.models.FreezeManagementModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class FreezeHistoryAdapter extends RecyclerView.Adapter<FreezeHistoryAdapter.ViewHolder> {
    /**
     * Shared by every holder; it receives the position of the row whose cancel view was tapped.
     */
    private final OnItemListener onItemListener;
    /**
     * Not final because setDataSource replaces it. The adapter keeps the caller's list rather than
     * a copy, and getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private List<FreezeManagementModel.Result> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvDate;
        private final TextView tvType;
        private final TextView tvState;
        private final TextView tvCancel;

        /**
         * Each row view is looked up once here, so bind can reuse the references whenever the
         * holder is recycled.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvType = itemView.findViewById(R.id.tv_type);
            tvState = itemView.findViewById(R.id.tv_state);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }

        @SuppressLint("SetTextI18n")
        private void bind(FreezeManagementModel.Result result) {
            // String.valueOf turns a null field into the text "null", while typeTitle below goes
            // to setText unchanged.
            tvBank.setText(String.valueOf(result.symbol));
            tvDate.setText(String.valueOf(result.createdJalali));
            tvState.setText(String.valueOf(result.stateTitle));
            tvType.setText(result.typeTitle);
            // Only state 1 shows the cancel control. The else branch matters because holders are
            // recycled: a row that showed the control for an earlier item must hide it again.
            if (result.state == 1) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            // getAdapterPosition is read at tap time rather than captured at bind, so the listener
            // gets the row's current position even if items have moved since binding.
            tvCancel.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }

    public FreezeHistoryAdapter(ArrayList<FreezeManagementModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the row root's layout params apply.
        View view = inflater.inflate(R.layout.row_freeze_history, parent, false);
        return new FreezeHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FreezeHistoryAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FreezeHistoryAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(ArrayList<FreezeManagementModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
