/*
 * Shows the customer's bank accounts in a list and lets the user make one the default or cancel
 * it. When the view is created, the fragment finds its views and fills the two date labels, then
 * asks the shared WebServiceViewModel to log in. The login observer stores the token, refresh
 * token and special flag, builds the adapter and requests customer info. The customer-info
 * observer refills accountList and switches the placeholder on or off. The cancel and
 * change-default observers send a message through the WithdrawListener and request the list again.
 */
package ir.alvevia.app.ui.views.main_home.newAccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.models.LoginModel;
import ir.alvevia.app.ui.adapter.BankAccountAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.WithdrawListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class AccountListFragment extends Fragment {


    private RecyclerView rvMoneyReceipt;
    private TextView tvPlaceholder, txtStartDate, txtEndDate;
    private LinearLayout llLoading, llPlaceholder;
    private WebServiceViewModel wSViewModel;
    /**
     * Created by the fragment and handed to the adapter. It is final and only ever cleared and
     * refilled in place, so the adapter and the item callbacks always share this one list.
     */
    private final ArrayList<CustomerInfoModel.BankAccount> accountList = new ArrayList<>();
    private BankAccountAdapter bankAccountAdapter;
    /**
     * token and refreshtoken, like isSpecial below, stay null until the login response arrives.
     * Every later customerInfo request reuses the stored values.
     */
    private String startDate, endDate, token, refreshtoken;
    private Boolean isSpecial;
    private PersianDatePickerDialog startDayPicker, endDayPicker;
    private List<CustomerInfoModel.BankAccount> banks;
    /**
     * Receives the success notices from the cancel and change-default observers as maps with
     * message and type keys.
     */
    WithdrawListener withdrawListener;

    // The system re-creates the fragment through this constructor; NewAccountActivity then hands the
    // listener again.
    public AccountListFragment() {
    }

    public AccountListFragment(WithdrawListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    public static Fragment newInstance(WithdrawListener withdrawListener) {
        return new AccountListFragment(withdrawListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bank_accounts, container, false);

        // initViews must run first, because initViewModels shows llLoading, which initViews looks
        // up.
        initViews(view);
        initViewModels();


        return view;
    }


    /* Lifecycle */

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Requests the account list again on every resume with whatever credentials are stored
            // at that moment. Any exception from the call is ignored.
            wSViewModel.customerInfo(token, refreshtoken, isSpecial);
        } catch (Exception e) {

        }
    }


    /* Initializing */
    private void initViews(View v) {
        rvMoneyReceipt = v.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = v.findViewById(R.id.tv_placeholder);
        llPlaceholder = v.findViewById(R.id.ll_placeholder);
        llLoading = v.findViewById(R.id.ll_loading);
        txtStartDate = v.findViewById(R.id.txt_start_date);
        txtEndDate = v.findViewById(R.id.txt_end_date);

        // Shows a picker only when one has been assigned; otherwise the tap does nothing.
        txtStartDate.setOnClickListener(view -> {
            if (startDayPicker != null) startDayPicker.show();
        });

        txtEndDate.setOnClickListener(view -> {
            if (endDayPicker != null) endDayPicker.show();
        });

        // The fields keep the Gregorian dates and the labels show the Persian ones. The range runs
        // from last week to today.
        startDate = new PersianDate().getLastWeek();
        String temp = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(temp);

        temp = new PersianDate().todayDatePersian();
        // convertToGregorianDate takes day, month and year, in that order.
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(),
                new PersianDate().todayDatePersianWhole().getShMonth(),
                new PersianDate().todayDatePersianWhole().getShYear());
        txtEndDate.setText(temp);

    }


    private void callLoginService() {
        // The answer does not come back as a return value. It arrives through getLoginResponse,
        // which the observer in initViewModels handles.
        wSViewModel.callLogin("",
                "",
                0,
                "",
                "",
                false,
                false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        // The loading view stays up until the customer-info observer runs.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), new Observer<LoginModel>() {
            @Override
            public void onChanged(LoginModel loginModel) {
                if (loginModel != null) {
                    token = loginModel.token;
                    refreshtoken = loginModel.refreshToken;
                    isSpecial = loginModel.isSpecial;
                    // The adapter is built here, before the first customerInfo request, so the
                    // response observer has an adapter to fill.
                    initBankAccountsAdapter();
                    wSViewModel.customerInfo(token, refreshtoken, isSpecial);
                }
            }
        });

        wSViewModel.customerInfoResponse().observe(getViewLifecycleOwner(), new Observer<CustomerInfoModel>() {
            @Override
            public void onChanged(CustomerInfoModel customerInfoModel) {
                if (customerInfoModel != null) {
                    // The list is refilled in place and then reversed, so the server order shows
                    // backwards. For example, accounts [A, B, C] appear as C, B, A, and adapter
                    // positions refer to that reversed order.
                    accountList.clear();
                    accountList.addAll(customerInfoModel.result.bankAccounts);
                    Collections.reverse(accountList);
                    bankAccountAdapter.setDataSource(accountList);
                    if (accountList.size() > 0) {
                        llPlaceholder.setVisibility(View.GONE);
                        tvPlaceholder.setVisibility(View.GONE);
                    } else {
                        llPlaceholder.setVisibility(View.VISIBLE);
                        tvPlaceholder.setVisibility(View.VISIBLE);
                        tvPlaceholder.setText("هیچ حسابی پیدا نشد!");
                    }
                }
                // This also runs for a null value, so the loading view is hidden in either case.
                llLoading.setVisibility(View.GONE);
            }
        });

        wSViewModel.cancelBankResponse().observe(getViewLifecycleOwner(), new Observer<ResponseBody>() {
            @Override
            public void onChanged(ResponseBody responseBody) {
                if (responseBody != null) {
                    // LiveData hands its latest value to an observer once the view lifecycle is
                    // started, and at that point the state is not yet RESUMED. This check
                    // therefore stops an old cancel result from posting the notice again.
                    if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("message", "درخواست شما حذف شد");
                        hashMap.put("type", "message");
                        withdrawListener.onMessage(hashMap);
                        // Loading is shown again because the reload below ends in the
                        // customer-info observer, which hides it.
                        llLoading.setVisibility(View.VISIBLE);
                        wSViewModel.customerInfo(token, refreshtoken, isSpecial);
                    }
                }
            }
        });

        wSViewModel.changeDefaultAccountResponse().observe(getViewLifecycleOwner(), new Observer<ResponseBody>() {
            @Override
            public void onChanged(ResponseBody responseBody) {
                // Like the cancel observer, this one refreshes and reports success only for a
                // non-null body.
                if (responseBody != null && getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    wSViewModel.customerInfo(token, refreshtoken, isSpecial);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("message", "عملیات با موفقیت انجام شد");
                    hashMap.put("type", "message");
                    withdrawListener.onMessage(hashMap);
                }
            }
        });
    }

    private void initBankAccountsAdapter() {
        bankAccountAdapter = new BankAccountAdapter(accountList, new OnItemListener() {
            @Override
            public void onItemClick(String type, int position, String data) {
                // position indexes accountList, the same list the adapter shows. A click makes
                // that account the default, and a select (below) cancels it.
                wSViewModel.changeDefaultAccount(token, accountList.get(position).id.toString());
            }

            @Override
            public void onItemSelect(int position) {
                wSViewModel.cancelBank(token, String.valueOf(accountList.get(position).id));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMoneyReceipt.setAdapter(bankAccountAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);
    }
}
