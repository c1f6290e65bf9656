/*
 * Shows a customer's burning records in a RecyclerView, as list rows or as grid cells depending on
 * the grid flag given at construction. onCreateViewHolder picks the layout, and onBindViewHolder
 * hands each Result to the holder. The holder fills in the date, count, title, level and status
 * text, picks a card image from the level, and sets the action button and the disabled overlay
 * from type, state and status. setDataSource swaps the whole list and redraws every row, and a
 * button press reports the row's position to the OnItemListener.
 */
package ir.alvevia.app.ui.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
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
import ir.alvevia.app.models.CustomerBurningItemsByFilterModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CustomerBurningListAdapter extends RecyclerView.Adapter<CustomerBurningListAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListener onItemListener;
    private List<CustomerBurningItemsByFilterModel.Result> structs;
    private ViewHolder expandedImg;
    /**
     * Read only in onCreateViewHolder, so it picks one layout for every holder this adapter
     * inflates.
     */
    private Boolean grid;

    public CustomerBurningListAdapter(ArrayList<CustomerBurningItemsByFilterModel.Result> structs, OnItemListener onItemListener, Boolean grid) {
        this.onItemListener = onItemListener;
        this.structs = structs;
        this.grid= grid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if(!grid)
            view = inflater.inflate(R.layout.row_burning_request, viewGroup, false);
        else
            view = inflater.inflate(R.layout.row_burning_request_grid, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(this.structs.get(i), viewHolder);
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
     * Keeps the given list itself rather than a copy and rebinds every visible row, since no
     * per-item change is computed.
     */
    public void setDataSource(ArrayList<CustomerBurningItemsByFilterModel.Result> limitationHistoryModels, int total) {
        structs = limitationHistoryModels;
        notifyDataSetChanged();
    }

    /**
     * Looks up its views once per inflated row; the same holder serves both row layouts, so these
     * ids must exist in each of them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate, tvAmount, tvState, tvLevel,tv_current_state ;
        private final Button btn_request;
        private final ImageView imgCard;
        private final LinearLayout ll_disabled ;

        @SuppressLint("NotifyDataSetChanged")
        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_count);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            imgCard = (ImageView) itemView.findViewById(R.id.img_card);
            btn_request= itemView.findViewById(R.id.btn_request);
            tv_current_state= itemView.findViewById(R.id.tv_current_state);
            ll_disabled= itemView.findViewById(R.id.ll_disabled);
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
        private void bind(CustomerBurningItemsByFilterModel.Result result, ViewHolder holder) {
            // A new PersianDate is built on every bind to format the record's date for display.
            PersianDate persianDate=new PersianDate();
            tvState.setText(String.valueOf(result.burningItemTitle));
            // The level number is shown as text and also chooses the card image below.
            tvLevel.setText(String.valueOf(result.lastScoreLevelId));
            tvDate.setText(persianDate.convertDateTimeToPersianSimple(result.date));
            tvAmount.setText(textFormatter.addThousandSeparatorDouble(result.count));
            tv_current_state.setText(result.statusTitle);
            // Only levels 1 to 6 set an image. Any other level clears the image the
            // holder displayed before.
            switch (result.lastScoreLevelId){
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
            // Button text and visibility are set in every branch because holders are recycled, so
            // nothing carries over from a previous item. Type 6 with a true state shows the
            // button, and if reading type or state throws, the catch falls back to the hidden
            // button.
            try {
                if (result.type.equals(6) && result.state) {
                    btn_request.setText("مشاهده کلاس");
                    btn_request.setVisibility(VISIBLE);
                }else{
                    btn_request.setVisibility(GONE);
                    btn_request.setText("درخواست");
                }
            }catch (Exception e){
                btn_request.setVisibility(GONE);
                btn_request.setText("درخواست");
            }
            // Statuses 4 and 5 show the disabled overlay and all others hide it, so a recycled row
            // never keeps an old overlay.
            if (result.status == 5 || result.status == 4){
                ll_disabled.setVisibility(VISIBLE);
            }else{
                ll_disabled.setVisibility(GONE);
            }
            // This check runs after the type check and sets visibility, text and background in
            // both branches, so it decides how the button finally looks. Status 1 shows it on the
            // red background, and any other status hides it on the green one. Example: type 6,
            // state true, status 2 ends hidden.
            if (result.status == 1){
                btn_request.setText("انصراف");
                btn_request.setVisibility(VISIBLE);
                btn_request.setBackgroundResource(R.drawable.xml_button_red);
            }else{
                btn_request.setVisibility(GONE);
                btn_request.setText("درخواست");
                btn_request.setBackgroundResource(R.drawable.xml_button_green);
            }
            // A new listener is set on each bind, and getAdapterPosition is read at click time.
            // The reported index therefore follows the row after the list shifts, and it can be
            // NO_POSITION while the row is being removed.
            btn_request.setOnClickListener(view -> onItemListener.onItemSelect(getAdapterPosition()));
        }
    }




}
