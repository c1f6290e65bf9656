/*
 * Lists SignInHistoryModel entries in row_sign_in_history rows. Each row shows a fixed label
 * chosen by the numeric type, the sign-in and expiry timestamps converted by PersianDate, and the
 * ip value. setDataSource swaps in a new list by reference and redraws every row.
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

import ir.alvevia.app.R;
import ir.alvevia.app.models.SignInHistoryModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class SignInHistoryAdapter extends RecyclerView.Adapter<SignInHistoryAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<SignInHistoryModel> structs;
    private ViewHolder expandedImg;

    public SignInHistoryAdapter(ArrayList<SignInHistoryModel> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_sign_in_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position_int) {
        holder.bind(structs.get(position_int), holder);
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
     * The list reference is replaced and all rows are redrawn; only data affects what is shown.
     */
    public void setDataSource(ArrayList<SignInHistoryModel> data, int page) {
        this.structs = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvDateExit;
        private final TextView tvState;
        private final ImageView imgExpand;
        private final RecyclerView rvHistoryChild;
        private final LinearLayout llType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDateExit = itemView.findViewById(R.id.tv_date_exit);
            tvState = itemView.findViewById(R.id.tv_state);
            imgExpand = itemView.findViewById(R.id.img_expand);
            rvHistoryChild = itemView.findViewById(R.id.rv_history_child);
            llType = itemView.findViewById(R.id.ll_tabs);
        }

        private void bind(SignInHistoryModel stockItem, ViewHolder holder) {
            // A new converter is created on every bind and is used for both dates.
            PersianDate pDate = new PersianDate();
            // The literal is autoboxed to Integer before the comparison. A null type throws
            // NullPointerException here, before the try below can catch anything. Codes 1 to 4
            // each get a fixed label, and any other code sets no text, so tvName keeps what this
            // view showed on its previous bind.
            if (stockItem.type.equals(2))
                tvName.setText("\u0648\u0628 \u0622\u0646\u0644\u0627\u06cc\u0646");
            else if (stockItem.type.equals(1))
                tvName.setText("\u0645\u0648\u0628\u0627\u06cc\u0644");
            else if (stockItem.type.equals(3))
                tvName.setText("\u0627\u0644\u06af\u0648\u0631\u06cc\u062a\u0645 \u062a\u0631\u06cc\u062f\u06cc\u0646\u06af");
            else if (stockItem.type.equals(4))
                tvName.setText("\u0645\u0648\u0628\u0627\u06cc\u0644 \u0648\u0628");
            // Both fields are cleared before converting. If the first conversion succeeds and the
            // second throws, tvDate shows the new date and tvDateExit stays empty instead of
            // showing a recycled row's expiry.
            tvDate.setText("");
            tvDateExit.setText("");
            try {
                tvDate.setText(pDate.convertDateTimeToPersian(stockItem.date));
                tvDateExit.setText(pDate.convertDateTimeToPersian(stockItem.expireDate));
            } catch (Exception ex) {

            }
            // This runs after the try, so a failed date conversion does not stop the ip from being
            // shown; a null reference shows the text "null".
            tvState.setText(String.valueOf(stockItem.ip));
        }
    }
}
