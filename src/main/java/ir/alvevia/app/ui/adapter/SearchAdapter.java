/*
 * Lists SearchModel results in row_search rows with alternating backgrounds, and reports a tap on
 * a row and a tap on its expand icon to OnItemListener. The type given to setDataSource decides
 * how the two detail columns are filled. For "screener" they hold the percent without its sign, a
 * grouped integer and a grouped whole number, and the colour follows the percent's sign. For any
 * other type the raw strings are shown in grey. setDataSource also starts the RecyclerView's
 * layout animation again, and the expand icon is hidden on every row when showDideban is false.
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
import ir.alvevia.app.models.SearchModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    /**
     * This is unboxed in bind, so it must be non-null or every bind throws NullPointerException.
     */
    private final Boolean showDideban;
    private List<SearchModel> structs;
    /**
     * This stays null until setDataSource is called. Before that, type.equals throws inside bind's
     * outer try, the exception is caught, and the detail columns keep whatever they held.
     */
    private String type;

    public SearchAdapter(List<SearchModel> structs, OnItemListener onItemListener, Boolean showDideban) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.showDideban = showDideban;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position_int) {
        // Even positions get no background and odd ones get G.background, so rows 0, 2 and 4 are
        // plain while rows 1 and 3 are filled. Both branches set a value because recycled views
        // keep their old background.
        if (position_int % 2 == 0)
            holder.llParent.setBackground(null);
        else
            holder.llParent.setBackgroundColor(G.background);
        holder.bind(structs.get(position_int));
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

    public void setDataSource(ArrayList<SearchModel> data, RecyclerView rv, String type) {
        this.structs = data;
        this.type = type;
        notifyDataSetChanged();
        // The layout animation replays on the next layout pass, so the new rows animate in.
        rv.scheduleLayoutAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDesc;
        private final TextView tvExchangeTitle;
        private final TextView tvBoardTitle;
        private final TextView tvVolumeTitle;
        private final LinearLayout llParent;
        private final ImageView imgExpand;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvExchangeTitle = itemView.findViewById(R.id.tv_exchange_title);
            tvBoardTitle = itemView.findViewById(R.id.tv_board_title);
            tvVolumeTitle = itemView.findViewById(R.id.tv_volume_title);
            llParent = itemView.findViewById(R.id.ll_parent);
            imgExpand = itemView.findViewById(R.id.img_expand);
        }

        private void bind(SearchModel stockItem) {
            tvName.setText(String.valueOf(stockItem.symbol));
            tvDesc.setText(String.valueOf(stockItem.title));
            try {
                if (type.equals("screener")) {
                    tvVolumeTitle.setVisibility(View.VISIBLE);
                    try {
                        // Worked case: percent -3.456 is formatted as "-3.46", the minus is
                        // removed, and the text starts "%3.46"; the sign then shows only through
                        // the colour. Integer.parseInt throws on text such as "12.5" or on values
                        // above 2147483647. In that case the inner catch skips the rest of this
                        // block, so this text, the board title and the colour all keep their
                        // earlier values.
                        tvExchangeTitle.setText("%" + String.format("%.2f", stockItem.percent).replace("-", "") + "  " +
                                textFormatter.addThousandSeparatorInt(Integer.parseInt(stockItem.exchangeTitle)));
                        // The text is parsed as a double and then cast, so the fraction is dropped
                        // toward zero: "1234567.9" becomes 1234567.
                        long boardTitle = (long) Double.parseDouble(stockItem.boardTitle);
                        tvBoardTitle.setText(textFormatter.addThousandSeparatorLong(boardTitle));
                        // A percent of exactly 0 gets the red colour.
                        if (stockItem.percent > 0)
                            tvExchangeTitle.setTextColor(G.green);
                        else
                            tvExchangeTitle.setTextColor(G.red);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both modes set the visibility explicitly, so a recycled screener row does
                    // not keep the volume title visible.
                    tvVolumeTitle.setVisibility(View.GONE);
                    tvExchangeTitle.setText(String.valueOf(stockItem.exchangeTitle));
                    tvBoardTitle.setText(String.valueOf(stockItem.boardTitle));
                    tvExchangeTitle.setTextColor(G.context.getResources().getColor(R.color.grey_text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            llParent.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));
            // Only the position carries meaning here; both string arguments are empty.
            imgExpand.setOnClickListener(view -> onItemListener.onItemClick("", getAdapterPosition(), ""));

            // showDideban is final, so every row gets the same outcome and no VISIBLE branch is
            // needed to undo a hide on a recycled row.
            if (!showDideban)
                imgExpand.setVisibility(View.GONE);
        }
    }
}
