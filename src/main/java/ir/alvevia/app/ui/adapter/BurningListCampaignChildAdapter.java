/*
 * Shows one campaign's items as list or grid cells, each with a title, the last score level, a
 * cost with thousand separators and a card image picked by that level. Only items of type 6 get a
 * visible button, labelled for viewing a class; tapping it sends the type as text, this list's
 * position and the item link to the OnItemListener. The grid flag is fixed at construction and
 * picks the cell layout in onCreateViewHolder. BurningListCampaignAdapter creates one of these per
 * campaign row and replaces the reported position with the campaign's.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerBurningCampaignModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.List;

public class BurningListCampaignChildAdapter extends RecyclerView.Adapter<BurningListCampaignChildAdapter.ViewHolder> {

    /**
     * Replaced by setDataSource with the list reference passed in, not a copy.
     */
    private List<CustomerBurningCampaignModel.BurningItem> structs;
    private final OnItemListener onItemListener;

    public final TextFormatter textFormatter = new TextFormatter();
    /**
     * Not read or assigned anywhere in this adapter.
     */
    private BurningListCampaignChildAdapter.ViewHolder expandedImg;

    /**
     * Boxed; the !grid test unboxes it, so a null flag throws NullPointerException when a cell is
     * created.
     */
    private final Boolean grid;

    public BurningListCampaignChildAdapter(List<CustomerBurningCampaignModel.BurningItem> list, OnItemListener onItemListener, Boolean grid) {
        this.onItemListener = onItemListener;
        this.structs = list;
        this.grid = grid;
    }

    @NonNull
    @Override
    public BurningListCampaignChildAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // false picks the list cell layout and true the grid cell layout.
        if (!grid)
            view = inflater.inflate(R.layout.row_campaign_burning, parent, false);
        else
            view = inflater.inflate(R.layout.row_campaign_burning_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BurningListCampaignChildAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BurningListCampaignChildAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BurningListCampaignChildAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvState;
        private final TextView tvLevel;
        private final ImageView imgCard;
        private final Button btn_request;


        public ViewHolder(@NonNull View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvAmount = view.findViewById(R.id.tv_count);
            tvState = view.findViewById(R.id.tv_state);
            tvLevel = view.findViewById(R.id.tv_level);
            imgCard = view.findViewById(R.id.img_card);
            btn_request = view.findViewById(R.id.btn_request);


        }

        private void bind(CustomerBurningCampaignModel.BurningItem stockItem, ViewHolder holder) {
            PersianDate persianDate = new PersianDate();

            btn_request.setVisibility(View.GONE);
            // String.valueOf shows a missing title or level as "null" rather than throwing.
            tvState.setText(String.valueOf(stockItem.burningItemTitle));
            tvLevel.setText(String.valueOf(stockItem.lastScoreLevelId));
            // TextFormatter inserts thousand separators into the cost.
            tvAmount.setText(textFormatter.addThousandSeparatorDouble(stockItem.cost));
            // Levels 1 to 6 map to card images. Other values clear the image the recycled holder
            // already had.
            switch (stockItem.lastScoreLevelId) {
                case 1:
                    imgCard.setImageResource(R.drawable.credit_air);
                    break;
                case 2:
                    imgCard.setImageResource(R.drawable.credit_water);
                    break;
                case 3:
                    imgCard.setImageResource(R.drawable.credit_fire);
                    break;
                case 4:
                    imgCard.setImageResource(R.drawable.credit_earth);
                    break;
                case 5:
                    imgCard.setImageResource(R.drawable.credit_moon);
                    break;
                case 6:
                    imgCard.setImageResource(R.drawable.credit_sun);
                    break;
                default:
                    imgCard.setImageDrawable(null);
                    break;
            }

            // type is compared with Integer 6, so only that value shows the button. The label is
            // set only in this branch, and other rows keep the button hidden, so a stale label
            // never shows.
            if (stockItem.type.equals(6)) {
                btn_request.setText("مشاهده کلاس");
                btn_request.setVisibility(View.VISIBLE);

            } else
                btn_request.setVisibility(View.GONE);
            // The listener is attached on every bind, but a GONE button takes no taps, so only
            // type-6 rows can fire it.
            btn_request.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Always sends the link, never the title; the position here counts within this
                    // campaign's items only.
                    onItemListener.onItemClick(stockItem.type.toString(), getAdapterPosition(), stockItem.link);
                }
            });
        }
    }

    /**
     * Swaps in the new item list and rebinds every cell via notifyDataSetChanged.
     */
    public void setDataSource(List<CustomerBurningCampaignModel.BurningItem> list) {
        this.structs = list;
        notifyDataSetChanged();
    }
}
