/*
 * Shows campaigns, each row holding a title and a nested RecyclerView of that campaign's items
 * driven by a BurningListCampaignChildAdapter. Every bind builds a fresh child adapter and layout
 * manager, so a recycled row never keeps another campaign's items. Taps inside a child reach the
 * outer OnItemListener with the child's type and link strings, but with the campaign's adapter
 * position in place of the item's. The child cell layout follows the grid flag given to this
 * adapter's constructor, while the nested layout manager follows the shared G.grid flag.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerBurningCampaignModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class BurningListCampaignAdapter extends RecyclerView.Adapter<BurningListCampaignAdapter.ViewHolder> {

    private List<CustomerBurningCampaignModel.Result> structs;
    private final OnItemListener onItemListener;
    /**
     * Final, so it is fixed for this adapter's life and passed unchanged to every child adapter.
     */
    private final Boolean grid;

    public final TextFormatter textFormatter = new TextFormatter();
    /**
     * Not read or assigned anywhere in this adapter.
     */
    private BurningListCampaignAdapter.ViewHolder expandedImg;

    public BurningListCampaignAdapter(ArrayList<CustomerBurningCampaignModel.Result> list, OnItemListener onItemListener, Boolean grid) {
        this.onItemListener = onItemListener;
        this.structs = list;
        this.grid = grid;
    }

    @NonNull
    @Override
    public BurningListCampaignAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // All campaigns use one row layout; only the nested items change with the grid setting.
        view = inflater.inflate(R.layout.row_campaign, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BurningListCampaignAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BurningListCampaignAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BurningListCampaignAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final RecyclerView rvCampign;


        public ViewHolder(@NonNull View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            rvCampign = view.findViewById(R.id.rv_campaign);


        }

        private void bind(CustomerBurningCampaignModel.Result result, ViewHolder holder) {
            PersianDate persianDate = new PersianDate();

            tvTitle.setText(String.valueOf(result.title));
            // Created per bind with the campaign's items, so rebinding a recycled row discards the
            // previous campaign's child adapter.
            BurningListCampaignChildAdapter burningListCampaignChildAdapter = new BurningListCampaignChildAdapter(result.burningItems, new OnItemListener() {
                @Override
                public void onItemClick(String s, int pos, String code) {
                    // The child's pos is dropped and this holder's position is sent, so tapping
                    // any item in the second campaign reports position 1.
                    onItemListener.onItemClick(s, getAdapterPosition(), code);
                }

                @Override
                public void onItemSelect(int pos) {

                }
            }, grid);
            // G.grid false gives a vertical list, true a two-column grid; G.context supplies the
            // context for either manager.
            if (!G.grid) {
                LinearLayoutManager customerLayoutManager = new LinearLayoutManager(G.context);
                rvCampign.setLayoutManager(customerLayoutManager);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(G.context, 2);
                rvCampign.setLayoutManager(layoutManager);
            }
            rvCampign.setAdapter(burningListCampaignChildAdapter);
            // Passes the same list the constructor got and triggers notifyDataSetChanged on the
            // child.
            burningListCampaignChildAdapter.setDataSource(result.burningItems);

        }
    }
    /**
     * Replaces the campaign list and rebinds every campaign row, which rebuilds each nested child
     * adapter.
     */
    public void setDataSource(ArrayList<CustomerBurningCampaignModel.Result> list, int cost) {
        this.structs = list;
        notifyDataSetChanged();
    }

}
