/*
 * Shows a customer's earned point records, one row each with the earning title, the date converted
 * by PersianDate, and the count. The adapter keeps the list it is given and binds rows from it by
 * position. setDataSource replaces that list and redraws every row.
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
import ir.alvevia.app.models.CustomerEarningByFilterModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CustomerPointListAdapter extends RecyclerView.Adapter<CustomerPointListAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<CustomerEarningByFilterModel.Result> structs;
    private ViewHolder expandedImg;

    public CustomerPointListAdapter(ArrayList<CustomerEarningByFilterModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_points, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i), viewHolder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }


    /**
     * The list is kept by reference, and every visible row is rebound.
     */
    public void setDataSource(ArrayList<CustomerEarningByFilterModel.Result> limitationHistoryModels, int total) {
        structs = limitationHistoryModels;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate, tvAmount, tvState;

        @SuppressLint("NotifyDataSetChanged")
        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_count);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
        private void bind(CustomerEarningByFilterModel.Result result, ViewHolder holder) {
            // A new PersianDate is made on every bind to convert the record's date for display.
            PersianDate persianDate = new PersianDate();

            // String.valueOf turns a null title into the text "null" rather than throwing.
            tvState.setText(String.valueOf(result.earningItemTitle));
            tvDate.setText(persianDate.convertDateTimeToPersianSimple(result.date));
            // The count is printed with toString, without the thousand separator the other
            // adapters apply to their amounts.
            tvAmount.setText(result.count.toString());
        }
    }




}
