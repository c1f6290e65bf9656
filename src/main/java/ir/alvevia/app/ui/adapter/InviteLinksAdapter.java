/*
 * Lists active referral links, showing each link's unique code and its two percentage shares as
 * whole numbers. Each row has two tap targets that report to the same OnItemListener: the
 * ll_add_user container calls onItemSelect, and the img_delete view calls onItemClick with empty
 * strings around the position. onCreateViewHolder picks the row layout from the Tab value given at
 * construction, inflating row_link when Tab is 1. setDataSource replaces the list and redraws all
 * rows.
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
import ir.alvevia.app.models.ActiveReferralsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class InviteLinksAdapter extends RecyclerView.Adapter<InviteLinksAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    private final Context context;
    private final TextFormatter textFormatter = new TextFormatter();
    private List<ActiveReferralsModel.Result> structs;
    /**
     * Picks the row layout in onCreateViewHolder; Tab 1 maps to row_link.
     */
    private final int Tab;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtMe;
        private final TextView txtFriend;
        private final TextView txtLink;
        private final LinearLayout llParent;
        private final TextView imgDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMe = itemView.findViewById(R.id.txt_me);
            txtFriend = itemView.findViewById(R.id.txt_friend);
            txtLink = itemView.findViewById(R.id.txt_link);
            llParent = itemView.findViewById(R.id.ll_add_user);
            imgDelete = itemView.findViewById(R.id.img_delete);
        }

        /**
         * Both listeners are reattached on every bind, so a recycled row reports the position of
         * the item it currently shows.
         */
        private void bind(final ActiveReferralsModel.Result model, final TextFormatter textFormatter) {
            txtLink.setText(model.uniqueCode);
            // The int cast truncates toward zero. For example, 12.9 shows as "12" and 0.5 shows as
            // "0".
            txtMe.setText(String.valueOf((int) model.referralPercent));
            txtFriend.setText(String.valueOf((int) model.partyPercent));
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row is bound.
                    onItemListener.onItemSelect(getAdapterPosition());
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete reports through onItemClick with empty strings for both text
                    // arguments. The listener tells delete from select by which callback fires,
                    // not by the arguments.
                    onItemListener.onItemClick("", getAdapterPosition(), "");
                }
            });
        }
    }


    public InviteLinksAdapter(Context context, List<ActiveReferralsModel.Result> structs, OnItemListener onItemListener, int Tab) {
        this.onItemListener = onItemListener;
        this.context = context;
        this.structs = structs;
        this.Tab = Tab;
    }

    @Override
    public InviteLinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView = null;
        if (Tab == 1)
            stockView = inflater.inflate(R.layout.row_link, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InviteLinksAdapter.ViewHolder holder, int position) {
        // Every holder receives the adapter's single formatter instance.
        holder.bind(structs.get(position), textFormatter);
    }

    @Override
    public void onViewAttachedToWindow(InviteLinksAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(InviteLinksAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * Keeps the new list reference and redraws every row; Tab and the layout choice are unchanged.
     */
    public void setDataSource(ArrayList<ActiveReferralsModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
