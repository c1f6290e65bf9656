/*
 * Shows branch results as rows of their titles in a RecyclerView and reports a tapped row by its
 * adapter position through the OnItemListener. It reuses the row_gateway layout, so its rows match
 * the bank list. onCreateViewHolder inflates a row, onBindViewHolder fills it from the result at
 * that index, and setDataSource replaces the list and rebinds every row. The caller maps the
 * reported position back to its own list.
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
import ir.alvevia.app.models.GetBranchesByFilterModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setDataSource; the adapter keeps the reference it is given, so the
     * caller's list and this field are the same object.
     */
    private List<GetBranchesByFilterModel.Result> structs;
    private final OnItemListener onItemListener;

    public BranchAdapter(List<GetBranchesByFilterModel.Result> list, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = list;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_gateway, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i));
    }

    public void onViewAttachedToWindow(ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
    }

    public void onViewDetachedFromWindow(ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    public int getItemCount() {
        return this.structs.size();
    }

    /**
     * Swaps in the new list, then notifyDataSetChanged makes the RecyclerView rebind all rows,
     * since no finer change is reported.
     */
    public void setDataSource(ArrayList<GetBranchesByFilterModel.Result> arrayList) {
        this.structs = arrayList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llParent;
        private final TextView tvName;

        public ViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }

        private void bind(final GetBranchesByFilterModel.Result result) {
            // String.valueOf turns a null title into the text "null" instead of throwing.
            this.tvName.setText(String.valueOf(result.title));
            // Position is looked up when the row is clicked, so it follows moves in the list; it
            // is -1 if the holder is no longer bound.
            this.llParent.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }
}
