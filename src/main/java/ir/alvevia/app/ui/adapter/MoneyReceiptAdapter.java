/*
 * Shows a list of money receipt records as rows, one per Result, with bank account, Jalali date,
 * amount with thousand separators, state title and category. A tap on a row's card reports its
 * position through onItemSelect. Some receipts also show a cancel label, and a tap on it reports
 * the position through onItemClick. The adapter keeps the caller's list by reference, and
 * setDataSource swaps in a new list and redraws every row.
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
import ir.alvevia.app.models.MoneyReceiptListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class MoneyReceiptAdapter extends RecyclerView.Adapter<MoneyReceiptAdapter.ViewHolder> {
    /**
     * One formatter is created per adapter and shared by every holder through the outer instance.
     */
    public final TextFormatter textFormatter;
    private final OnItemListener onItemListener;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<MoneyReceiptListModel.Result> structs;

    public MoneyReceiptAdapter(List<MoneyReceiptListModel.Result> structs, OnItemListener onItemListener) {
        this.textFormatter = new TextFormatter();
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public MoneyReceiptAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the parent
        // still supplies the layout params.
        View v = inflater.inflate(R.layout.row_money_receipt, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MoneyReceiptAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public int getItemCount() {
        return structs.size();
    }

    public void setDataSource(ArrayList<MoneyReceiptListModel.Result> list) {
        this.structs = list;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvState;
        private final LinearLayout llParent;
        private final TextView tv_type;
        private final TextView tvCancel;



        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvState = itemView.findViewById(R.id.tv_state);
            tv_type = itemView.findViewById(R.id.tv_type);
            llParent = itemView.findViewById(R.id.ll_parent);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }


        private void bind(MoneyReceiptListModel.Result struct) {
            tvBank.setText(String.valueOf(struct.bankAccountDescription));

            tvDate.setText(String.valueOf(struct.createdJalali));
            tvAmount.setText(textFormatter.addThousandSeparatorInt(struct.amount));

            tvState.setText(String.valueOf(struct.stateTitle));
            tv_type.setText(struct.categoryTitle);
            // Cancel is offered only when state is neither 3 nor 4 and the category title equals
            // the fixed literal. For example, state 2 with that title shows it, while state 3
            // hides it. categoryTitle must be non-null because equals is called on it. Both
            // branches set visibility because a recycled holder keeps the last row's value.
            if (struct.state != 4 && struct.state != 3 && struct.categoryTitle.equals("فیش عادی")) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }


            // Listeners are re-attached on each bind and read the position at click time, so they
            // report where the row is now rather than where it was bound.
            llParent.setOnClickListener(view -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
            tvCancel.setOnClickListener(view -> {
                onItemListener.onItemClick("",getAdapterPosition(),"");
            });

        }
    }
}
