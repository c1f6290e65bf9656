/*
 * Lists CustomerInfoModel.PartyServiceInfo contracts by title, showing an accepted marker for
 * accepted ones and the button area for the rest. A tap on the row and a tap on the show button
 * both reach OnItemListener.onItemClick with the current adapter position and empty strings.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class ContractsAdapter extends RecyclerView.Adapter<ContractsAdapter.ViewHolder> {

    /**
     * Declared as a List, but only ever set from the ArrayList passed to the constructor or to
     * setDataSource.
     */
    private List<CustomerInfoModel.PartyServiceInfo> structs;

    private final OnItemListener onItemListener;

    public ContractsAdapter(ArrayList<CustomerInfoModel.PartyServiceInfo> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_contract, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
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
     * Stores the given list itself and redraws every row, so accepted states are re-read from the
     * new items.
     */
    public void setDataSource(ArrayList<CustomerInfoModel.PartyServiceInfo> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final LinearLayout llParent, llBtns, llAccepted;
        private final Button btnShow;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            llBtns = itemView.findViewById(R.id.ll_btns);

            llParent = itemView.findViewById(R.id.ll_parent);
            llAccepted = itemView.findViewById(R.id.ll_accepted);
            btnShow = itemView.findViewById(R.id.btn_show);
        }

        private void bind(CustomerInfoModel.PartyServiceInfo result, ViewHolder holder) {
            tvName.setText(String.valueOf(result.title));

            // Each branch sets both visibilities, so a recycled row from an accepted contract
            // never keeps its marker. Example: accepted true hides ll_btns and shows ll_accepted,
            // and false does the reverse.
            if (result.accepted) {
                llBtns.setVisibility(View.GONE);
                llAccepted.setVisibility(View.VISIBLE);
            } else {
                llBtns.setVisibility(View.VISIBLE);
                llAccepted.setVisibility(View.GONE);
            }

            // The row and the button send identical arguments, so the listener cannot tell them
            // apart. The position is read at tap time and may be NO_POSITION (-1).
            llParent.setOnClickListener(v -> onItemListener.onItemClick("",getAdapterPosition(),""));

            btnShow.setOnClickListener(v -> onItemListener.onItemClick("",getAdapterPosition(),""));
        }
    }
}
