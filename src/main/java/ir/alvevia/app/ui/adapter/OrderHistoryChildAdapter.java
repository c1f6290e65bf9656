/*
 * Shows a list of order detail rows, each with a Persian-formatted date and three
 * thousand-separated numbers for volume, price and total fee. The adapter keeps the list given to
 * its constructor or to setDataSource by reference. Both places turn null into an empty list.
 * RecyclerView calls onCreateViewHolder to inflate a row, then onBindViewHolder, which hands the
 * item at that position to ViewHolder.bind to fill the four text views.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.OrderDetailModel;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryChildAdapter extends RecyclerView.Adapter<OrderHistoryChildAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private List<OrderDetailModel> structs;
    private ViewHolder expandedImg;

    /**
     * A null list is replaced by an empty one so getItemCount returns 0 instead of failing on
     * size().
     */
    public OrderHistoryChildAdapter(List<OrderDetailModel> movies) {
        if (movies == null) {
            this.structs = new ArrayList<>();
        } else {
            this.structs = movies;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to add the view itself.
        View view = inflater.inflate(R.layout.row_order_child, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1, so get stays inside the
        // current list.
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
     * The list is kept by reference, not copied; a null list becomes an empty one. Every row is
     * redrawn.
     */
    public void setDataSource(List<OrderDetailModel> movies, int spanCount) {
        this.structs = movies == null ? new ArrayList<>() : movies;
        notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per inflated row. Because bind sets every one of them, a
     * recycled row has all its old text overwritten.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCreditType;
        private final TextView tvPreprationSite;
        private final TextView tvVolume;
        private final TextView tvMediumPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCreditType = itemView.findViewById(R.id.tv_credit_type);
            tvPreprationSite = itemView.findViewById(R.id.prepration_site);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvMediumPrice = itemView.findViewById(R.id.tv_medium_price);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bind(final OrderDetailModel new_stock, final ViewHolder mHolder) {

            PersianDate pdate = new PersianDate();
            // If the date fails to convert, the error is swallowed. The date text is then cleared
            // while the number fields below still bind.
            try {
                tvCreditType.setText(pdate.convertDateTimeToPersian(new_stock.date));
            } catch (Exception e) {
                tvCreditType.setText("");
            }
            // The values do not follow the view ids: prepration_site shows volume, tv_volume shows
            // price and tv_medium_price shows totalFee, all through the int formatter.
            tvPreprationSite.setText(textFormatter.addThousandSeparatorInt(new_stock.volume));
            tvVolume.setText(textFormatter.addThousandSeparatorInt(new_stock.price));
            tvMediumPrice.setText(textFormatter.addThousandSeparatorInt(new_stock.totalFee));

        }
    }
}
