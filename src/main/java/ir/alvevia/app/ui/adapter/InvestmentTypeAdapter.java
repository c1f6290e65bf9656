/*
 * Shows investment types as a plain tappable list, with each row inflated from row_gateway and
 * labelled with the model's description. A tap on a row's ll_parent container reports that row's
 * current adapter position to the OnItemListener, and the caller maps the position back to its own
 * list. setDataSource replaces that list and redraws every row.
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
import ir.alvevia.app.models.InvestmentTypeModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class InvestmentTypeAdapter extends RecyclerView.Adapter<InvestmentTypeAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    /**
     * The caller's list reference, read directly by getItemCount and onBindViewHolder.
     */
    private List<InvestmentTypeModel> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        private void bind(final InvestmentTypeModel model) {
            // String.valueOf shows a null description as the text "null" instead of throwing.
            tvName.setText(String.valueOf(model.description));
            // The position is read when the tap happens. It is -1 (NO_POSITION) if the row has
            // just been unbound, so the listener should check the range before indexing.
            llParent.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }


    /**
     * The constructor accepts any List, while setDataSource takes only an ArrayList.
     */
    public InvestmentTypeAdapter(List<InvestmentTypeModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public InvestmentTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView = inflater.inflate(R.layout.row_gateway, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InvestmentTypeAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(InvestmentTypeAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(InvestmentTypeAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * Keeps the new reference and redraws every row. Later changes to the same list still need a
     * notify call before they appear.
     */
    public void setDataSource(ArrayList<InvestmentTypeModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
