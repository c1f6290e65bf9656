/*
 * Lists stock dividend records in one of two layouts chosen once in the constructor. The full row
 * shows symbol, product name, date, volume, total and unit price with two tappable views. The
 * horizontal row shows only symbol, date and unit price. Dates go through PersianDate and numbers
 * through TextFormatter's thousand-separator methods, and taps report the row's position to the
 * OnItemListener through two different callbacks.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.StockDividendModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class StockDividendAdapter extends RecyclerView.Adapter<StockDividendAdapter.ViewHolder> {

    private List<StockDividendModel.Result> structs;
    private final OnItemListener onItemListener;
    /**
     * Chooses both the layout inflated and the fields bound; it is unboxed, so it must not be
     * null.
     */
    private final Boolean horizontal;
    public final TextFormatter textFormatter = new TextFormatter();

    public StockDividendAdapter(ArrayList<StockDividendModel.Result> structs, OnItemListener onItemListener, Boolean horizontal) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.horizontal = horizontal;
    }

    @NonNull
    @Override
    public StockDividendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The flag is fixed for the adapter's lifetime, so every holder it creates uses the same
        // row layout.
        if (!horizontal) {
            view = inflater.inflate(R.layout.row_stock_dividend, parent, false);
        } else {
            view = inflater.inflate(R.layout.row_stock_dividend_horizontal, parent, false);
        }
        return new StockDividendAdapter.ViewHolder(view);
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

    public class ViewHolder extends
            RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvDesc;
        private final TextView tvDate;
        private final TextView tvVolume;
        private final TextView tvWorth;
        private final TextView tvSingleWorth;
        private final ImageView imgkodal;
        private final TextView txtTiming;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvWorth = itemView.findViewById(R.id.tv_worth);
            tvSingleWorth = itemView.findViewById(R.id.tv_single_worth);
            imgkodal = itemView.findViewById(R.id.img_kodal);
            txtTiming = itemView.findViewById(R.id.txt_timing);
        }

        @SuppressLint("SetTextI18n")
        private void bind(final StockDividendModel.Result struct) {
            // Horizontal rows fill only tvBank, tvDate and tvSingleWorth; the other views are read
            // only in this branch.
            if (!horizontal) {
                // A new PersianDate is made on each bind.
                PersianDate persianDate = new PersianDate();

                tvBank.setText(String.valueOf(struct.symbol));
                tvDesc.setText(String.valueOf(struct.productName));
                tvDate.setText(persianDate.convertDateTimeToPersianSimple(struct.date));
                // Volume and unit price go through the float formatter, unlike the total below.
                tvVolume.setText(textFormatter.addThousandSeparatorFloat(struct.volume));
                // totalPrice is read as a double, so ordinary monetary totals keep all their
                // significant digits.
                tvWorth.setText(textFormatter.addThousandSeparatorDouble(Double.valueOf(struct.totalPrice.doubleValue())));
                tvSingleWorth.setText(textFormatter.addThousandSeparatorFloat(struct.price));

                // imgkodal reports through onItemSelect and txtTiming through onItemClick with
                // empty strings, so the listener can tell the two taps apart; both read the
                // position at tap time.
                imgkodal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemListener.onItemSelect(getAbsoluteAdapterPosition());
                    }
                });

                txtTiming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemListener.onItemClick("", getAbsoluteAdapterPosition(), "");
                    }
                });
            } else {
                PersianDate persianDate = new PersianDate();

                // Only the symbol, date and unit price are filled here, and no click listeners are
                // set.
                tvBank.setText(String.valueOf(struct.symbol));
                tvDate.setText(persianDate.convertDateTimeToPersianSimple(struct.date));
                tvSingleWorth.setText(textFormatter.addThousandSeparatorFloat(struct.price));
            }
        }
    }

    /**
     * Colors a text view green for positive numbers and red otherwise, so 0 and -5 both show red.
     */
    public void checkColor(long number, TextView textView) {
        if (number > 0) {
            textView.setTextColor(G.context.getResources().getColor(R.color.green));
        } else {
            textView.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setDataSource(ArrayList<StockDividendModel.Result> data) {
        structs = data;
        notifyDataSetChanged();
    }
}
