/*
 * Lists bank deposit accounts by their full account number in the shared row_gateway layout, one
 * AllBankDepositsModel.Result per row. Binding fills tv_name and sets a click on the whole row
 * that reports the row's current adapter position to OnItemListener.onItemSelect. The list is kept
 * by reference and replaced through setDataSource, which redraws all rows.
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
import ir.alvevia.app.models.AllBankDepositsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class AllBankDepositAdapter extends RecyclerView.Adapter<AllBankDepositAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    private List<AllBankDepositsModel.Result> structs;


    public AllBankDepositAdapter(List<AllBankDepositsModel.Result> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the row its layout params.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_gateway, parent, false);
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

        private final TextView tvName;
        private final LinearLayout llParent;


        public ViewHolder(final View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            llParent = view.findViewById(R.id.ll_parent);

        }

        private void bind(AllBankDepositsModel.Result result) {

            // Only fullAccountNumber is shown; String.valueOf turns a null value into the text
            // null.
            tvName.setText(String.valueOf(result.fullAccountNumber));

            llParent.setOnClickListener((view) -> {
                // The position comes from getAdapterPosition at tap time, so it matches the
                // current list even after setDataSource; it is NO_POSITION (-1) while a layout
                // update is pending.
                onItemListener.onItemSelect(getAdapterPosition());
            });

        }

    }

    public void setDataSource(ArrayList<AllBankDepositsModel.Result> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
