/*
 * Lists a customer's bank accounts in row_bank_account views and exposes two row actions to
 * OnItemListener, both keyed by adapter position: cancel through onItemSelect and set-default
 * through onItemClick. Binding shows bank title, account type title, IBAN and status title. It
 * then decides from isApproved, isDefault and status which of the cancel, set-default and default
 * markers appear. setDataSource replaces the list and redraws every row.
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
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    private List<CustomerInfoModel.BankAccount> structs;
    public final TextFormatter textFormatter = new TextFormatter();


    public BankAccountAdapter(List<CustomerInfoModel.BankAccount> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_bank_account, parent, false);
        ViewHolder vh = new ViewHolder(view);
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

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView tvBank;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvState;
        private final LinearLayout llParent;
        private final TextView tvCancel;
        private final TextView tvDefault;
        private final TextView tvSetDefault;


        public ViewHolder(final View view) {
            super(view);

            tvBank = view.findViewById(R.id.tv_bank);
            tvDate = view.findViewById(R.id.tv_date);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvState = view.findViewById(R.id.tv_state);
            llParent = view.findViewById(R.id.ll_parent);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvDefault = view.findViewById(R.id.tv_default);
            tvSetDefault = view.findViewById(R.id.tv_set_default);

        }

        private void bind(CustomerInfoModel.BankAccount bankAccount) {

            tvBank.setText(String.valueOf(bankAccount.bankTitle));
            // tvDate and tvAmount carry the account type title and the IBAN here, not a date or an
            // amount.
            tvDate.setText(String.valueOf(bankAccount.accountTypeTitle));
            tvAmount.setText(String.valueOf(bankAccount.iban));
            tvState.setText(String.valueOf(bankAccount.statusTitle));

            tvCancel.setOnClickListener((view) -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });

            tvSetDefault.setOnClickListener((view) -> {
                // Empty strings fill the other arguments; the listener tells the two actions apart
                // only by which method is called.
                onItemListener.onItemClick("", getAdapterPosition(), "");
            });

            // Cancel shows only for an account that is neither approved nor at status 4. For
            // example, isApproved false with status 1 shows cancel and hides set-default, while
            // isApproved true with status 2 hides cancel.
            if (bankAccount.isApproved || bankAccount.status == 4) {
                tvCancel.setVisibility(View.GONE);

                // Set-default therefore shows only for an approved account that is not default and
                // not at status 4. Status 4 hides both actions: isApproved false with status 4
                // leaves neither cancel nor set-default visible.
                if (bankAccount.isDefault || bankAccount.status == 4) {
                    tvSetDefault.setVisibility(View.GONE);
                } else {
                    tvSetDefault.setVisibility(View.VISIBLE);
                }
            } else {
                tvCancel.setVisibility(View.VISIBLE);
                tvSetDefault.setVisibility(View.GONE);
            }

            // The default marker depends on isDefault alone, whatever the approval state, and is
            // set in both branches so a recycled view drops the marker from its previous item.
            if (bankAccount.isDefault) {
                tvDefault.setVisibility(View.VISIBLE);
            } else {
                tvDefault.setVisibility(View.GONE);
            }

        }

    }


    public void setDataSource(ArrayList<CustomerInfoModel.BankAccount> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
