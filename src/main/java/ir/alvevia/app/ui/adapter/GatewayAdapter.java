/*
 * Lists payment gateway entries by their description text and reports which row the user tapped.
 * Each holder inflates the gateway row layout once. bind writes the description and attaches a
 * click handler to the row's container, and that handler passes the row's current adapter position
 * to the shared OnItemListener. setDataSource replaces the list and refreshes all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.PaymentGatewayModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    /**
     * getItemCount and onBindViewHolder read this directly, so it must not be null. setDataSource
     * replaces it with the caller's list rather than a copy.
     */
    private List<PaymentGatewayModel> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final LinearLayout llParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        @SuppressLint("SetTextI18n")
        private void bind(PaymentGatewayModel MODEL) {
            // A null description shows as the text "null" because of String.valueOf.
            tvName.setText(String.valueOf(MODEL.description));
            // The listener is set again on every bind, so a recycled holder always reports its own
            // position. That position is read at click time through getAdapterPosition.
            llParent.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }

    public GatewayAdapter(List<PaymentGatewayModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are kept.
        View view = inflater.inflate(R.layout.row_gateway, parent, false);
        return new GatewayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull GatewayAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull GatewayAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(ArrayList<PaymentGatewayModel> structs) {
        // The constructor takes any List, but this method accepts only an ArrayList; it redraws
        // all rows at once.
        this.structs = structs;
        notifyDataSetChanged();
    }
}
