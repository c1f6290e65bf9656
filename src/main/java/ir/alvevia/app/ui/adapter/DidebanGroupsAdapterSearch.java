/*
 * Shows a list of group rows whose text is the model's text followed by its count in parentheses,
 * and marks one row as selected by giving it G.blackSans while all others get G.lightSans. The
 * adapter keeps the selected position and the holder last drawn as selected. bind reads both to
 * choose the typeface, and a click updates both. Clicks are reported to the OnItemListener by
 * position, and setDataSource swaps the whole list and redraws every row.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.DidebanGroupsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class DidebanGroupsAdapterSearch extends RecyclerView.Adapter<DidebanGroupsAdapterSearch.ViewHolder> {

    private final OnItemListener onItemListener;
    /**
     * Position of the highlighted row; starting at 0 means the first row is drawn with G.blackSans
     * before any click.
     */
    private int selected = 0;
    /**
     * Holder last drawn as selected, used to reset its typeface when another row is clicked; it is
     * null until a row at the selected position has been bound or clicked.
     */
    private ViewHolder selectedHolder;
    private List<DidebanGroupsModel> structs;

    public DidebanGroupsAdapterSearch(List<DidebanGroupsModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public DidebanGroupsAdapterSearch.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_dideban_groups_search, viewGroup, false);

        DidebanGroupsAdapterSearch.ViewHolder viewHolder = new DidebanGroupsAdapterSearch.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DidebanGroupsAdapterSearch.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model
        DidebanGroupsModel m = structs.get(position);
        viewHolder.bind(m);
    }

    @Override
    public void onViewAttachedToWindow(DidebanGroupsAdapterSearch.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(DidebanGroupsAdapterSearch.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        private void bind(DidebanGroupsModel model) {

            // The typeface is set in both branches on every bind because holders are recycled and
            // would otherwise keep the face of the row they showed before.
            if (getAdapterPosition() == selected) {
                tvName.setTypeface(G.blackSans);
                selectedHolder = this;
            } else {
                tvName.setTypeface(G.lightSans);
            }

            // For example, text "Banks" with count 12 shows "Banks (12) ".
            tvName.setText(model.text + " (" + model.count + ") ");

            tvName.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));

            tvName.setOnClickListener(v -> {
                // The previous holder goes back to G.lightSans first, and the empty catch lets the
                // click continue while selectedHolder is still null. Then the listener is told,
                // and selected and selectedHolder move to this row: clicking position 3 while 0 is
                // selected sets 0 to G.lightSans and 3 to G.blackSans.
                try {
                    selectedHolder.tvName.setTypeface(G.lightSans);
                } catch (Exception e) {
                }
                onItemListener.onItemSelect(getAdapterPosition());
                selected = getAdapterPosition();
                tvName.setTypeface(G.blackSans);
                selectedHolder = this;
            });

        }
    }

    /**
     * Replaces the list reference and rebinds all rows; selected keeps its old index, so the row
     * at that index in the new list is drawn as selected.
     */
    public void setDataSource(List<DidebanGroupsModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
