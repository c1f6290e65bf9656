/*
 * Shows a list of strings as clickable rows, one row_gateway layout per entry, and reports the
 * clicked row's position to an OnItemListener. Each bind writes the row's text and sets that row's
 * click listener. setDataSource swaps the list and redraws every row.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class ExpirationTypeAdapter extends RecyclerView.Adapter<ExpirationTypeAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    private List<String> structs;

    /**
     * Keeps the given list itself rather than a copy, so changes made to it elsewhere show up once
     * the adapter is notified.
     */
    public ExpirationTypeAdapter(List<String> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ExpirationTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_gateway, parent, false);
        return new ExpirationTypeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExpirationTypeAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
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
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound and
     * no per-item change animations run.
     */
    public void setDataSource(ArrayList<String> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        private void bind(String name) {
            tvName.setText(String.valueOf(name));

            // The position is read when the row is clicked, not when it is bound, so a row that
            // has moved since then still reports its current index. While a change is pending it
            // can be RecyclerView.NO_POSITION (-1).
            llParent.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }
}
