/*
 * Shows a row of tag chips and highlights the chosen one, tracking it both by adapter position in
 * selected and by the last holder styled as highlighted in selectedHolder. bind highlights a row
 * when its position equals selected. A tap restyles the previous holder, reports the position to
 * the OnItemListener, then records and highlights the tapped row. setDataSource and deselectItem
 * change selected from outside, so the next bind of each row follows the new value.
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

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.HashtagModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class SocialCategoryGroupsAdapter extends RecyclerView.Adapter<SocialCategoryGroupsAdapter.ViewHolder> {

    private List<HashtagModel.Item> structs;
    private final OnItemListener onItemListener;
    /**
     * Starts at 10000, so a fresh list draws every row plain unless it has a row at that position.
     */
    private int selected = 10000;
    /**
     * Null until a row is highlighted, which is why each use of it sits inside a try that swallows
     * the exception.
     */
    private ViewHolder selectedHolder;

    public SocialCategoryGroupsAdapter(List<HashtagModel.Item> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    public void setDataSource(List<HashtagModel.Item> data) {
        structs = data;
        // Sets selected to 1000 and rebinds all rows, so with the new list only a row at position
        // 1000 would come up highlighted.
        selected = 1000;
        notifyDataSetChanged();
    }

    public class ViewHolder extends
            RecyclerView.ViewHolder {

        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        @SuppressLint("SetTextI18n")
        private void bind(final HashtagModel.Item struct) {
            // While binding, getAbsoluteAdapterPosition is the row's current position, so the
            // style is decided again each time a holder is reused.
            if (getAbsoluteAdapterPosition() == selected) {
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);
                selectedHolder = this;
            } else {
                tvName.setTypeface(G.lightSans);
                tvName.setTextColor(G.foreground);
                tvName.setBackgroundResource(R.drawable.ripple_chip);
            }

            tvName.setText(struct.text);
            tvName.setOnClickListener(view -> {

                // On the first tap selectedHolder is still null; the exception is caught and
                // nothing is restyled.
                try {
                    selectedHolder.tvName.setTypeface(G.lightSans);
                    selectedHolder.tvName.setTextColor(G.foreground);
                    selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
                } catch (Exception ignore) {
                }

                // The listener is told before selected changes, using the position read at tap
                // time rather than at bind time.
                onItemListener.onItemSelect(getAbsoluteAdapterPosition());
                selected = getAbsoluteAdapterPosition();
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);
                selectedHolder = this;
            });
        }
    }

    /**
     * This restyles the highlighted view and clears selected, so rebinding that position leaves
     * it unhighlighted.
     */
    public void deselectItem() {
        selected = RecyclerView.NO_POSITION;
        // With nothing highlighted yet, selectedHolder is null and the exception is swallowed;
        // selected has already been cleared either way.
        try {
            selectedHolder.tvName.setTypeface(G.lightSans);
            selectedHolder.tvName.setTextColor(G.foreground);
            selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
        } catch (Exception ignore) {
        }
    }
}
