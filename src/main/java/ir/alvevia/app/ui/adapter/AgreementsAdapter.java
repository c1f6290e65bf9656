/*
 * Lists agreements in row_agreement views and lets the user accept each one in place. Binding
 * shows the title and picks which of two panels is visible from the model's accepted flag: the
 * ll_btns panel with the accept button, or the ll_accepted panel. Pressing accept marks the model
 * accepted, switches the panels at once and calls onItemSelect. Tapping the row or the show button
 * calls onItemClick with empty strings. Because the flag lives on the model, a recycled row shows
 * the right panel when rebound.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.AgreementModel;
import ir.alvevia.app.ui.customViews.SansButton;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class AgreementsAdapter extends RecyclerView.Adapter<AgreementsAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    private List<AgreementModel> structs;


    public AgreementsAdapter(ArrayList<AgreementModel> data, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_agreement, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Passes the holder to its own bind; inside bind, holder and this are the same object.
        holder.bind(structs.get(position), holder);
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

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView tvName;
        private final SansButton btnAccept;
        private final LinearLayout llBtns;
        private final LinearLayout llParent;
        private final LinearLayout llAccepted;
        private final Button btnShow;


        public ViewHolder(final View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            btnAccept = view.findViewById(R.id.btn_accept);
            llBtns = view.findViewById(R.id.ll_btns);
            llParent = view.findViewById(R.id.ll_parent);
            llAccepted = view.findViewById(R.id.ll_accepted);
            btnShow = view.findViewById(R.id.btn_show);

        }

        private void bind(AgreementModel struct, ViewHolder holder) {

            tvName.setText(String.valueOf(struct.title));

            // Both panels are set in each branch because a recycled view keeps whatever visibility
            // its previous item left.
            if(struct.accepted){
                llBtns.setVisibility(View.GONE);
                llAccepted.setVisibility(View.VISIBLE);
            } else {
                llBtns.setVisibility(View.VISIBLE);
                llAccepted.setVisibility(View.GONE);
            }

            btnAccept.setOnClickListener((v) -> {
                // Writing the flag back to the model is what keeps the accepted state when the row
                // scrolls off and is rebound; the panel switch below only updates the row on
                // screen.
                struct.accepted = true;
                holder.llBtns.setVisibility(View.GONE);
                holder.llAccepted.setVisibility(View.VISIBLE);

                onItemListener.onItemSelect(getAdapterPosition());
            });

            llParent.setOnClickListener((d)->{
                // The row and the show button send the same call, so the listener cannot tell them
                // apart; both strings are empty and only the position carries data.
                onItemListener.onItemClick("", getAdapterPosition(), "");
            });

            btnShow.setOnClickListener((v)->{
                onItemListener.onItemClick("", getAdapterPosition(), "");
            });

        }

    }

    public void setDataSource(ArrayList<AgreementModel> rows) {
        structs = rows;
        notifyDataSetChanged();
    }


}
