/*
 * Lists ParentalControlModel.Result entries by full name in row_gateway rows and passes the tapped
 * row's adapter position to OnItemListener. No selection is tracked. setDataSource swaps the whole
 * list and redraws every row.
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
import ir.alvevia.app.models.ParentalControlModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class ChildsAdapter extends RecyclerView.Adapter<ChildsAdapter.ViewHolder> {

    /**
     * The backing list, read directly by getItemCount and bind, so it must not be null.
     */
    private List<ParentalControlModel.Result> structs;

    private final OnItemListener onItemListener;

    public ChildsAdapter(List<ParentalControlModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_gateway, parent, false);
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
     * Stores the given ArrayList itself, so later edits to it show only after another notify.
     */
    public void setDataSource(ArrayList<ParentalControlModel.Result> structs) {
        this.structs = structs;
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

        private void bind(ParentalControlModel.Result result) {
            // fullName goes through String.valueOf, so a null value shows as the text null.
            tvName.setText(String.valueOf(result.fullName));

            // The position is looked up at tap time. It is NO_POSITION (-1) when the row has left
            // the adapter.
            llParent.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }
}
