/*
 * Shows a list of bank accounts in a RecyclerView, one row per account, and reports taps by
 * adapter position through the OnItemListener. The RecyclerView calls onCreateViewHolder to
 * inflate a row_gateway row and onBindViewHolder to fill it from the account at that index.
 * setDataSource swaps the whole list and forces a full rebind. The listener receives only a
 * position, so the caller must index into the list it supplied to find the tapped account.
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
import ir.alvevia.app.models.AccountBalanceListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {
    /**
     * Not final so setDataSource can replace it; the field holds the caller's list reference, so
     * later changes through that reference appear once the adapter is notified.
     */
    private List<AccountBalanceListModel.Account> structs;
    private final OnItemListener onItemListener;

    public BankAdapter(List<AccountBalanceListModel.Account> list, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = list;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_gateway, viewGroup, false));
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

    /**
     * Every visible row is rebound, because notifyDataSetChanged gives the RecyclerView no hint of
     * which items changed.
     */
    public void setDataSource(ArrayList<AccountBalanceListModel.Account> arrayList) {
        this.structs = arrayList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llParent;
        private final TextView tvName;

        public ViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }

        private void bind(final AccountBalanceListModel.Account account) {
            // Joins bank name and account number, so bank "A" with number "42" shows "A - 42".
            this.tvName.setText(account.bankName+ " - "+ account.accountNumber);
            // The position is read at click time, not at bind time, so it stays right after items
            // move; it is NO_POSITION (-1) if the holder has been unbound.
            this.llParent.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }
}
