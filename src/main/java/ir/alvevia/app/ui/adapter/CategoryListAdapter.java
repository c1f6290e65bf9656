/*
 * Lists CategoryTypeModel titles as tappable rows and forwards the tapped row's position to
 * OnItemListener, without drawing any highlight itself. The type value fixed at construction picks
 * the row layout for every holder. setDataSource and getDataSource swap and expose the backing
 * list.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.CategoryTypeModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private List<CategoryTypeModel> structs;
    private int selected = 0, type;
    private ViewHolder selectedHolder;
    private final OnItemListener onItemListener;

    public CategoryListAdapter(List<CategoryTypeModel> structs, OnItemListener onItemListener, int type) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Only type 2 uses the small row layout. Any other value falls through to the regular one,
        // and the viewType argument plays no part.
        if (type == 2) {
            view = inflater.inflate(R.layout.row_dideban_groups_small, parent, false);
        } else
            view = inflater.inflate(R.layout.row_dideban_groups, parent, false);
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

    public void setDataSource(List<CategoryTypeModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
    /**
     * Returns the live list reference, so rows redraw after edits made through it only when a
     * notify call such as setDataSource follows.
     */
    public List<CategoryTypeModel> getDataSource() {
        return structs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
        }

        private void bind(CategoryTypeModel result) {
            tvName.setText(result.title);

            // The position is read when the row is tapped, not captured at bind, so it follows
            // later moves. RecyclerView returns NO_POSITION (-1) if the row is no longer in the
            // adapter.
            tvName.setOnClickListener(v -> onItemListener.onItemSelect(getAbsoluteAdapterPosition()));
        }
    }
}
