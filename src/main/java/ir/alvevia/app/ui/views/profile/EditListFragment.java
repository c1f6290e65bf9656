/*
 * Lists the user's pending connection-edit requests and lets them withdraw one. Building the view
 * finds the widgets, then starts a login through WebServiceViewModel; the login observer stores
 * the token, builds the list adapter and requests the edit list. Withdrawing an item sends a
 * cancel request, and its reply, while the page is resumed, is reported through the
 * WithdrawListener given at creation and followed by a reload. onResume requests the list again
 * with the stored token.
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.models.EditConnectionsListModel;
import ir.alvevia.app.ui.adapter.EditConnectionsListAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.WithdrawListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EditListFragment extends Fragment {
    
    private RecyclerView rvMoneyReceipt;
    private TextView tvPlaceholder;
    private EditConnectionsListAdapter bankAccountAdapter;
    private LinearLayout llPlaceholder;
    private String token;
    private String refreshtoken;
    /**
     * Shared with the adapter and refilled in place by the list observer, so both always see the
     * same entries.
     */
    private final ArrayList<EditConnectionsListModel.Result> editConnectionsList = new ArrayList<>();
    private List<CustomerInfoModel.BankAccount> banks;
    private WebServiceViewModel wSViewModel;
    private Boolean isSpecial;
    private LinearLayout llLoading;
    private PersianDatePickerDialog endDayPicker,startDayPicker;
    private TextView txtStartDate , txtEndDate;
    private String startDate,endDate;
    /**
     * Final and set only by a constructor; the no-argument constructor, which the system uses when
     * it re-creates the fragment, leaves it null, and messages are then not delivered.
     */
    private final WithdrawListener withdrawListener;

    public EditListFragment(){
        this(null);
    }

    public EditListFragment(WithdrawListener withdrawListener){
        this.withdrawListener = withdrawListener;
    }

    public static Fragment newInstance(WithdrawListener withdrawListener) {
       // Hands the listener to the constructor so that withdrawal messages reach the caller.
       return new EditListFragment(withdrawListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_connections_list, container, false);
        // Views must be found first, since initViewModels shows llLoading straight away.
        initViews(view);
        initViewModels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The token is null until login completes; exceptions are swallowed, so the screen
            // keeps its current list.
            wSViewModel.editConnectionsList(token);
        }catch (Exception e){}

    }


    private void initViews(View view) {
        rvMoneyReceipt = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);
        txtStartDate =view.findViewById(R.id.txt_start_date);
        txtEndDate = view.findViewById(R.id.txt_end_date);

        startDate = new PersianDate().getLastWeek();
        String lastWeekPersian = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(lastWeekPersian);
        // The click opens a picker only once one has been assigned; until then it does nothing.
        txtStartDate.setOnClickListener(v -> {
            if (startDayPicker != null) startDayPicker.show();
        });
        txtEndDate.setOnClickListener(v -> {
            if (endDayPicker != null) endDayPicker.show();
        });

        String today = new PersianDate().todayDatePersian();
        // Today's Persian day, month and year are passed in that order to get endDate, while the
        // view shows today's Persian text.
        endDate = new PersianDate().convertToGregorianDate(
                new PersianDate().todayDatePersianWhole().getShDay(),
                new PersianDate().todayDatePersianWhole().getShMonth(),
                new PersianDate().todayDatePersianWhole().getShYear()
        );
        txtEndDate.setText(today);


    }

    private void callLoginService() {
        // Its reply feeds the getLoginResponse observer, which supplies the token used by every
        // later request.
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
                // Built before the list is requested, because the list observer calls
                // setDataSource on this adapter.
                initBankAccountsAdapter();
               wSViewModel.editConnectionsList(token);
            }


        });
        wSViewModel.editConnectionsListResponse().observe(getViewLifecycleOwner(), customerInfoModel -> {
            if (customerInfoModel != null) {
                editConnectionsList.clear();
                editConnectionsList.addAll(customerInfoModel.result);
                // Reversed for display, so server entries [A, B, C] appear as C, B, A.
                Collections.reverse(editConnectionsList);
                bankAccountAdapter.setDataSource(editConnectionsList);
                if (editConnectionsList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ حسابی پیدا نشد!");
                }
            }
            // Hidden after every reply, including a null one.
            llLoading.setVisibility(View.GONE);

        });
        wSViewModel.cancelEditConnectionResponse().observe(getViewLifecycleOwner(),v->{
            if (v!=null){
                // only report the removal while this page is in front
                if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED){
                    HashMap<String,String>m = new HashMap<>();
                    m.put("message","درخواست ویرایش شما حذف شد");
                    m.put("type","message");
                    if (EditListFragment.this.withdrawListener != null) {
                        EditListFragment.this.withdrawListener.onMessage(m);
                    }
                    wSViewModel.editConnectionsList(token);
                }
            }
            // Runs for every emission, including a null one and one that arrives while the page is
            // not resumed; in those cases no reload is requested.
            llLoading.setVisibility(View.VISIBLE);
        });

    }

    private void initBankAccountsAdapter() {
        bankAccountAdapter = new EditConnectionsListAdapter(editConnectionsList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Sends the tapped request's id as a string; the reply comes back through
                // cancelEditConnectionResponse above.
                wSViewModel.cancelEditConnection(token, String.valueOf(editConnectionsList.get(position).id));
            }

            @Override
            public void onItemClick(String item, int position, String adapterName) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvMoneyReceipt.setAdapter(bankAccountAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);

    }


}
