/*
 * Shows a history of withdrawal requests, binding each WithdrawListModel.Result to a
 * row_withdraw_history row with its id, creation date, requested amount, state title, dued amount,
 * account number and due date. Only the requested amount goes through the shared TextFormatter;
 * the other fields are shown through String.valueOf. A cancel control appears for requests whose
 * state is 1, and tapping it reports the row position to OnItemListener.onItemSelect. The list is
 * held by reference and swapped in setDataSource with a full rebind.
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
import ir.alvevia.app.models.WithdrawListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvState;
        private final TextView bankName;
        private final TextView bankNo;
        private final TextView payDate;
        private final TextView tvCancel;
        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvState = itemView.findViewById(R.id.tv_state);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            bankNo = itemView.findViewById(R.id.tv_bank_no);
            payDate = itemView.findViewById(R.id.tv_pay_date);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }
        private void bind(WithdrawListModel.Result data){
        // The view ids do not match the fields they show: tv_bank gets the request id and
        // tv_bank_name gets duedAmount, so a layout change must keep these pairings.
        tvBank.setText(String.valueOf(data.id));
        tvDate.setText(String.valueOf(data.createdJalali));
        // Only requestedAmount gets thousand separators; duedAmount below is shown as raw
        // String.valueOf text, so the two amounts can look different for the same value.
        tvAmount.setText(textFormatter.addThousandSeparatorDouble(data.requestedAmount));
        tvState.setText(String.valueOf(data.stateTitle));
        bankName.setText(String.valueOf(data.duedAmount));
        bankNo.setText(String.valueOf(data.accountNumber));
        payDate.setText(String.valueOf(data.dueDateJalali));
        // State 1 shows the cancel control, and any other state hides it with GONE so the row
        // closes that space. Setting it in both branches keeps a recycled row from showing cancel
        // for a request that does not allow it.
        if(data.state ==1)tvCancel.setVisibility(View.VISIBLE);
            else tvCancel.setVisibility(View.GONE);
         // The listener is attached whatever the state, but a GONE view gets no taps, so only
         // state-1 rows send the callback; the position is read at tap time.
         tvCancel.setOnClickListener(v->{onItemListener.onItemSelect(getAdapterPosition());});
        }
    }
    private List<WithdrawListModel.Result> structs;
    private final OnItemListener onItemListener;
    /**
     * Shared by every ViewHolder through the inner-class reference.
     */
    public final TextFormatter textFormatter = new TextFormatter();

    public WithdrawHistoryAdapter(ArrayList<WithdrawListModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }
    @NonNull
    @Override
    public WithdrawHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.row_withdraw_history, parent, false);
        return new WithdrawHistoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawHistoryAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }
    @Override
    public void onViewAttachedToWindow(WithdrawHistoryAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(WithdrawHistoryAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return structs.size();
    }

    public void setDataSource(ArrayList<WithdrawListModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
