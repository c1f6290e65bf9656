/*
 * Shows a dialog with a vertical list of payment gateway entries. Selecting a row sends that
 * entry's description and code to the SelectInterface callback, then closes the dialog.
 */
package ir.alvevia.app.ui.views.social;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.PaymentGatewayModel;
import ir.alvevia.app.ui.adapter.GatewayAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.SelectInterface;

import java.util.ArrayList;
import java.util.List;

public class StrategyListDialogClass extends Dialog {
    public final Activity c;
    public Dialog d;
    private final ArrayList<PaymentGatewayModel> gatewaysModelList;
    private final SelectInterface selectInterface;

    public StrategyListDialogClass(Activity activity,List<PaymentGatewayModel> gatewaysModelList, SelectInterface selectInterface) {
        super(activity);
        this.c = activity;
        // The list is cast to ArrayList, so callers must pass an ArrayList; any other List
        // implementation throws ClassCastException here.
        this.gatewaysModelList = (ArrayList<PaymentGatewayModel>) gatewaysModelList;
        this.selectInterface=selectInterface;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_strategy);
        RecyclerView rvGateway=findViewById(R.id.rv_gateway);
       GatewayAdapter gatewayAdapter=new GatewayAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemClick(String orderId, int orderStatus,String type) {

            }

            @Override
            public void onItemSelect(int position) {
                // The position is used as an index into the same list given to the adapter, so
                // rows and entries stay aligned only while the adapter is given this list.
                selectInterface.onItemSelect(gatewaysModelList.get(position).description,gatewaysModelList.get(position).code);
                dismiss();
            }
        });

        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext());
        rvGateway.setAdapter(gatewayAdapter);
        rvGateway.setLayoutManager(layoutManager);
        // A null animator turns off RecyclerView's add, remove and change animations for this
        // list.
        rvGateway.setItemAnimator(null);
        gatewayAdapter.setDataSource(gatewaysModelList);

    }
}
