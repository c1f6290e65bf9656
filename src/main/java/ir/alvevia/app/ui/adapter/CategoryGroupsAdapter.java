/*
 * Shows GetCategoryModel titles as a row of chips and tracks one highlighted chip by its index,
 * starting at position 0. Every ViewHolder shares the adapter fields selected and selectedHolder.
 * bind draws a chip highlighted when its position equals selected. A click restyles the recorded
 * holder as plain, reports the tapped position to OnItemListener, then highlights and records the
 * tapped chip. deselectItem lets the caller clear the highlight from outside, and the fonts and
 * colors come from the shared values in G.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.GetCategoryModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class CategoryGroupsAdapter extends RecyclerView.Adapter<CategoryGroupsAdapter.ViewHolder> {

    private List<GetCategoryModel> structs;

    /**
     * Compared against each holder's adapter position in bind. RecyclerView.NO_POSITION matches no
     * bound row, so after deselectItem no chip binds highlighted until the next click.
     */
    private int selected = 0;
    /**
     * The holder last drawn highlighted, kept so a click or deselectItem can restyle it at once
     * without a rebind. It stays null until such a holder is bound or clicked, and the surrounding
     * try blocks absorb that case.
     */
    private ViewHolder selectedHolder;
    private final OnItemListener onItemListener;

    public CategoryGroupsAdapter(List<GetCategoryModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_dideban_groups, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(structs.get(position));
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
     * Stores the passed list itself and redraws every row. selected is kept, so the chip at the
     * same index is highlighted in the new data.
     */
    public void setDataSource(List<GetCategoryModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
        }

        /**
         * Runs on every rebind, so it resets both the chip style and the click listener each time
         * a holder is reused.
         */
        private void bind(GetCategoryModel result) {
            // highlight the currently selected position (initially 0)
            if (getAdapterPosition() == selected) {
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);

                selectedHolder = this;
            } else {
                tvName.setTypeface(G.lightSans);
                tvName.setTextColor(G.foreground);
                tvName.setBackgroundResource(R.drawable.ripple_chip);
            }

            tvName.setText(result.title);

            // Worked case: selected is 0 and position 3 is tapped. The holder showing 0 turns
            // plain, the listener receives 3, selected becomes 3, and this chip switches to the
            // black font, white text and selected drawable.
            tvName.setOnClickListener(v -> {
                try {
                    selectedHolder.tvName.setTypeface(G.lightSans);
                    selectedHolder.tvName.setTextColor(G.foreground);
                    selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
                } catch (Exception ignored) {
                }

                // The callback runs before selected and the styling are updated, so a deselectItem
                // call made from inside onItemSelect is overridden by this same click.
                onItemListener.onItemSelect(getAdapterPosition());

                selected = getAdapterPosition();

                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);

                selectedHolder = this;
            });
        }
    }

    /**
     * This restyles the last highlighted chip as plain and clears `selected`, so no position is
     * drawn highlighted again when it next binds.
     */
    public void deselectItem() {
        selected = RecyclerView.NO_POSITION;
        try {
            selectedHolder.tvName.setTypeface(G.lightSans);
            selectedHolder.tvName.setTextColor(G.foreground);
            selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
        } catch (Exception ignored) {
        }
    }
}
