/*
 * Shows redeemable items as list or grid rows, each with a title, a minimum level, a cost with
 * thousand separators and a card image picked by that level. Active items get a request button and
 * inactive ones a disabled panel in its place. A button tap sends the item type as text, the
 * adapter position, and either the item link or its title to the OnItemListener. The grid flag is
 * read only in onCreateViewHolder, so changeState affects holders created afterwards, while
 * holders already made keep their layout.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.BurningItemsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class BurningListAdapter extends RecyclerView.Adapter<BurningListAdapter.ViewHolder> {

    private List<BurningItemsModel.Result> structs;
    private final OnItemListener onItemListener;

    public final TextFormatter textFormatter = new TextFormatter();
    /**
     * Not read or assigned anywhere in this adapter.
     */
    private BurningListAdapter.ViewHolder expandedImg;

    /**
     * Boxed Boolean; the comparison below unboxes it, so a null flag throws NullPointerException
     * when a row is created.
     */
    private Boolean grid;

    public BurningListAdapter(ArrayList<BurningItemsModel.Result> list, OnItemListener onItemListener, Boolean grid) {
        this.onItemListener = onItemListener;
        this.structs = list;
        this.grid = grid;
    }

    @NonNull
    @Override
    public BurningListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // false picks the single-column row layout and true the grid cell layout.
        if (grid == false)
            view = inflater.inflate(R.layout.row_customer_burning, parent, false);
        else
            view = inflater.inflate(R.layout.row_customer_burning_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BurningListAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BurningListAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BurningListAdapter.ViewHolder holder) {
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
        private final LinearLayout ll_disabled;


        public ViewHolder(@NonNull View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvAmount = view.findViewById(R.id.tv_count);
            tvState = view.findViewById(R.id.tv_state);
            tvLevel = view.findViewById(R.id.tv_level);
            imgCard = view.findViewById(R.id.img_card);
            btn_request = view.findViewById(R.id.btn_request);
            ll_disabled = view.findViewById(R.id.ll_disabled);

        }

        private void bind(BurningItemsModel.Result stockItem, ViewHolder holder) {
            PersianDate persianDate = new PersianDate();

            // String.valueOf shows a null title as "null" instead of failing.
            tvState.setText(String.valueOf(stockItem.title));
            tvLevel.setText(String.valueOf(stockItem.minLevelId));
            // TextFormatter inserts thousand separators into the cost before display.
            tvAmount.setText(textFormatter.addThousandSeparatorDouble(stockItem.cost));
            // The date view is hidden on every row, so it never shows for these items.
            tvDate.setVisibility(View.GONE);
            // Levels 1 to 6 each pick a card image. Any other level sets none and clears
            // whatever image the holder showed before.
            switch (stockItem.minLevelId) {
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

            // Both views are set in each branch so a recycled holder does not keep the button or
            // panel of the row it showed before.
            if (stockItem.isActive) {
                btn_request.setVisibility(View.VISIBLE);
                ll_disabled.setVisibility(View.GONE);
            } else {
                btn_request.setVisibility(View.GONE);
                ll_disabled.setVisibility(View.VISIBLE);
            }


            // A new listener replaces the old one on each bind and captures this row's item, so a
            // recycled holder reports its current item.
            btn_request.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Link rows are those whose type equals Integer 6 and whose state is true; for
                    // example type 6 with state true sends ("6", position, link), while type 6
                    // with state false sends ("6", position, title).
                    if (stockItem.type.equals(6) && stockItem.state) {
                        onItemListener.onItemClick(stockItem.type.toString(), getAdapterPosition(), stockItem.link);

                    } else {
                        onItemListener.onItemClick(stockItem.type.toString(), getAdapterPosition(), stockItem.title);

                    }
                }
            });

            // Uses the same condition as the click handler to choose the button text. The catch
            // covers an exception from the check, for instance a null type, and falls back to the
            // request label.
            try {
                if (stockItem.type.equals(6) && stockItem.state)
                    btn_request.setText("مشاهده کلاس");
                else
                    btn_request.setText("درخواست");

            } catch (Exception ignored) {
                btn_request.setText("درخواست");

            }

        }
    }

    /**
     * Stores the flag read by onCreateViewHolder.
     */
    public void changeState(boolean grid) {
        this.grid = grid;
    }

    /**
     * Replaces the list and rebinds every row through notifyDataSetChanged.
     */
    public void setDataSource(ArrayList<BurningItemsModel.Result> list, int cost) {
        this.structs = list;
        notifyDataSetChanged();
    }
}
