/*
 * Shows the customer's bank accounts during a registration step and lets the user set a default
 * account or remove one. On view creation it builds the views and then requests a login through
 * WebServiceViewModel. The login response supplies the token, refresh token and special flag that
 * every later customerInfo, changeDefaultAccount and cancelBank call uses. Each customerInfo
 * response refills the shared accountList in reverse order, and cancel or default-change responses
 * trigger another reload. The next and previous buttons report to the RegisterPageListener, and
 * outcome messages go into a snack list shown in its own RecyclerView.
 */
package ir.alvevia.app.ui.views.login;

import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.ui.adapter.BankAccountAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.RegisterPageListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountActivity;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class
AccountListRegisterFragment extends Fragment {

    /**
     * Gets onNext(true) from the next button and onNext(false) from the previous button; the
     * no-argument constructor fills it with a no-op, so it is never null.
     */
    private final RegisterPageListener listener;
    private WebServiceViewModel wSViewModel;
    private RecyclerView rvSnack;
    private SnackAdapter snackAdapter;
    /**
     * Snack messages, each a map with message and type keys; SnackAdapter holds this same list, so
     * every change here needs a matching notify call.
     */
    private ArrayList<HashMap<String, String>> messageQueue;
    private TextView tvPlaceholder;
    private RecyclerView rvMoneyReceipt;
    private BankAccountAdapter bankAccountAdapter;
    private List<CustomerInfoModel.BankAccount> banks;
    /**
     * One list instance shared with BankAccountAdapter and both click handlers, which index it by
     * adapter position; it is refilled in place and never replaced.
     */
    private final ArrayList<CustomerInfoModel.BankAccount> accountList = new ArrayList<>();
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    /**
     * Copied from the login response and passed unchanged to every account request; null until
     * that response arrives.
     */
    private String token, refreshtoken;
    private Boolean isSpecial;
    private TextView txtStartDate, txtEndDate;
    private PersianDatePickerDialog startDayPicker;
    private PersianDatePickerDialog endDayPicker;
    /**
     * Range dates kept in Gregorian form, defaulting to one week ago and today, while the text
     * views show the Persian form.
     */
    private String startDate;
    private String endDate;


    /**
     * Android recreates fragments through the no-argument constructor, so this supplies a listener
     * that ignores navigation instead of leaving it null.
     */
    public AccountListRegisterFragment() {
        this(forward -> { });
    }

    public AccountListRegisterFragment(RegisterPageListener listener) {
        this.listener = listener;
    }

    public static Fragment newInstance(RegisterPageListener listener) {
        return new AccountListRegisterFragment(listener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initViewModels, which shows llLoading and needs rvMoneyReceipt
        // assigned for the adapter.
        View root = inflater.inflate(R.layout.fragment_bank_accounts_register, container, false);
        initViews(root);
        initViewModels();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads accounts on every resume, for example when NewAccountActivity returns, so a
        // newly added account appears; any exception is ignored.
        try {
            wSViewModel.customerInfo(token, refreshtoken, isSpecial);
        } catch (Exception ignored) {
        }
    }

    private void initViews(View root) {
        ExtendedFloatingActionButton fab = root.findViewById(R.id.extended_fab);
        fab.setOnClickListener(v -> startActivity(new Intent(getActivity(), NewAccountActivity.class)));
        LinearLayout btn_next = root.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(true);
            }
        });
        LinearLayout btn_pre = root.findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(false);
            }
        });
        messageQueue = new ArrayList<>();
        rvSnack = root.findViewById(R.id.rv_snack);
        // messageQueue has to exist before the snack adapter is built around it.
        initSnackRecycler();
        rvMoneyReceipt = root.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = root.findViewById(R.id.tv_placeholder);
        llPlaceholder = root.findViewById(R.id.ll_placeholder);
        llLoading = root.findViewById(R.id.ll_loading);
        txtStartDate = root.findViewById(R.id.txt_start_date);
        txtEndDate = root.findViewById(R.id.txt_end_date);
        // A picker opens only once it has been created; until then a tap does nothing.
        txtStartDate.setOnClickListener(v -> {
            if (startDayPicker != null) startDayPicker.show();
        });
        txtEndDate.setOnClickListener(v -> {
            if (endDayPicker != null) endDayPicker.show();
        });
        // startDate keeps the Gregorian date of one week ago, while the start text shows its
        // Persian equivalent.
        startDate = new PersianDate().getLastWeek();
        String lastWeekPersian = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(lastWeekPersian);
        String today = new PersianDate().todayDatePersian();
        // Builds endDate by converting today's Persian day, month and year to Gregorian, while the
        // view shows the Persian date.
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(), new PersianDate().todayDatePersianWhole().getShMonth(), new PersianDate().todayDatePersianWhole().getShYear());
        txtEndDate.setText(today);


    }

    private void callLoginService() {
        // The response is observed in initViewModels and supplies the tokens that every later
        // request uses.
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        // Stays visible until a customerInfo response arrives; that observer hides it even when
        // the model is null.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        wSViewModel.getLoginResponse().observe(this, model -> {
            if (model != null) {
                token = model.token;
                refreshtoken = model.refreshToken;
                isSpecial = model.isSpecial;
                // Builds the adapter before requesting customerInfo, so the customerInfo observer
                // finds bankAccountAdapter set; a new adapter is made on every login response.
                initBankAccountsAdapter();
                wSViewModel.customerInfo(token, refreshtoken, isSpecial);
            }
        });

        wSViewModel.customerInfoResponse().observe(this, model -> {
            if (model != null) {
                accountList.clear();
                accountList.addAll(model.result.bankAccounts);
                // Reverses the server order: [A, B, C] becomes [C, B, A], so adapter position 0
                // and the click handlers refer to C.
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
            // Runs for null models too, so a failed response still ends the loading state.
            llLoading.setVisibility(View.GONE);
        });
        wSViewModel.cancelBankResponse().observe(this, aBoolean -> {
            // Any non-null result, true or false, reloads the list.
            if (aBoolean != null) {
                wSViewModel.customerInfo(token, refreshtoken, isSpecial);
                // Shown only when a reload is requested. The next customerInfo response hides it again.
                llLoading.setVisibility(View.VISIBLE);
            }
        });
        wSViewModel.changeDefaultAccountResponse().observe(this, aBoolean -> {
            // Runs for every emitted value without checking it, reloading the accounts and posting
            // the success message.
            wSViewModel.customerInfo(token, refreshtoken, isSpecial);
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "عملیات با موفقیت انجام شد");
            map.put("type", "message");
            handleSnack(map);
        });
    }

    private void initSnackRecycler() {
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemClick(String name, int clickType, String extraData) {

            }

            @Override
            public void onItemSelect(int clickType) {
                try {
                    messageQueue.remove(clickType);
                    snackAdapter.notifyItemRemoved(clickType);
                } catch (Exception ignored) {
                }
            }
        };
        snackAdapter = new SnackAdapter(messageQueue, onItemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        // Without an animator, snack inserts and removals are not animated.
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> message) {
        // Both branches append, since index 0 is also the end of an empty queue; with two queued,
        // the message goes to index 2 and notifyItemInserted(2) follows.
        boolean newer = messageQueue.size() > 0;
        if (newer) {
            messageQueue.add(messageQueue.size(), message);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, message);
            snackAdapter.notifyItemInserted(0);
        }
    }

    private void initBankAccountsAdapter() {
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemClick(String name, int clickType, String extraData) {
                // clickType is the position in the reversed accountList; that account's id becomes
                // the default, and the response observer reloads and confirms.
                wSViewModel.changeDefaultAccount(token, accountList.get(clickType).id.toString());
            }

            @Override
            public void onItemSelect(int clickType) {
                // Removes the account at that position; cancelBankResponse then triggers a reload.
                wSViewModel.cancelBank(token, String.valueOf(accountList.get(clickType).id));
            }
        };
        // Because the adapter gets accountList itself, later in-place refills reach it through
        // setDataSource.
        bankAccountAdapter = new BankAccountAdapter(accountList, onItemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMoneyReceipt.setAdapter(bankAccountAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);
    }
}
