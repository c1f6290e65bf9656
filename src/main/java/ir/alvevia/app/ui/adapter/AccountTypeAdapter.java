/*
 * Shows a list of account types as tappable names in the shared row_gateway layout, one
 * AccountTypesModel.Result per row. Binding puts the title into tv_name and hooks a click on the
 * whole ll_parent row that passes the row's adapter position to OnItemListener.onItemSelect. The
 * caller keeps the list and may replace it with setDataSource, which redraws every row.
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
import ir.alvevia.app.models.AccountTypesModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeAdapter extends RecyclerView.Adapter<AccountTypeAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    private List<AccountTypesModel.Result> structs ;




    /**
     * Keeps the given list by reference; a null list makes getItemCount throw on the first layout
     * pass.
     */
    public AccountTypeAdapter(List<AccountTypesModel.Result> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_gateway, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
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

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvName;
        private final LinearLayout llParent;


        public ViewHolder(final View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            llParent = view.findViewById(R.id.ll_parent);

        }

        private void bind(AccountTypesModel.Result result) {

            tvName.setText(String.valueOf(result.title));

            // The listener captures no item; it reads getAdapterPosition when tapped, so the
            // caller looks the item up by index in the list it passed in.
            llParent.setOnClickListener((view)->{
                onItemListener.onItemSelect(getAdapterPosition());
            });

        }

    }

    /**
     * notifyDataSetChanged rebinds all visible rows without item animations, since no finer change
     * is reported.
     */
    public void setDataSource(ArrayList<AccountTypesModel.Result> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
