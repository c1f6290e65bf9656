/*
 * Lists twelve sort options and marks the active one with an image, using the app-wide string
 * G.FILTER as the current selection. Each option is tied to a fixed row index: rows 0 and 1 are
 * the VOL pair, 2 and 3 CUP, then TODAY_PL, PL, WORTH and PORTFO, each given as HTL then LTH.
 * Binding reads G.FILTER to decide which row shows the image. A click writes the chosen value
 * through SharedPreferenceHelper under G.FILTER_TYPE and into G.FILTER, then tells the
 * OnItemListener. The label list must therefore be in that same order.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    /**
     * A helper created for each adapter. Only the click handler uses it, to store the chosen
     * filter string with G.context.
     */
    SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper();
    private String SYMBOL_HTL = "SYMBOL_HTL";
    private String SYMBOL_LTH = "SYMBOL_LTH";
    private List<String> structs;

    public FilterAdapter(List<String> structs, OnItemListener onItemListener, String Tab) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_filter, parent, false);
        return new FilterAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, int position) {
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
     * Swaps the labels and rebinds every row. G.FILTER is not changed, so the image stays on the
     * same index even if the new list orders its labels differently.
     */
    public void setDataSource(ArrayList<String> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final LinearLayout llParent;
        /**
         * The check image. Every bind that does not throw sets it to either VISIBLE or GONE, so a
         * recycled row never keeps the mark from the label it showed before.
         */
        private final ImageView imgState;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgState = itemView.findViewById(R.id.img_state);
            llParent = itemView.findViewById(R.id.ll_parent);

        }

        /**
         * Shows the image only when this row's index equals the index tied to G.FILTER. For
         * example, with G.FILTER set to "CUP_LTH" only row 3 shows it and all the other rows hide
         * it. A G.FILTER value outside the twelve names makes bind throw IllegalStateException. A
         * null value makes the string switch throw NullPointerException.
         */
        private void bind(String name) {
            tvName.setText(String.valueOf(name));

            switch (G.FILTER) {
                case "VOL_HTL":
                    if (getAbsoluteAdapterPosition() == 0) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "VOL_LTH":
                    if (getAbsoluteAdapterPosition() == 1) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "CUP_HTL":
                    if (getAbsoluteAdapterPosition() == 2) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "CUP_LTH":
                    if (getAbsoluteAdapterPosition() == 3) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "TODAY_PL_HTL":
                    if (getAbsoluteAdapterPosition() == 4) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "TODAY_PL_LTH":
                    if (getAbsoluteAdapterPosition() == 5) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "PL_HTL":
                    if (getAbsoluteAdapterPosition() == 6) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "PL_LTH":
                    if (getAbsoluteAdapterPosition() == 7) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "WORTH_HTL":
                    if (getAbsoluteAdapterPosition() == 8) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "WORTH_LTH":
                    if (getAbsoluteAdapterPosition() == 9) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "PORTFO_HTL":
                    if (getAbsoluteAdapterPosition() == 10) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;

                case "PORTFO_LTH":
                    if (getAbsoluteAdapterPosition() == 11) imgState.setVisibility(View.VISIBLE);
                    else imgState.setVisibility(View.GONE);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + G.FILTER);
            }
            llParent.setOnClickListener(view -> {
                // A click can arrive after the row was removed, or before a pending layout
                // finishes, when the position is NO_POSITION. Returning here keeps such a click
                // from reaching the default case below.
                if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Each index maps to the same string as in bind, so both switches must change
                // together when an option is added or reordered. The stored preference and
                // G.FILTER both hold the new value before the listener runs.
                switch (getAbsoluteAdapterPosition()) {
                    case 0:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "VOL_HTL", G.context);
                        G.FILTER = "VOL_HTL";
                        break;

                    case 1:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "VOL_LTH", G.context);
                        G.FILTER = "VOL_LTH";
                        break;

                    case 2:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "CUP_HTL", G.context);
                        G.FILTER = "CUP_HTL";
                        break;

                    case 3:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "CUP_LTH", G.context);
                        G.FILTER = "CUP_LTH";
                        break;

                    case 4:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "TODAY_PL_HTL", G.context);
                        G.FILTER = "TODAY_PL_HTL";
                        break;

                    case 5:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "TODAY_PL_LTH", G.context);
                        G.FILTER = "TODAY_PL_LTH";
                        break;

                    case 6:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "PL_HTL", G.context);
                        G.FILTER = "PL_HTL";
                        break;

                    case 7:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "PL_LTH", G.context);
                        G.FILTER = "PL_LTH";
                        break;

                    case 8:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "WORTH_HTL", G.context);
                        G.FILTER = "WORTH_HTL";
                        break;

                    case 9:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "WORTH_LTH", G.context);
                        G.FILTER = "WORTH_LTH";
                        break;

                    case 10:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "PORTFO_HTL", G.context);
                        G.FILTER = "PORTFO_HTL";
                        break;

                    case 11:
                        sharedPreferenceHelper.saveString(G.FILTER_TYPE, "PORTFO_LTH", G.context);
                        G.FILTER = "PORTFO_LTH";
                        break;

                    // A position beyond 11 throws; a row that no longer has a position is ignored. The
                    // message reports the current filter, not the position.
                    default:
                        throw new IllegalStateException("Unexpected value: " + G.FILTER);
                }
                // The adapter does not rebind its own rows after a click. The image moves to the
                // clicked row only when something rebinds them, such as a notify call made by the
                // listener or setDataSource.
                onItemListener.onItemSelect(getAbsoluteAdapterPosition());
            });
        }
    }
}
