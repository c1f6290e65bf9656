/*
 * Shows a title-less dialog that lists bank accounts. Tapping a row reports that row's position
 * and account id through SelectInterface, then closes the dialog.
 */
package ir.alvevia.app.ui.views.main_home.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.AccountBalanceListModel;
import ir.alvevia.app.ui.adapter.BankAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.SelectInterface;

import java.util.ArrayList;
import java.util.List;

public class BankListDialogClass extends Dialog {

    public final Activity c;
    public Dialog d;
    private final SelectInterface selectInterface;
    private final ArrayList<AccountBalanceListModel.Account> bankList;

    public BankListDialogClass(Activity c, List<AccountBalanceListModel.Account> itemList, SelectInterface selectInterface) {
        super(c);
        this.c = c;
        // The caller must pass an actual ArrayList, or this cast throws ClassCastException.
        this.bankList = (ArrayList<AccountBalanceListModel.Account>) itemList;
        this.selectInterface = selectInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottomsheet_bank);

        RecyclerView rvList = findViewById(R.id.rv_gateway);
        BankAdapter adapter = new BankAdapter(bankList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // The id is read from the same list the adapter shows, so the position matches the
                // row that was tapped.
                selectInterface.onItemSelect(position, bankList.get(position).id);
                dismiss();
            }

            @Override
            public void onItemClick(String symbol, int type, String data) {
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(mLayoutManager);
        rvList.setItemAnimator(null);
        adapter.setDataSource(bankList);
    }

}
