/*
 * Lists plain strings as tappable rows and reports the tapped row's position to the listener
 * through onItemSelect. setDataSource replaces the list and redraws all rows.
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
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class NumberTypeAdapter extends RecyclerView.Adapter<NumberTypeAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    /**
     * Held by reference and read for every bind and count, so it must not be null.
     */
    private List<String> structs;

    public NumberTypeAdapter(List<String> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public NumberTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_number, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NumberTypeAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * Replaces the list wholesale and redraws every row, since no finer change information is
     * given.
     */
    public void setDataSource(ArrayList<String> list) {
        this.structs = list;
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


        private void bind(String struct) {
            // String.valueOf turns a null entry into the text "null" rather than throwing.
            tvName.setText(String.valueOf(struct));
            // The click reads getAdapterPosition when tapped, not the bound position, so the
            // reported index follows later inserts or moves. It can be RecyclerView.NO_POSITION
            // while an update is pending.
            llParent.setOnClickListener(view -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }
}
