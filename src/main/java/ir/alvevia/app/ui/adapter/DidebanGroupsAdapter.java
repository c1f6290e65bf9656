/*
 * Shows group chips labeled with each group's text and count, and keeps one chip styled as
 * selected. The selected index starts at 0. bind styles each chip by comparing its position with
 * that index and remembers the selected holder. A click restyles that holder as plain, tells the
 * OnItemListener, and marks the clicked chip, while resetSelected moves the selection back to the
 * first chip.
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
import ir.alvevia.app.models.DidebanGroupsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class DidebanGroupsAdapter extends RecyclerView.Adapter<DidebanGroupsAdapter.ViewHolder> {

    /**
     * Index of the selected chip, shared by all holders and compared in bind so recycled chips get
     * the right style.
     */
    private int selected = 0;
    private final OnItemListener onItemListener;
    /**
     * The holder last styled as selected, so a click can restyle it without rebinding the whole
     * list.
     */
    private ViewHolder selectedHolder;

    private List<DidebanGroupsModel> structs;

    public DidebanGroupsAdapter(List<DidebanGroupsModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_dideban_groups, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i));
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
     * Replaces the list but leaves the selected index as is, so the chip at the same position
     * stays selected after the swap.
     */
    public void setDataSource(List<DidebanGroupsModel> limitationHistoryModels, RecyclerView recyclerView) {
        structs = limitationHistoryModels;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        @SuppressLint("NotifyDataSetChanged")
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        private void bind(DidebanGroupsModel dateModel) {
            // Both branches set font, color and background, so a recycled chip never keeps the
            // selected look from another position.
            if (getAbsoluteAdapterPosition() == selected) {
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);
                selectedHolder = this;
            }
            else {
                tvName.setTypeface(G.lightSans);
                tvName.setTextColor(G.foreground);
                tvName.setBackgroundResource(R.drawable.ripple_chip);
            }
            // The label is the group text, two spaces, the count and a trailing space.
            tvName.setText(dateModel.text + "  " + dateModel.count + " ");
            tvName.setOnClickListener(v -> {
                // The previously selected chip is restyled as plain first. Any exception from that
                // restyle is ignored, so the click still goes through.
                try {
                    selectedHolder.tvName.setTypeface(G.lightSans);
                    selectedHolder.tvName.setTextColor(G.foreground);
                    selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
                }
                catch (Exception e) {}
                // The listener is told before selected changes, and the chip is restyled directly
                // with no notify call.
                onItemListener.onItemSelect(getAbsoluteAdapterPosition());
                selected = getAbsoluteAdapterPosition();
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.context.getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);
                selectedHolder = this;
            });
            tvName.setOnLongClickListener(v -> {
                // A long press passes the position with empty strings, and returning false leaves
                // the press unconsumed.
                onItemListener.onItemClick("", getAbsoluteAdapterPosition(), "");
                return false;
            });
        }
    }

    /**
     * Resets to the first chip; notifyDataSetChanged is needed because only bind applies the
     * selected style by position.
     */
    public void resetSelected() {
        selected = 0;
        notifyDataSetChanged();
    }

}
