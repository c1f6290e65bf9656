/*
 * Shows a list of AccountBalanceListModel.Remain entries in row_request_deposit rows, each with a
 * radio button labelled with jalaliDate and the amount with thousand separators. Selection lives
 * in two places that work together: selectedPosition survives view recycling and decides the
 * checked state during bind, while lastSelected holds the button that must be unchecked when
 * another one is checked. Checking a button and tapping a row's container both report through
 * OnItemListener.onItemSelect with the adapter position. Until a row is selected, binding row 0
 * checks it, so the listener hears about position 0 as soon as that row is shown.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.AccountBalanceListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class RequestDepositAdapter extends RecyclerView.Adapter<RequestDepositAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<AccountBalanceListModel.Remain> structs;
    /**
     * The RadioButton checked most recently. It refers to a view rather than a position, so after
     * recycling it can belong to a row that now shows a different item.
     */
    private RadioButton lastSelected;
    /** Adapter position of the checked row, or -1 until row 0 is checked by default. */
    private int selectedPosition = -1;

    public RequestDepositAdapter(List<AccountBalanceListModel.Remain> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds the view itself.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_request_deposit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position_int) {
        // The holder passed in is the same object that bind runs on, so inside bind holder.rbDate
        // is this row's own rbDate.
        holder.bind(structs.get(position_int), holder);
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
     * Resetting selectedPosition to -1 lets row 0 of the new list be checked again by default on
     * its next bind.
     */
    public void setDataSource(ArrayList<AccountBalanceListModel.Remain> data) {
        this.structs = data;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton rbDate;
        private final TextView tvRoof;
        private final LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);
            rbDate = itemView.findViewById(R.id.rb_date);
            tvRoof = itemView.findViewById(R.id.tv_roof);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        private void bind(AccountBalanceListModel.Remain stockItem, ViewHolder holder) {
            rbDate.setText(String.valueOf(stockItem.jalaliDate));
            // A negative amount is written back into the model as zero before display, so the list
            // item itself is changed, for example -500 becomes 0.
            if (stockItem.amount < 0)
                stockItem.amount = 0L;
            tvRoof.setText(textFormatter.addThousandSeparatorLong(stockItem.amount));

            // A tap on the container reports the position but leaves the radio button unchanged.
            llParent.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));

            // single selection: uncheck the previously selected radio button
            rbDate.setOnCheckedChangeListener(null);
            // No listener is attached during this call, so restoring the state from
            // selectedPosition reports nothing and leaves selectedPosition unchanged.
            rbDate.setChecked(getAdapterPosition() == selectedPosition);
            if (rbDate.isChecked())
                lastSelected = rbDate;
            rbDate.setOnCheckedChangeListener((compoundButton, b) -> {
                // Trace with A checked and B tapped: B's listener gets true and unchecks A. A's
                // listener then gets false, sees lastSelected equal to its own button and does
                // nothing. B then becomes lastSelected and its position is stored and reported.
                if (lastSelected != null && lastSelected != holder.rbDate) {
                    lastSelected.setChecked(false);
                }
                if (b) {
                    lastSelected = holder.rbDate;
                    selectedPosition = getAdapterPosition();
                    onItemListener.onItemSelect(getAdapterPosition());
                }
            });

            // The listener is attached before this line, so checking row 0 runs it and reports
            // position 0 as selected. This happens only while no row has been selected yet.
            if (selectedPosition == -1 && getAdapterPosition() == 0)
                rbDate.setChecked(true);
        }
    }
}
