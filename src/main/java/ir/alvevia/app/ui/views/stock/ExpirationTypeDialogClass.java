/*
 * Shows a dialog with a vertical list of expiration-type strings. Selecting a row sends that
 * string to the ExpirationTypeInterface callback, then closes the dialog.
 */
package ir.alvevia.app.ui.views.stock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.ui.adapter.ExpirationTypeAdapter;
import ir.alvevia.app.ui.interfaces.ExpirationTypeInterface;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class ExpirationTypeDialogClass extends Dialog {
    public final Activity c;
    public Dialog d;
    private final ArrayList<String> gatewaysModelList;
    private final ExpirationTypeInterface selectInterface;

    public ExpirationTypeDialogClass(Activity activity,List<String> gatewaysModelList, ExpirationTypeInterface selectInterface) {
        super(activity);
        this.c = activity;
        // The list is cast to ArrayList, so callers must pass an ArrayList; any other List
        // implementation throws ClassCastException.
        this.gatewaysModelList = (ArrayList<String>) gatewaysModelList;
        this.selectInterface=selectInterface;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_expiration_type);
        RecyclerView rvGateway=findViewById(R.id.rv_gateway);
       ExpirationTypeAdapter gatewayAdapter=new ExpirationTypeAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemClick(String orderId, int orderStatus,String type) {

            }

            @Override
            public void onItemSelect(int position) {
                // The position indexes the same list that was handed to the adapter, so the string
                // returned matches the tapped row.
                selectInterface.onItemSelect(gatewaysModelList.get(position));
                dismiss();
            }
        });

        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext());
        rvGateway.setAdapter(gatewayAdapter);
        rvGateway.setLayoutManager(layoutManager);
        // A null item animator turns off the RecyclerView's default item animations.
        rvGateway.setItemAnimator(null);
        gatewayAdapter.setDataSource(gatewaysModelList);

    }
}
