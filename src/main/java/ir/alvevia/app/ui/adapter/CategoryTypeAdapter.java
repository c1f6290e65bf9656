/*
 * Binds CategoryTypeModel titles into row_gateway rows and reports a tap on a row's container to
 * OnItemListener as that row's adapter position. No selection state is kept. setDataSource
 * replaces the whole list reference and redraws every row.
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
import ir.alvevia.app.models.CategoryTypeModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryTypeAdapter extends RecyclerView.Adapter<CategoryTypeAdapter.ViewHolder> {

    private List<CategoryTypeModel> structs;

    private final OnItemListener onItemListener;

    /**
     * Keeps the given list as is. getItemCount and bind read it directly, so it must not be null.
     */
    public CategoryTypeAdapter(List<CategoryTypeModel> structs, OnItemListener onItemListener) {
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
     * Accepts only an ArrayList, although the constructor takes any List. The passed list is
     * stored as is, not copied.
     */
    public void setDataSource(ArrayList<CategoryTypeModel> structs) {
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

        private void bind(CategoryTypeModel result) {
            // String.valueOf turns a null title into the text null instead of throwing.
            tvName.setText(String.valueOf(result.title));

            // The listener sits on the ll_parent container, so a tap anywhere on the row counts.
            // The position is read at tap time.
            llParent.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }
}
