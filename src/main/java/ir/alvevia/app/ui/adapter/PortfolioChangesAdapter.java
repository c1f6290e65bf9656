/*
 * Lists portfolio changes, one row per transaction with symbol, Persian date, volume, value, price
 * and transaction type title. A flag given to the constructor picks one of two row layouts for
 * every row, and the ViewHolder looks up the same seven view ids in either one. The list is kept
 * by reference and replaced as a whole by setDataSource, which redraws all rows. Tapping the type
 * title reports the row's absolute position to the OnItemListener.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.PortfolioChangesModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PortfolioChangesAdapter extends RecyclerView.Adapter<PortfolioChangesAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private final Boolean horizontal;
    private List<PortfolioChangesModel.Result> structs;

    public PortfolioChangesAdapter(ArrayList<PortfolioChangesModel.Result> structs, OnItemListener onItemListener,Boolean horizontal) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.horizontal = horizontal;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // false gives row_portfolio_changes and true gives row_stock_dividend_horizontal; the
        // choice is fixed for the adapter's lifetime because the field is final.
        if (!horizontal) {
            view = layoutInflater.inflate(R.layout.row_portfolio_changes, parent, false);
        }else{
            view = layoutInflater.inflate(R.layout.row_stock_dividend_horizontal, parent, false);
        }

        return new ViewHolder(view);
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

    /**
     * Zero counts as red here; only strictly positive values are green.
     */
    public void checkColor(long value, TextView textColor) {
        if (value > 0){
            textColor.setTextColor(G.context.getResources().getColor(R.color.green));
        }else{
            textColor.setTextColor(G.context.getResources().getColor(R.color.red));
        }
    }

    /**
     * The list is stored without copying, and every row is redrawn from it.
     */
    public void setDataSource(ArrayList<PortfolioChangesModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBank;
        private final TextView tvDesc;
        private final TextView tvDate;
        private final TextView tvVolume;
        private final TextView tvWorth;
        private final TextView tvPrice;
        private final TextView txtTiming;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBank = itemView.findViewById(R.id.tv_bank);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvWorth = itemView.findViewById(R.id.tv_worth);
            tvPrice = itemView.findViewById(R.id.tv_price);
            txtTiming = itemView.findViewById(R.id.txt_timing);
        }


        private void bind(final PortfolioChangesModel.Result new_stock) {

            PersianDate pdate = new PersianDate();

            // The symbol goes into the view with id tv_bank.
            tvBank.setText(String.valueOf(new_stock.symbol));
            // Only the date is guarded. A failure is logged, and the date text is cleared.
            try {
                tvDate.setText(pdate.convertDateTimeToPersianSimple(new_stock.date));
            }catch (Exception e){
                tvDate.setText("");
                e.printStackTrace();
            }

            // Volume and price use the float formatter, while netAmount below uses the double one.
            tvVolume.setText(textFormatter.addThousandSeparatorFloat(new_stock.volume));
            // netAmount is read as double, so large values such as 123,456,789 keep their digits.
            tvWorth.setText(textFormatter.addThousandSeparatorDouble(new_stock.netAmount.doubleValue()));
            tvPrice.setText(textFormatter.addThousandSeparatorFloat(new_stock.price));
            txtTiming.setText(new_stock.transactionTypeTitle);
            // The listener sits on the title text only, not the whole row, and is replaced on
            // every bind. getAbsoluteAdapterPosition gives the position as the RecyclerView sees
            // it, which differs from the local one only when this adapter is nested in a
            // ConcatAdapter.
            txtTiming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty strings fill the two text arguments, so the listener learns only the
                    // position.
                    onItemListener.onItemClick("",getAbsoluteAdapterPosition(),"");
                }
            });
        }

    }
}
