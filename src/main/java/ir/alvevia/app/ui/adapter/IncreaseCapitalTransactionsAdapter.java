/*
 * Lists capital-increase transactions in one of two layouts, chosen by the horizontal flag given
 * at construction. onCreateViewHolder inflates row_stock_dividend_horizontal when the flag is true
 * and row_increase_capital_transactions otherwise, and bind branches on the same flag. The
 * horizontal branch fills only the symbol, the simple Persian date and the unit price. The other
 * branch also fills the product name, volume and total price, and wires the image to report the
 * row's position to the OnItemListener. setDataSource replaces the list and redraws all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.IncreaseCapitalTransactionsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class IncreaseCapitalTransactionsAdapter extends RecyclerView.Adapter<IncreaseCapitalTransactionsAdapter.ViewHolder> {

    public final TextFormatter textFormatter = new TextFormatter();

    private final OnItemListener onItemListener;
    /**
     * Fixed at construction. It selects both the layout in onCreateViewHolder and the branch in
     * bind, so any view that one branch writes must exist in the layout that the same flag value
     * inflates.
     */
    private final Boolean horizontal;
    private List<IncreaseCapitalTransactionsModel.Result> structs;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvBank;
        private final TextView tvDesc;
        private final TextView tvDate;
        private final TextView tvVolume;
        private final TextView tvWorth;
        private final TextView tvSingleWorth;
        /**
         * Used as a tap target only when horizontal is false; the horizontal branch attaches no
         * listener to it.
         */
        private final ImageView imgkodal;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvWorth = itemView.findViewById(R.id.tv_worth);
            tvSingleWorth = itemView.findViewById(R.id.tv_single_worth);
            imgkodal = itemView.findViewById(R.id.img_kodal);
        }

        private void bind(final IncreaseCapitalTransactionsModel.Result model) {
            // This branch writes three cells and sets no click listener, so rows in horizontal
            // mode never call the OnItemListener.
            if (horizontal) {
                final PersianDate calendarPersian = new PersianDate();
                tvBank.setText(String.valueOf(model.symbol));
                // A failed date conversion logs its stack trace and blanks the date cell, so one
                // bad date never stops the row from binding.
                try {
                    tvDate.setText(calendarPersian.convertDateTimeToPersianSimple(model.date));
                } catch (Exception e) {
                    tvDate.setText("");
                    e.printStackTrace();
                }
                tvSingleWorth.setText(textFormatter.addThousandSeparatorFloat(model.price));

            } else {

                final PersianDate calendarPersian = new PersianDate();
                tvBank.setText(String.valueOf(model.symbol));
                tvDesc.setText(String.valueOf(model.productName));
                try {
                    tvDate.setText(calendarPersian.convertDateTimeToPersianSimple(model.date));
                } catch (Exception e) {
                    tvDate.setText("");
                    e.printStackTrace();
                }
                // Volume and unit price go through the float formatter. The total price is taken
                // through doubleValue() and boxed as a Double for the double formatter.
                tvVolume.setText(textFormatter.addThousandSeparatorFloat(model.volume));
                tvWorth.setText(textFormatter.addThousandSeparatorDouble(Double.valueOf(model.totalPrice.doubleValue())));
                tvSingleWorth.setText(textFormatter.addThousandSeparatorFloat(model.price));
                // A new listener is attached on every bind, replacing the one from the item this
                // holder showed before. Recycled rows therefore always report their own position.
                imgkodal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAbsoluteAdapterPosition is read when the tap happens and gives the
                        // position within the whole adapter chain the RecyclerView sees.
                        onItemListener.onItemSelect(getAbsoluteAdapterPosition());
                    }
                });
            }
        }
    }

    public IncreaseCapitalTransactionsAdapter(ArrayList<IncreaseCapitalTransactionsModel.Result> structs, OnItemListener onItemListener, Boolean horizontal) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.horizontal = horizontal;
    }

    @Override
    public IncreaseCapitalTransactionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View stockView;
        if (!horizontal)
            stockView = inflater.inflate(R.layout.row_increase_capital_transactions, parent, false);
        else
            stockView = inflater.inflate(R.layout.row_stock_dividend_horizontal, parent, false);
        ViewHolder viewHolder = new ViewHolder(stockView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IncreaseCapitalTransactionsAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(IncreaseCapitalTransactionsAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(IncreaseCapitalTransactionsAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    /**
     * Only strictly positive values turn green; zero and negative values both turn red. For
     * example, 0 gives red and 1 gives green. Colors come from the resources of G.context, not
     * from the TextView's own context.
     */
    public void checkColor(long value, TextView textView) {
        if (value > 0) {
            textView.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            textView.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Keeps the new list's reference and redraws every row; the horizontal flag and layout stay as
     * constructed.
     */
    public void setDataSource(ArrayList<IncreaseCapitalTransactionsModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }
}
