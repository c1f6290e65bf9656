/*
 * Renders draft order rows showing the symbol name, the volume and price with thousand separators,
 * a validity label, a colored side strip, and edit and cancel actions. onBindViewHolder hands each
 * model and the shared TextFormatter to ViewHolder.bind, which fills the views and attaches click
 * listeners. Those listeners report the row's current adapter position to the
 * OpenOrderOnItemListener. The card, the cancel button and the edit button go to three different
 * listener methods, so the receiver tells actions apart by method, not by arguments. setDataSource
 * replaces the list and redraws every row.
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

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.DraftOrdersModel;
import ir.alvevia.app.ui.interfaces.OpenOrderOnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class DraftOrdersAdapter extends RecyclerView.Adapter<DraftOrdersAdapter.ViewHolder> {

    private final OpenOrderOnItemListener onItemListener;
    /**
     * One formatter is shared by all rows and passed into bind rather than created per holder.
     */
    private final TextFormatter textFormatter = new TextFormatter();

    private List<DraftOrdersModel> structs;


    public DraftOrdersAdapter(List<DraftOrdersModel> structs, OpenOrderOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_draft_order, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model
        DraftOrdersModel m = structs.get(position);
        viewHolder.bind(m,textFormatter);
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


    /**
     * Takes the new list by reference and rebinds all rows with notifyDataSetChanged, so later
     * changes to that list show only after another notify.
     */
    public void setDataSource(ArrayList<DraftOrdersModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvSymbol;
        private final TextView tvCount;
        private final TextView tvPrice;
        private final TextView tvRow;
        private final TextView tvEst;
        private final LinearLayout llParent;
        private final LinearLayout llType;
        private final TextView tvEdit;
        private final TextView tvCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSymbol = (itemView.findViewById(R.id.tv_symbol));
            tvCount = itemView.findViewById(R.id.tv_count);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRow = itemView.findViewById(R.id.tv_row);
            tvEst = itemView.findViewById(R.id.tv_est);
            llParent = itemView.findViewById(R.id.ll_parent);
            llType = itemView.findViewById(R.id.ll_tabs);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }

        /**
         * PersianDate is only needed in the validity 3 branch, where the end date is displayed.
         */
        private void bind(DraftOrdersModel model, TextFormatter formatter) {
            PersianDate pdate = new PersianDate();

            tvSymbol.setText(String.valueOf(model.name));
            tvCount.setText(formatter.addThousandSeparatorInt(model.volume));
            tvPrice.setText(formatter.addThousandSeparatorDouble(model.price));


            // validity picks the label: 1 is a day order, 2 is valid until cancelled, 3 is valid
            // until a date, and 4 is execute and remove. Case 3 alone shows tvEst, holding
            // validityDate converted to the Persian calendar. Any other value matches no branch,
            // so tvRow and tvEst keep what they held for the row this holder showed before.
            if (model.validity == 1) {
                tvRow.setText("روز");
                tvEst.setVisibility(View.GONE);
            } else if (model.validity == 2) {
                tvRow.setText("معتبر تا لغو");
                tvEst.setVisibility(View.GONE);
            } else if (model.validity == 3) {
                tvRow.setText("معتبر تا تاریخ");
                tvEst.setVisibility(View.VISIBLE);
                tvEst.setText(pdate.convertDateTimeToPersian(model.validityDate.toString()));
            } else if (model.validity == 4) {
                tvRow.setText("اجرا و حذف");
                tvEst.setVisibility(View.GONE);
            }

            // Listeners read getAdapterPosition() at click time rather than capturing the bind
            // position, so the reported index follows later inserts and removals; RecyclerView
            // returns NO_POSITION (-1) if the row no longer has a position.
            llParent.setOnClickListener(v -> onItemListener.onCardClick(getAdapterPosition()));

            // A side value of 1 paints the strip green; every other value, including 0, paints it
            // red.
            if (model.side == 1) {
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.green));
            } else {
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.red));

            }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel goes through onItemClick with empty strings, so only the position
                    // carries information.
                    onItemListener.onItemClick("", getAdapterPosition(), "");
                }
            });

            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit is reported through onItemSelect with the current position.
                    onItemListener.onItemSelect(getAdapterPosition());
                }
            });
        }
    }
}
