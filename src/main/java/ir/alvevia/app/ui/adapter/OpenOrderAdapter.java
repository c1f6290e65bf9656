/*
 * Renders open trading orders as cards and manages a multi-select mode over them. Each bind fills
 * symbol, volumes, price, tracking number and a converted creation time, maps the numeric state to
 * a label and to edit/cancel visibility, and colours the side strip by orderSide. Selection lives
 * in the adapter as selectMode plus a list of serial numbers, so it follows orders rather than
 * positions. A long press, or a tap while selecting, toggles an order, reports the whole list
 * through selectedNumbers and redraws all rows. While selecting, edit and cancel are shown
 * disabled and their taps are ignored, and cancelMultiSelect leaves the mode.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.OpenOrderModel;
import ir.alvevia.app.ui.interfaces.OpenOrderOnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class OpenOrderAdapter extends RecyclerView.Adapter<OpenOrderAdapter.ViewHolder> {
    private final OpenOrderOnItemListener onItemListener;
    private List<OpenOrderModel> structs;
    private final TextFormatter textFormatter;
    /**
     * True while at least one order is selected. It turns on when a serial number is added and off
     * when the list empties or cancelMultiSelect runs.
     */
    private Boolean selectMode;
    /**
     * Serial numbers of the selected orders. This same list instance is passed to selectedNumbers,
     * so the listener sees later changes unless it copies it.
     */
    private final ArrayList<Long> selectedSerialNumbers;

    public OpenOrderAdapter(List<OpenOrderModel> structs, OpenOrderOnItemListener onItemListener) {
        this.selectMode=false;
        this.selectedSerialNumbers= new ArrayList<>();
        this.textFormatter = new TextFormatter();
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @Override
    public OpenOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_open_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OpenOrderAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), textFormatter);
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

    /**
     * Clears the selection and leaves select mode, then redraws every row so cards lose their
     * frame and edit/cancel become enabled again.
     */
    public void cancelMultiSelect(){
        this.selectedSerialNumbers.clear();
        selectMode=false;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without touching the selection, so serial numbers still present in the new
     * list stay highlighted.
     */
    public void setDataSource(ArrayList<OpenOrderModel> list) {
        this.structs = list;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSymbol;
        private final TextView tvVolumeDone;
        private final TextView tvCount;
        private final TextView tvState;
        private final TextView tvPos;
        private final TextView tvEst;
        private final TextView tvVolumeRemain;
        private final TextView tvPrice;
        private final TextView tvRow;
        private final TextView tvEdit;
        private final TextView tvCancel;
        private final LinearLayout llType;
        private final LinearLayout llCard;


        public ViewHolder(View itemView) {
            super(itemView);
            tvSymbol = itemView.findViewById(R.id.tv_symbol);
            tvVolumeDone = itemView.findViewById(R.id.tv_volume_done);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvState = itemView.findViewById(R.id.tv_state);
            tvPos = itemView.findViewById(R.id.tv_pos);
            tvEst = itemView.findViewById(R.id.tv_est);
            tvVolumeRemain = itemView.findViewById(R.id.tv_volume_remain);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRow = itemView.findViewById(R.id.tv_row);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
            llType = itemView.findViewById(R.id.ll_tabs);
            llCard = itemView.findViewById(R.id.ll_card);
        }


        private void bind(OpenOrderModel struct, TextFormatter textFormatter) {
            // A fresh converter is made on each bind for the creation time below.
            PersianDate persianDate=new PersianDate();

            // String.valueOf writes the text "null" instead of throwing if symbol is null.
            tvSymbol.setText(String.valueOf(struct.symbol));
            tvVolumeDone.setText(textFormatter.addThousandSeparatorDouble(struct.executedVolume));
            tvCount.setText(textFormatter.addThousandSeparatorDouble(struct.volume));
            // States 0, 4 and 8 hide edit and cancel, while states 1 to 3, 5 to 7 and 9 show them.
            // Any other value matches no case and leaves the state text and button visibility from
            // the row this holder last showed.
            switch (struct.state){
                case 0:
                    tvState.setText("لغو شده");
                    tvEdit.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    break;
                case 1:
                    tvState.setText("ارسال سفارش");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvState.setText("ثبت شده");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvState.setText("انجام شده");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvState.setText("لغو در هسته");
                    tvEdit.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    break;
                case 5:
                    tvState.setText("خطا در سفارش");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    tvState.setText("بخشی انجام شده");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    tvState.setText("ویرایش شده");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    tvState.setText("درخواست لغو");
                    tvEdit.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    break;
                case 9:
                    tvState.setText("درخواست ویرایش");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    break;
            }
            // If the conversion throws, tvEst is cleared.
            try {
                tvEst.setText(persianDate.convertDateTimeToPersian(struct.created));

            }catch (Exception e){
                tvEst.setText("");
            }

            // Remaining volume and price are formatted as doubles with thousand separators by the
            // shared formatter.
            tvVolumeRemain.setText(textFormatter.addThousandSeparatorDouble(struct.remainedVolume));
            tvPrice.setText(textFormatter.addThousandSeparatorDouble(struct.price));
            // When trackingNumber is null, tvRow is cleared.
            if(struct.trackingNumber!=null){
                tvRow.setText(String.valueOf(struct.trackingNumber));
            }else{
                tvRow.setText("");
            }

            // The frame background marks a selected order. Checking by serial number keeps the
            // mark on the right order after the list is replaced or reordered.
            if (selectedSerialNumbers.contains(struct.serialNumber)){
                llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_frame));
            }else{
                llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple));
            }


            // Edit and cancel look and act disabled in select mode. Their click handlers also
            // check selectMode, so both guards must change together.
            if(selectMode){
                tvEdit.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_button_disabled));
                tvCancel.setTextColor(G.context.getColor(R.color.disabled));
                tvEdit.setEnabled(false);
                tvCancel.setEnabled(false);
            }else{
                tvEdit.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_button_green));
                tvCancel.setTextColor(G.context.getColor(R.color.red));
                tvEdit.setEnabled(true);
                tvCancel.setEnabled(true);
            }

            // A tap outside select mode opens the order through onCardClick, and inside it toggles
            // this order. Removing the last selected serial leaves select mode. For example,
            // selecting two orders and then tapping both again leaves an empty list and selectMode
            // false.
            llCard.setOnClickListener(view -> {
                if (!selectMode){
                    // The position is read at click time so the index matches the current list,
                    // and it may be NO_POSITION during a pending update.
                    onItemListener.onCardClick(getAbsoluteAdapterPosition());
                }else{
                    if(selectedSerialNumbers.contains(struct.serialNumber)){
                        selectedSerialNumbers.remove(struct.serialNumber);
                        if(selectedSerialNumbers.size()==0)
                            selectMode=false;
                        llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple));
                        onItemListener.selectedNumbers(selectedSerialNumbers);
                    }else{
                        llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_frame));
                        selectMode=true;
                        selectedSerialNumbers.add(struct.serialNumber);
                        onItemListener.selectedNumbers(selectedSerialNumbers);
                    }
                    // A full redraw is needed because entering or leaving select mode changes the
                    // edit/cancel state of every visible row, not just this one.
                    notifyDataSetChanged();
                }
            });
            // Long press toggles this order's selection and enters or leaves select mode
            llCard.setOnLongClickListener(view -> {
                if(selectedSerialNumbers.contains(struct.serialNumber)){
                    selectedSerialNumbers.remove(struct.serialNumber);
                    if(selectedSerialNumbers.size()==0)
                        selectMode=false;
                    llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple));
                    onItemListener.selectedNumbers(selectedSerialNumbers);
                }else{
                    llCard.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_frame));
                    selectMode=true;
                    selectedSerialNumbers.add(struct.serialNumber);
                    onItemListener.selectedNumbers(selectedSerialNumbers);
                }
                notifyDataSetChanged();
                // Returning true consumes the long press, so the card's normal click does not also
                // fire.
                return true;
            });




            // Cancel reports the position through onItemClick with empty string arguments around
            // it, and only outside select mode.
            tvCancel.setOnClickListener(view -> {
                if (!selectMode)
                    onItemListener.onItemClick("",getAbsoluteAdapterPosition(),"");
            });
            // The position label has no select-mode guard and reports even while selecting.
            tvPos.setOnClickListener(view -> {
                    onItemListener.onPosition(getAbsoluteAdapterPosition());
            });
            tvEdit.setOnClickListener(view -> {
                if(!selectMode)
                    onItemListener.onItemSelect(getAbsoluteAdapterPosition());
            });

            // orderSide 1 gets the green strip, and every other value, including unknown ones,
            // gets red.
            if(struct.orderSide==1)
                llType.setBackgroundColor(ContextCompat.getColor(G.context, R.color.green));
            else
                llType.setBackgroundColor(ContextCompat.getColor(G.context, R.color.red));

        }
    }
}
