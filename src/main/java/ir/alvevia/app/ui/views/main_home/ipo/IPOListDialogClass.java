/*
 * Dialog that lists initial offerings and reports the one the user picks. The constructor keeps
 * the list and the callback; onCreate builds the layout, shows a placeholder when the list is
 * empty and binds an IPOAdapter to the same list. Picking a row passes that row's symbol, start
 * date and time range to SelectIPOInterface, then closes the dialog.
 */
package ir.alvevia.app.ui.views.main_home.ipo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.IPOModel;
import ir.alvevia.app.ui.adapter.IPOAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.SelectIPOInterface;

import java.util.ArrayList;
import java.util.List;

public class IPOListDialogClass extends Dialog {

    public Dialog d;
    public final Activity c;
    private final ArrayList<IPOModel.Ipo> gatewaysModelList;
    private final SelectIPOInterface selectInterface;

    public IPOListDialogClass(Activity activity, List<IPOModel.Ipo> tempList, SelectIPOInterface selectInterface) {
        super(activity);
        this.c = activity;
        // The cast requires callers to pass an ArrayList; another List type throws
        // ClassCastException here.
        this.gatewaysModelList = (ArrayList<IPOModel.Ipo>) tempList;
        this.selectInterface = selectInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android only accepts window features before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_ipo);


        TextView txtPlaceHolder = findViewById(R.id.txt_placeHolder);
        RecyclerView rvGateway = findViewById(R.id.rv_gateway);

        // The placeholder only reflects the list size at creation; later list changes do not
        // update it.
        if (gatewaysModelList.size() == 0) {
            txtPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            txtPlaceHolder.setVisibility(View.GONE);
        }

        IPOAdapter gatewayAdapter = new IPOAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemSelect(int pos) {
                // The time argument joins the two times with a space, so fromTime "09:00" and
                // toTime "12:30" give "09:00 12:30".
                selectInterface.onItemSelect(gatewaysModelList.get(pos).symbol,
                        gatewaysModelList.get(pos).fromDate, gatewaysModelList.get(pos).fromTime + " " + gatewaysModelList.get(pos).toTime, pos);
                dismiss();
            }

            @Override
            public void onItemClick(String Id, int pos, String type) {

            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvGateway.setAdapter(gatewayAdapter);
        rvGateway.setLayoutManager(linearLayoutManager);
        rvGateway.setItemAnimator(null);

        gatewayAdapter.setDataSource(gatewaysModelList);
    }
}
