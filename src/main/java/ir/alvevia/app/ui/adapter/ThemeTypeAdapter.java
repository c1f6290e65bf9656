/*
 * Shows a tappable list of plain strings in row_theme rows and reports taps back by position. Each
 * ViewHolder caches a label and the row's parent layout. Its bind sets the text and a click
 * listener that forwards the holder's current adapter position to OnItemListener.onItemSelect, so
 * the caller must map that index back into its own list. setDataSource replaces the list and
 * rebinds everything.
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

public class ThemeTypeAdapter extends RecyclerView.Adapter<ThemeTypeAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final LinearLayout llParent;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llParent = itemView.findViewById(R.id.ll_parent);
        }
        private void bind(String data){
            // String.valueOf renders a null entry as the text null.
            tvName.setText(String.valueOf(data));
            // The position is read when the tap happens rather than captured at bind time, so it
            // follows item moves; it can be RecyclerView.NO_POSITION (-1) if the row is tapped
            // while a data change is still waiting for layout.
            llParent.setOnClickListener(v->onItemListener.onItemSelect(getAdapterPosition()));
        }
    }
    /**
     * Held by reference; both the constructor and setDataSource store the caller's list itself.
     */
    private List<String> structs;
    private final OnItemListener onItemListener;
    public ThemeTypeAdapter(List<String> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }
    @NonNull
    @Override
    public ThemeTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.row_theme, parent, false);
        return new ThemeTypeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeTypeAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }
    @Override
    public void onViewAttachedToWindow(ThemeTypeAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(ThemeTypeAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    @Override
    public int getItemCount() {
        // The raw list size is used, so the list given to the constructor or to setDataSource must
        // be non-null.
        return structs.size();
    }

    public void setDataSource(ArrayList<String> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
