/*
 * Shows a list of strings as chips, highlighting one by index starting at position 0, and reports
 * the tapped index to OnItemListener. bind highlights the holder whose position equals the shared
 * selected field. A click first un-styles the last recorded holder, then styles and records the
 * tapped one. The highlighted text uses G.background as its color.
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
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class ChartTypeAdapter extends RecyclerView.Adapter<ChartTypeAdapter.ViewHolder> {

    private List<String> structs;

    /**
     * Only a click changes this index, so it stays 0 until the first tap and survives data
     * changes.
     */
    private int selected = 0;
    /**
     * The last holder drawn highlighted, which clicks and deselectItem restyle directly. While it
     * is null, the exception is caught and ignored.
     */
    private ViewHolder selectedHolder;
    private final OnItemListener onItemListener;

    public ChartTypeAdapter(List<String> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_chart, parent, false);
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
     * Replaces the list and redraws. selected is not reset, so the chip at the same index is
     * highlighted again.
     */
    public void setDataSource(List<String> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
        }

        private void bind(String result) {
            // highlight the currently selected position (initially 0)
            if (getAdapterPosition() == selected) {
                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.background);
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);

                selectedHolder = this;
            } else {
                tvName.setTypeface(G.lightSans);
                tvName.setTextColor(G.foreground);
                tvName.setBackgroundResource(R.drawable.ripple_chip);
            }

            tvName.setText(String.valueOf(result));

            // Example: selected is 0 and index 2 is tapped. Holder 0 goes plain, the listener
            // receives 2 before selected becomes 2, and this chip takes the black font,
            // background-colored text and selected drawable.
            tvName.setOnClickListener(v -> {
                try {
                    selectedHolder.tvName.setTypeface(G.lightSans);
                    selectedHolder.tvName.setTextColor(G.foreground);
                    selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
                } catch (Exception ignored) {
                }

                onItemListener.onItemSelect(getAdapterPosition());

                selected = getAdapterPosition();

                tvName.setTypeface(G.blackSans);
                tvName.setTextColor(G.background);
                tvName.setBackgroundResource(R.drawable.ripple_chip_selectted);

                selectedHolder = this;
            });
        }
    }

    /**
     * Restyles only the recorded chip and leaves selected as it is, so that position is drawn
     * highlighted again whenever it next binds.
     */
    public void deselectItem() {
        try {
            selectedHolder.tvName.setTypeface(G.lightSans);
            selectedHolder.tvName.setTextColor(G.foreground);
            selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
        } catch (Exception ignored) {
        }
    }
}
