/*
 * Renders past orders as rows showing symbol, converted date, volume, executed amount, price and
 * state description, with the side strip coloured by orderSide. Only rows whose state is 3 show an
 * expand icon. Tapping that icon reports the row's position through onItemSelect so the listener
 * can act on that order. setDataSource replaces the list by reference and redraws every row.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.OrderListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {
    public final TextFormatter textFormatter;
    private final OnItemListener onItemListener;
    /**
     * Held by reference and must not be null, because count and bind read it directly.
     */
    private List<OrderListModel.Row> structs;
    private ViewHolder expandedImg;

    public OrderHistoryAdapter(ArrayList<OrderListModel.Row> structs, OnItemListener onItemListener) {
        this.textFormatter = new TextFormatter();
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public OrderHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderHistoryAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position),holder);
    }

    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public int getItemCount() {
        return structs.size();
    }

    public void setDataSource(ArrayList<OrderListModel.Row> list, int page) {
        this.structs = list;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvAmount;
        private final TextView tvPrice;
        private final TextView tvState;
        private final TextView tvNet;
        private final LinearLayout llChild;
        private final ImageView imgExpand;
        private final RecyclerView rvHistoryChild;
        private final LinearLayout llType;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            // tvAmount is bound to the tv_count view and, below, shows the order's volume.
            tvAmount = itemView.findViewById(R.id.tv_count);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvState = itemView.findViewById(R.id.tv_state);
            tvNet = itemView.findViewById(R.id.tv_net);
            llChild = itemView.findViewById(R.id.ll_child);
            imgExpand = itemView.findViewById(R.id.img_expand);
            rvHistoryChild = itemView.findViewById(R.id.rv_history_child);
            llType = itemView.findViewById(R.id.ll_tabs);
        }


        private void bind(OrderListModel.Row struct,ViewHolder holder) {
            PersianDate persianDate=new PersianDate();
            // orderSide 1 colours the side strip green and every other value red. Both branches
            // run on each bind so recycled rows never keep a stale colour.
            if(struct.orderSide==1)
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.green));
            else
                llType.setBackgroundColor(G.context.getResources().getColor(R.color.red));

            // String.valueOf shows the text "null" rather than throwing if symbol is missing.
            tvName.setText(String.valueOf(struct.symbol));
            // If date conversion throws, tvDate is cleared.
            try {
                tvDate.setText(persianDate.convertDateTimeToPersian(struct.date));
            }catch (Exception e){
                tvDate.setText("");
            }
            // Volume goes to the formatter without a guard, unlike executed amount below, so a
            // failure here is not caught.
            tvAmount.setText(textFormatter.addThousandSeparatorDouble(struct.volume));
            // If formatting executedAmount throws, tvNet is cleared.
            try {
                tvNet.setText(textFormatter.addThousandSeparatorDouble(struct.executedAmount));
            }catch (Exception e){
                tvNet.setText("");
            }
            // Price goes through the int formatter, while volume and executed amount use the
            // double one.
            tvPrice.setText(textFormatter.addThousandSeparatorInt(struct.price));
            tvState.setText(String.valueOf(struct.stateDesc));

            // State 3 alone gets a usable expand icon. Other states disable it and make it
            // INVISIBLE, which, unlike GONE, keeps its layout space. Both branches are needed
            // because a recycled holder keeps the previous row's setting.
            if (struct.state==3) {
                imgExpand.setEnabled(true);
                imgExpand.setVisibility(View.VISIBLE);
            }else{
                imgExpand.setEnabled(false);
                imgExpand.setVisibility(View.INVISIBLE);

            }
            // The listener is set on every bind, but a disabled, invisible icon does not receive
            // taps, so only state 3 rows report. The position is read at click time to match the
            // current list.
            imgExpand.setOnClickListener(view -> {
                    onItemListener.onItemSelect(getAbsoluteAdapterPosition());
            });



        }
    }
}
