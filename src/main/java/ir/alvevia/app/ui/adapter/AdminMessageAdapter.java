/*
 * Lists admin messages in row_admin_message views, one AdminMessageListModel.Row each. Each bind
 * shows the message subject in tv_bank and its createDate, converted by PersianDate, in tv_state.
 * It then wires a tap on the whole row to OnItemListener.onItemSelect with the current adapter
 * position. setDataSource swaps in a new list and redraws all rows.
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
import ir.alvevia.app.models.AdminMessageListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.List;

public class AdminMessageAdapter extends RecyclerView.Adapter<AdminMessageAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    /**
     * Shared with the caller by reference; getItemCount and onBindViewHolder read it directly, so
     * its size must not change without a matching notify call.
     */
    private List<AdminMessageListModel.Row> structs;


    public AdminMessageAdapter(List<AdminMessageListModel.Row> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_admin_message, parent, false);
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
        private final TextView tvState;
        private final LinearLayout llParent;


        public ViewHolder(final View view) {
            super(view);

            tvBank = view.findViewById(R.id.tv_bank);
            tvState = view.findViewById(R.id.tv_state);
            llParent = view.findViewById(R.id.ll_parent);

        }

        private void bind(AdminMessageListModel.Row row) {
            // A fresh PersianDate is built on every bind, so no conversion state carries from one
            // row to the next.
            PersianDate persianDate = new PersianDate();
            // String.valueOf gives the text null when subject is missing; the date goes through
            // the converter without that wrapping.
            tvBank.setText(String.valueOf(row.subject));
            tvState.setText(persianDate.convertDateTimeToPersian(row.createDate));
            llParent.setOnClickListener((view) -> {
                // The index is read when tapped rather than captured at bind, so it stays right
                // after the list is replaced.
                onItemListener.onItemSelect(getAdapterPosition());
            });

        }

    }

    public void setDataSource(ArrayList<AdminMessageListModel.Row> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
