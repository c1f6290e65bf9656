/*
 * Lists IPOModel.Ipo entries as rows showing a symbol and one of two type labels, and reports row
 * taps by adapter position to an OnItemListener. Each holder caches its views once, and bind fills
 * them and sets the click handler on every bind. setDataSource swaps the list and redraws all
 * rows.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.IPOModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class IPOAdapter extends RecyclerView.Adapter<IPOAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    /**
     * getItemCount and onBindViewHolder read this directly, so it must not be null. It holds the
     * caller's list, which setDataSource replaces.
     */
    private List<IPOModel.Ipo> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvType;
        private final FrameLayout llParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        @SuppressLint("SetTextI18n")
        private void bind(IPOModel.Ipo ipo) {
            tvName.setText(String.valueOf(ipo.symbol));
            // Type 2 gets the first label. Every other value, including values not otherwise
            // expected, falls through to the second.
            if (ipo.type == 2) {
                tvType.setText("پذیره نویسی");
            } else {
                tvType.setText("عرضه اولیه");
            }
            // The handler is set on each bind, and it reads the position at tap time, so moved or
            // recycled rows report their current index.
            llParent.setOnClickListener(v -> {
                onItemListener.onItemSelect(getAdapterPosition());
            });
        }
    }

    public IPOAdapter(List<IPOModel.Ipo> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false since RecyclerView adds the row; parent only supplies the layout
        // params.
        View view = inflater.inflate(R.layout.row_ipo_order, parent, false);
        return new IPOAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull IPOAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull IPOAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(ArrayList<IPOModel.Ipo> structs) {
        // Swaps in the new list reference without copying and redraws every row at once.
        this.structs = structs;
        notifyDataSetChanged();
    }
}
