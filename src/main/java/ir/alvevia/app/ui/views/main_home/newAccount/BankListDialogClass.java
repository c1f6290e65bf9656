/*
 * Shows payment gateways in a dialog list. When the user selects one, it hands that gateway's
 * description and code to the SelectInterface and then closes. The list comes in through the
 * constructor, and the layout and adapter are built in onCreate.
 */
package ir.alvevia.app.ui.views.main_home.newAccount;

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

public class BankListDialogClass extends Dialog {
    public Dialog d;
    public final Activity c;
    private final ArrayList<PaymentGatewayModel> gatewaysModelList;
    private final SelectInterface selectInterface;

    public BankListDialogClass(Activity a, List<PaymentGatewayModel> gatewayModels, SelectInterface selectInterface) {
        super(a);
        this.c = a;
        // The caller must pass an ArrayList, because the list is cast and not copied. Changes the
        // caller makes to it later therefore appear here.
        this.gatewaysModelList = (ArrayList<PaymentGatewayModel>) gatewayModels;
        this.selectInterface = selectInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_gateway);

        RecyclerView recyclerView = findViewById(R.id.rv_gateway);

        GatewayAdapter gatewayAdapter = new GatewayAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemSelect(int pos) {
                // pos indexes gatewaysModelList, the same list given to the adapter, and the
                // dialog dismisses itself after each pick.
                selectInterface.onItemSelect(gatewaysModelList.get(pos).description, gatewaysModelList.get(pos).code);
                dismiss();
            }

            @Override
            public void onItemClick(String id, int pos, String name) {
            }
        });

        LinearLayoutManager tagsLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(gatewayAdapter);
        recyclerView.setLayoutManager(tagsLayoutManager);
        recyclerView.setItemAnimator(null);
        gatewayAdapter.setDataSource(gatewaysModelList);
    }
}
