/*
 * Feeds a RecyclerView with transaction rows, one row_account_history view per
 * TransactionListModel.Result. onCreateViewHolder inflates the row and caches its four TextViews,
 * and onBindViewHolder copies date, amount, remain and comments into them. A tap on the remain
 * text reports the row position to the OnItemListener. The list is held by reference and swapped
 * wholesale through setDataSource.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.TransactionListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class AccountHistoryAdapter extends RecyclerView.Adapter<AccountHistoryAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    /**
     * Same list object the caller passed in; changing it from outside without a notify call leaves
     * the view out of step with its contents.
     */
    private List<TransactionListModel.Result> structs ;




    public AccountHistoryAdapter(ArrayList<TransactionListModel.Result> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated with the parent but attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView itself does the attaching.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_account_history, parent, false);
        AccountHistoryAdapter.ViewHolder vh = new AccountHistoryAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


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

    public class ViewHolder extends RecyclerView.ViewHolder{


        private final TextView tvRemain;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvDesc;


        public ViewHolder(final View view) {
            super(view);
            
            tvDate = view.findViewById(R.id.tv_date);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvRemain = view.findViewById(R.id.tv_remain);
            tvDesc = view.findViewById(R.id.tv_desc);

        }

        private void bind(TransactionListModel.Result result) {

            // String.valueOf writes the text null for a missing field rather than throwing.
            tvDate.setText(String.valueOf(result.transactionDate));
            tvAmount.setText(String.valueOf(result.amount));
            tvRemain.setText(String.valueOf(result.remain));
            tvDesc.setText(String.valueOf(result.comments));

            tvRemain.setOnClickListener((v)->{
                // Position is read at click time, so it follows the row if items shifted since
                // binding; it is NO_POSITION (-1) while a layout update is pending.
                onItemListener.onItemSelect(getAdapterPosition());
            });

        }

    }

    public void setDataSource(ArrayList<TransactionListModel.Result> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
