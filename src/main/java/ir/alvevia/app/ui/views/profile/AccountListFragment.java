/*
 * Shows the signed-in user's bank accounts in a list and lets them remove an account or make one
 * the default, with short status messages shown in a second list. Building the view runs initViews
 * and then initViewModels, which shows the loading bar and starts a login through the shared
 * WebServiceViewModel. The login observer stores the token, builds the account adapter and asks
 * for customer info; every later request reuses that token. Removing an account or changing the
 * default triggers a fresh customer-info request, and onResume repeats the same request.
 */
package ir.alvevia.app.ui.views.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.ui.adapter.BankAccountAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AccountListFragment extends Fragment {
    
    private RecyclerView rvMoneyReceipt,rvSnack;
    private TextView tvPlaceholder;
    private BankAccountAdapter bankAccountAdapter;
    private LinearLayout llPlaceholder;
    private String token;
    private String refreshtoken;
    /**
     * One list instance is owned by the fragment and shared with the adapter, so the response
     * observer refills it in place rather than replacing it.
     */
    private final ArrayList<CustomerInfoModel.BankAccount> accountList = new ArrayList<>();
    private List<CustomerInfoModel.BankAccount> banks;
    private WebServiceViewModel wSViewModel;
    /**
     * Boxed, so it stays null until the first login response arrives.
     */
    private Boolean isSpecial;
    private LinearLayout llLoading;
    private PersianDatePickerDialog endDayPicker,startDayPicker;
    private TextView txtStartDate , txtEndDate;
    private String startDate,endDate;
    /**
     * Backing list of the message adapter; each entry is a map with "message" and "type" keys.
     */
    private ArrayList<HashMap<String,String>> messageQueue;
    private SnackAdapter snackAdapter;

    public static Fragment newInstance() {
        return new AccountListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_accounts,container,false);
        // Must run before initViewModels, which shows llLoading and needs the views found here.
        initViews(view);
        initViewModels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Before login finishes, token is still null; any exception is swallowed, so a failed
            // refresh leaves the current list on screen.
            wSViewModel.customerInfo(token,refreshtoken,isSpecial);
        }catch (Exception e){}

    }


    private void initViews(View view) {
        messageQueue = new ArrayList<>();
        rvSnack = view.findViewById(R.id.rv_snack);
        initSnackRecycler();
        rvMoneyReceipt = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);
        txtStartDate =view.findViewById(R.id.txt_start_date);
        txtEndDate = view.findViewById(R.id.txt_end_date);

        txtStartDate.setOnClickListener(v -> {
            // The null check means the click does nothing until a picker has been assigned.
            if (startDayPicker != null) startDayPicker.show();
        });
        txtEndDate.setOnClickListener(v -> {
            if (endDayPicker != null) endDayPicker.show();
        });

        startDate = new PersianDate().getLastWeek();
        String lastWeekPersian = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(lastWeekPersian);

        String today = new PersianDate().todayDatePersian();
        // Passes today's Persian day, month and year, in that order, to get the end date through
        // convertToGregorianDate; each part comes from a new PersianDate instance.
        endDate = new PersianDate().convertToGregorianDate(
                new PersianDate().todayDatePersianWhole().getShDay(),
                new PersianDate().todayDatePersianWhole().getShMonth(),
                new PersianDate().todayDatePersianWhole().getShYear()
        );
        txtEndDate.setText(today);

    }

    private void callLoginService() {
        // The reply arrives through getLoginResponse below, whose observer supplies the token used
        // by every later call.
        wSViewModel.callLogin("", "", 0,"","",false,false);

    }


    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
                refreshtoken = loginModel.refreshToken;
                isSpecial = loginModel.isSpecial;
                // The adapter is built before customer info is requested, because the
                // customer-info observer calls setDataSource on it.
                initBankAccountsAdapter();
               wSViewModel.customerInfo(token,refreshtoken,isSpecial);
            }


        });
        wSViewModel.customerInfoResponse().observe(getViewLifecycleOwner(), customerInfoModel -> {
            if (customerInfoModel != null) {
                accountList.clear();
                accountList.addAll(customerInfoModel.result.bankAccounts);
                // The server order is reversed for display, so accounts [A, B, C] appear as C, B,
                // A.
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
            // Runs even when the model is null, so the loading bar never stays up after any reply.
            llLoading.setVisibility(View.GONE);

        });
        wSViewModel.cancelBankResponse().observe(getViewLifecycleOwner(),v->{
            if (v!=null){
                // A non-null reply to a removal reloads the accounts and shows the loading bar
                // again until that reload returns.
                wSViewModel.customerInfo(token,refreshtoken,isSpecial);
                llLoading.setVisibility(View.VISIBLE);
            }
        });

        // No null check here: any emitted value reloads the accounts and queues a success message.
        wSViewModel.changeDefaultAccountResponse().observe(getViewLifecycleOwner(),v->{
            wSViewModel.customerInfo(token,refreshtoken,isSpecial);
            HashMap<String,String>args = new HashMap<>();
            args.put("message","عملیات با موفقیت انجام شد");
            args.put("type","message");
            handleSnack(args);
        });
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // A position that no longer exists raises an exception, which is ignored so that
                // tapping a stale message cannot crash the screen.
                try{
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                }catch (Exception ignored){}

            }

            @Override
            public void onItemClick(String item, int position, String adapterName) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        // With no item animator, inserted and removed messages appear and disappear at once.
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String,String>object) {
        // Both branches append at the end: with two queued messages the new one goes to index 2
        // and position 2 is notified; an empty queue uses index 0.
        if (messageQueue.size()>0){
            messageQueue.add(messageQueue.size(),object);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        }else{
            messageQueue.add(0,object);
            snackAdapter.notifyItemInserted(0);
        }
    }

    private void initBankAccountsAdapter() {
        bankAccountAdapter = new BankAccountAdapter(accountList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // The tapped account's id is sent as a string to request its removal; the reply
                // reaches the cancelBankResponse observer.
                wSViewModel.cancelBank(token, String.valueOf(accountList.get(position).id));
            }

            @Override
            public void onItemClick(String item, int position, String adapterName) {
                // Calls toString on the id, so it needs a non-null id; the reply reaches the
                // changeDefaultAccountResponse observer.
                wSViewModel.changeDefaultAccount(token,( accountList.get(position).id).toString());

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvMoneyReceipt.setAdapter(bankAccountAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);

    }


}
