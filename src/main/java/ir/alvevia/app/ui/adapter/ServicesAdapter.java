/*
 * Shows GetServicesModel.Service titles in row_contract rows, each with its button strip shown and
 * its accepted section hidden. A tap on the row and a tap on the show button make the same
 * onItemClick call with the adapter position and empty strings, so the listener cannot tell the
 * two apart. setDataSource replaces the list and redraws every row.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.GetServicesModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    private List<GetServicesModel.Service> structs;

    /**
     * The list is stored as given, so later changes the caller makes to it show up in getItemCount
     * and the binds that follow.
     */
    public ServicesAdapter(ArrayList<GetServicesModel.Service> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_contract, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position_int) {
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
     * notifyDataSetChanged rebinds every visible row and does not run per-item change animations.
     */
    public void setDataSource(ArrayList<GetServicesModel.Service> data) {
        this.structs = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final LinearLayout llBtns;
        private final LinearLayout llParent;
        private final LinearLayout llAccepted;
        private final Button btnShow;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llBtns = itemView.findViewById(R.id.ll_btns);
            llParent = itemView.findViewById(R.id.ll_parent);
            llAccepted = itemView.findViewById(R.id.ll_accepted);
            btnShow = itemView.findViewById(R.id.btn_show);
        }

        private void bind(GetServicesModel.Service stockItem, ViewHolder holder) {
            tvName.setText(String.valueOf(stockItem.title));
            // Both visibilities are set on every bind so that a recycled row always starts in the
            // same state.
            llBtns.setVisibility(View.VISIBLE);
            llAccepted.setVisibility(View.GONE);

            // The row and the button send the same call, so a handler keyed on the position reacts
            // the same way to either tap.
            llParent.setOnClickListener(view -> onItemListener.onItemClick("", getAdapterPosition(), ""));
            btnShow.setOnClickListener(view -> onItemListener.onItemClick("", getAdapterPosition(), ""));
        }
    }
}
