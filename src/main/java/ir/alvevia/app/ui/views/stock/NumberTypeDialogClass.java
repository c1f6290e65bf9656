/*
 * Shows a dialog listing the given strings in a RecyclerView. Tapping an entry passes that string
 * to the ExpirationTypeInterface callback and closes the dialog.
 */
package ir.alvevia.app.ui.views.stock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.ui.adapter.NumberTypeAdapter;
import ir.alvevia.app.ui.interfaces.ExpirationTypeInterface;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class NumberTypeDialogClass extends Dialog {
    public final Activity c;
    private final ArrayList<String> gatewaysModelList;
    private final ExpirationTypeInterface selectInterface;
    public Dialog d;


    public NumberTypeDialogClass(Activity a, List<String> gatewaysModelList1, ExpirationTypeInterface selectInterface) {
        super(a);
        this.c = a;
        // The cast needs the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.gatewaysModelList = (ArrayList<String>) gatewaysModelList1;
        this.selectInterface = selectInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title page
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_number_type);

        RecyclerView gatewayList;
        NumberTypeAdapter gatewayAdapter;

        gatewayList = findViewById(R.id.rv_gateway);
        gatewayAdapter = new NumberTypeAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemSelect(int index) {
                // The index is looked up in the same list the adapter was given, so the tapped row
                // and the string passed back match.
                selectInterface.onItemSelect(gatewaysModelList.get(index));


                dismiss();
            }

            @Override
            public void onItemClick(String token, int position, String side) {
            }

        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        gatewayList.setAdapter(gatewayAdapter);
        gatewayList.setLayoutManager(layoutManager);
        gatewayList.setItemAnimator(null);

        // The same list is passed again after the RecyclerView is set up, so the adapter shows it
        // once the dialog is laid out.
        gatewayAdapter.setDataSource(gatewaysModelList);

    }
}
