/*
 * Lets the user request a withdrawal of an amount to one of their bank accounts. After the view is
 * built, a login gives a token, which is used to fetch the balance list. That list's remains fill
 * a tappable list, and its first account becomes the default target. A remain row fills the amount
 * and date, and a bottom sheet lets the user choose another account. Continue sends token, amount,
 * account id and date, and the result goes through WithdrawListener.
 */
package ir.alvevia.app.ui.views.main_home.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.alvevia.app.R;
import ir.alvevia.app.models.AccountBalanceListModel;
import ir.alvevia.app.ui.adapter.BankAdapter;
import ir.alvevia.app.ui.adapter.RequestDepositAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.WithdrawListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RequestWithdrawFragment extends Fragment {

    private WebServiceViewModel wSViewModel;
    private LinearLayout llLoading;
    private String selectedDate;
    private ArrayList<HashMap<String, String>> messageQueue;
    private RecyclerView rvSnack;
    private SnackAdapter snackAdapter;
    private String token;
    private FrameLayout flMain;
    private TextView tvGateway;
    private Button btnContinue;
    private RecyclerView rvRequestDeposit;
    private EditText edtAmount;
    WithdrawListener withdrawListener;
    /**
     * Holds the chosen account's id, not its list position. It stays 0 until an account list
     * arrives or one is picked.
     */
    private int selectedItem = 0;
    /**
     * Starts empty so a gateway tap does nothing until the balance list has loaded.
     */
    private List<AccountBalanceListModel.Remain> accountBalanceList = Collections.emptyList();
    private List<AccountBalanceListModel.Account> banks = new ArrayList<>();

    // The system re-creates the fragment through this constructor; WithdrawActivity then hands the
    // listener again.
    public RequestWithdrawFragment() {
    }

    public RequestWithdrawFragment(WithdrawListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    public static Fragment newInstance(WithdrawListener withdrawListener) {
        return new RequestWithdrawFragment(withdrawListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_request_deposit, container, false);

        initView(convertView);
        initViewModel();

        return convertView;
    }

    private void initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        callLoginService();

        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), users -> {
            if (users != null) {
                token = users.token;
                callAccountBalanceListService();
            }
        });
        // The lambda parameter shadows the banks field, so this.banks is used for the field. A
        // null accounts list keeps the previous accounts. With accounts [A, B], A's bank name and
        // number become the label and A's id becomes selectedItem.
        wSViewModel.accountBalanceListResponse().observe(getViewLifecycleOwner(), banks -> {
            accountBalanceList = banks.result.remains;
            initAdapter();
            if (banks.result.accounts != null) {
                this.banks = banks.result.accounts;
                if (!this.banks.isEmpty()) {
                    tvGateway.setText(this.banks.get(0).bankName + " - " + this.banks.get(0).accountNumber);
                    selectedItem = this.banks.get(0).id;
                }
            }
        });
        wSViewModel.withdrawRequestResponse().observe(getViewLifecycleOwner(), result -> {
            // Undoes the loading state set in callWithdrawRequestService. Both outcomes go to
            // withdrawListener, so it must have been given through the constructor or newInstance.
            btnContinue.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            if (!result.isError) {
                HashMap<String, String> messageMap = new HashMap<>();
                messageMap.put("message", result.message);
                messageMap.put("type", "message");
                withdrawListener.onMessage(messageMap);

                // The Handler is made without a looper, so it uses the calling thread's looper,
                // here the main thread. onChange("") runs 500 ms after the success message is
                // passed on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        withdrawListener.onChange("");
                    }
                }, 500);
            } else {
                HashMap<String, String> messageMap = new HashMap<>();
                messageMap.put("message", result.message);
                messageMap.put("type", "error");
                withdrawListener.onMessage(messageMap);
            }
        });
    }

    /**
     * A new adapter is built on each balance-list response. selectedDate stays null until a row is
     * tapped and is sent as it is.
     */
    private void initAdapter() {
        RequestDepositAdapter adapter = new RequestDepositAdapter(accountBalanceList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    selectedDate = accountBalanceList.get(position).date;
                    // Copies the remain's amount into the field, where the user can still edit it.
                    // A bad position or a null amount throws, and that exception is swallowed.
                    edtAmount.setText(accountBalanceList.get(position).amount.toString());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onItemClick(String symbol, int type, String data) {
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvRequestDeposit.setAdapter(adapter);
        rvRequestDeposit.setLayoutManager(mLayoutManager);
        rvRequestDeposit.setItemAnimator(null);
        adapter.setDataSource((ArrayList<AccountBalanceListModel.Remain>) accountBalanceList);
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void callAccountBalanceListService() {
        wSViewModel.accountBalanceList(token);
    }

    private void callWithdrawRequestService() {
        // An empty amount silently does nothing, with no message shown. Otherwise the raw text is
        // sent together with selectedItem and selectedDate.
        if (edtAmount.getText().toString().length() > 0) {
            llLoading.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.GONE);
            wSViewModel.withdrawRequest(token, edtAmount.getText().toString(), selectedItem, selectedDate);
        }
    }

    private void initView(View convertView) {
        llLoading = convertView.findViewById(R.id.ll_loading);
        flMain = convertView.findViewById(R.id.fl_main);
        rvRequestDeposit = convertView.findViewById(R.id.rv_request_deposit);
        tvGateway = convertView.findViewById(R.id.tv_gateway);
        btnContinue = convertView.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(view -> {
            callWithdrawRequestService();
        });
        edtAmount = convertView.findViewById(R.id.edt_amount);
        LinearLayout llGateway = convertView.findViewById(R.id.ll_gateway);
        llGateway.setOnClickListener(view -> {
            // The sheet opens only when the remains list is non-empty. The keyboard is hidden
            // first so the sheet is not covered.
            if (accountBalanceList.size() > 0) {
                hideKeyboard(requireActivity());
                // Passes the banks field itself, so inside the sheet bankList and banks are the
                // same list.
                showBottomSheetBank((ArrayList<AccountBalanceListModel.Account>) banks);
            }
        });
    }

    private void showBottomSheetBank(ArrayList<AccountBalanceListModel.Account> bankList) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);

        // Sets the sheet's window to resize with the keyboard and to keep the soft input visible.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.bottomsheet_account_withdraw, null));

        LinearLayout llNewUser = bottomSheetDialog.findViewById(R.id.ll_add_user);
        // Opens NewAccountActivity while the sheet stays open. The account list here is not
        // reloaded by this click.
        llNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewAccountActivity.class));
            }
        });
        RecyclerView rvList = bottomSheetDialog.findViewById(R.id.rv_gateway);
        BankAdapter adapter = new BankAdapter(bankList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Shows the chosen account and stores its id, then closes the sheet. Reopening the
                // sheet builds a fresh dialog.
                tvGateway.setText(banks.get(position).bankName + " - " + banks.get(position).accountNumber);
                selectedItem = bankList.get(position).id;
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onItemClick(String symbol, int type, String data) {
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        Objects.requireNonNull(rvList).setAdapter(adapter);
        rvList.setLayoutManager(mLayoutManager);
        rvList.setItemAnimator(null);
        adapter.setDataSource(bankList);
        bottomSheetDialog.show();
    }

    /**
     * Static, so it needs only an Activity and none of this fragment's state.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm=(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view=activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if(view==null) {
            view=new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
