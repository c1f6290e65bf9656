/*
 * Shows the user's broker-change requests between two dates and lets them cancel one.
 * initViewModels asks WebServiceViewModel for a login. When the login LiveData delivers a token,
 * it builds the list adapter and requests the history. Later results refill a shared list that the
 * adapter reads. Each of the two date pickers checks the picked date against the other date's
 * text, stores a Gregorian copy and fetches the history again. Status and error messages go into a
 * queue of maps shown by a second RecyclerView.
 */
package ir.alvevia.app.ui.views.main_home.brokerChange;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.BrokerChangeListModel;
import ir.alvevia.app.ui.adapter.BrokerChangeHistoryAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.HashMap;

public class BrokerChangeListFragment extends Fragment {
    private WebServiceViewModel wSViewModel;
    private RecyclerView rvMoneyReceipt, rvSnack;
    private LinearLayout llPlaceholder, llLoading;
    private TextView tvPlaceholder, txtStartDate, txtEndDate;
    private FrameLayout flMain;
    /**
     * startDate and endDate hold the Gregorian strings passed to the service. txtStartDate and
     * txtEndDate hold the Persian text used only for display and validation, so every date change
     * must update both.
     */
    private String token, endDate, startDate;
    private BrokerChangeHistoryAdapter brokerChangeHistoryAdapter;
    /**
     * The same list instance is handed to the adapter and is cleared and refilled in place, so it
     * is final.
     */
    private final ArrayList<BrokerChangeListModel.Result> brokerChangeHistoryList = new ArrayList<>();

    private PersianDatePickerDialog startDayPicker, endDayPicker;

    /**
     * Each entry has a "message" key and a "type" key ("error" or "message"); SnackAdapter renders
     * this list directly.
     */
    private ArrayList<HashMap<String, String>> messageQueue;

    private SnackAdapter snackAdapter;

    public static Fragment newInstance() {
        Fragment fragment = new BrokerChangeListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_broker_change_history, container, false);

        // initViews must run first because initViewModels sets llLoading visible, and its
        // observers touch the views and the text fields.
        initViews(rootView);
        initViewModels();
        return rootView;
    }

    private void initViews(View rootView) {
        messageQueue = new ArrayList<>();
        rvSnack = rootView.findViewById(R.id.rv_snack);
        initSnackRecycler();
        flMain = rootView.findViewById(R.id.fl_main);
        rvMoneyReceipt = rootView.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = rootView.findViewById(R.id.tv_placeholder);
        llPlaceholder = rootView.findViewById(R.id.ll_placeholder);
        llLoading = rootView.findViewById(R.id.ll_loading);

        // The start picker's listener is built before txtStartDate and txtEndDate are assigned,
        // but it only reads them when a date is picked, after initViews has finished.
        startDayPicker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setActionTextColor(Color.GRAY)
                .setTitleColor(getResources().getColor(R.color.foreground))
                .setBackgroundColor(getResources().getColor(R.color.background))
                .setPickerBackgroundColor(getResources().getColor(R.color.background))
                .setTypeFace(G.lightSans)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {

                        // The picked date is built as year/month/day with no zero padding, for
                        // example 1402/7/5, and compared against the end text view. On failure an
                        // error snack is queued and neither the text nor startDate changes.
                        if (!PersianDate.dateIsValid(persianPickerDate.getPersianYear() + "/" +
                                persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay(),
                                txtEndDate.getText().toString())) {
                            HashMap<String, String> message = new HashMap<>();
                            message.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            message.put("type", "error");
                            handleSnack(message);
                            return;
                        }
                        txtStartDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth()
                                + "/" + persianPickerDate.getPersianDay());
                        // convertToGregorianDate takes day, month, year in that order, the reverse
                        // of the display string.
                        startDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(), persianPickerDate.getPersianMonth(),
                                persianPickerDate.getPersianYear());
                        // Passes the new startDate with the current endDate field, so every valid
                        // pick triggers a fresh history request.
                        callBrokerChangeHistoryService(startDate, endDate);

                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        endDayPicker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setActionTextColor(Color.GRAY)
                .setTitleColor(getResources().getColor(R.color.foreground))
                .setBackgroundColor(getResources().getColor(R.color.background))
                .setPickerBackgroundColor(getResources().getColor(R.color.background))
                .setTypeFace(G.lightSans)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {

                        // This mirrors the start picker with the roles swapped: the current start
                        // text is the lower bound and the picked date is the upper bound.
                        if (!PersianDate.dateIsValid(txtStartDate.getText().toString(),
                                persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() +
                                        "/" + persianPickerDate.getPersianDay())) {
                            HashMap<String, String> message = new HashMap<>();
                            message.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            message.put("type", "error");
                            handleSnack(message);
                            return;
                        }
                        txtEndDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth()
                                + "/" + persianPickerDate.getPersianDay());
                        // The outer-class qualifier reaches the fragment's fields explicitly; it
                        // has the same effect as the unqualified names in the start listener.
                        BrokerChangeListFragment.this.endDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(),
                                persianPickerDate.getPersianMonth(), persianPickerDate.getPersianYear());
                        callBrokerChangeHistoryService(BrokerChangeListFragment.this.startDate, BrokerChangeListFragment.this.endDate);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        txtStartDate = rootView.findViewById(R.id.txt_start_date);
        txtEndDate = rootView.findViewById(R.id.txt_end_date);

        txtStartDate.setOnClickListener(view -> startDayPicker.show());
        txtEndDate.setOnClickListener(view -> endDayPicker.show());

        // The defaults cover last week through today. Each default sets the Gregorian field for
        // the request and the Persian text for display.
        startDate = new PersianDate().getLastWeek();
        String lastWeekPersian = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(lastWeekPersian);

        String endDatePersian = new PersianDate().todayDatePersian();

        // todayDatePersianWhole is called once per component, and the parts are passed day, month,
        // year to match convertToGregorianDate.
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(),
                new PersianDate().todayDatePersianWhole().getShMonth(),
                new PersianDate().todayDatePersianWhole().getShYear());

        txtEndDate.setText(endDatePersian);

    }

    /**
     * The login result is not returned here; it arrives later through getLoginResponse, which is
     * observed in initViewModels.
     */
    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "",
                false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from this request is caught and ignored. The first time the fragment
        // resumes, this can send a request before the login observer has set the token.
        try {
            callBrokerChangeHistoryService(startDate, endDate);
        } catch (Exception x) {
        }
    }

    private void initViewModels() {
        // The view model is scoped to this fragment, so its LiveData outlives view recreation
        // while observers are bound to getViewLifecycleOwner.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        // The token is stored before the adapter is created and the history is fetched, so the
        // first history request carries it. A non-null login response therefore always (re)creates
        // the adapter.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
                initBrokerChangeHistoryAdapter();
                callBrokerChangeHistoryService(startDate, endDate);

            }
        });

        // This uses brokerChangeHistoryAdapter, which exists only after the login observer has
        // run. A null model leaves the list, the placeholder and the loading indicator as they
        // were.
        wSViewModel.brokerChangeHistoryResponse().observe(getViewLifecycleOwner(), brokerChangeListModel -> {
            if (brokerChangeListModel != null) {
                brokerChangeHistoryList.clear();
                brokerChangeHistoryList.addAll(brokerChangeListModel.result);
                brokerChangeHistoryAdapter.setDataSource(brokerChangeHistoryList);
                // Example: an empty result hides nothing and shows the placeholder with its
                // not-found text; three results hide the placeholder. In both cases loading ends.
                if (brokerChangeHistoryList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);

                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ درخواستی پیدا نشد!");
                }
                llLoading.setVisibility(View.GONE);
            }
        });

        // After a successful cancel, a "message" snack is queued and the history is reloaded with
        // the current dates, so the cancelled request shows its new state.
        wSViewModel.cancelBrokerChangeResponse().observe(getViewLifecycleOwner(), responseBody -> {
            if (responseBody != null) {
                HashMap<String, String> message = new HashMap<>();
                message.put("message", "درخواست تغییر کارگذار لغو شد");
                message.put("type", "message");
                handleSnack(message);
                callBrokerChangeHistoryService(startDate, endDate);
            }
        });
    }

    /**
     * The loading indicator is shown here and hidden only by the history observer when a non-null
     * model arrives.
     */
    private void callBrokerChangeHistoryService(String startDate, String endDate) {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.brokerChangeHistory(token, startDate, endDate);
    }

    private void initBrokerChangeHistoryAdapter() {
        brokerChangeHistoryAdapter = new BrokerChangeHistoryAdapter(brokerChangeHistoryList, new OnItemListener() {

            @Override
            public void onItemSelect(int pos) {
                // pos indexes the shared list, which the adapter displays in the same order, so
                // the selected row's requestNumber is the one cancelled.
                callCancelBrokerChange(brokerChangeHistoryList.get(pos).requestNumber);
            }

            @Override
            public void onItemClick(String item, int pos, String fileName) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMoneyReceipt.setAdapter(brokerChangeHistoryAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);

    }

    private void callCancelBrokerChange(Long ID) {
        // The Long request number is sent as its decimal string, for example 1024 becomes "1024".
        wSViewModel.cancelBrokerChange(token, ID.toString());
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {

            @Override
            public void onItemSelect(int pos) {
                // Removing by position and then notifying keeps the adapter in step. An
                // out-of-range pos throws, and the catch ignores it, leaving the queue as it was.
                try {
                    messageQueue.remove(pos);
                    snackAdapter.notifyItemRemoved(pos);
                } catch (Exception x) {
                }
            }

            @Override
            public void onItemClick(String item, int pos, String fileName) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        // With no item animator, inserts and removals in the message list appear and disappear
        // instantly.
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> message) {
        // Both branches append to the end: when the queue is empty, index 0 equals its size. For
        // example, with two messages queued, the new one goes to index 2 and notifyItemInserted(2)
        // is sent.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), message);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, message);
            snackAdapter.notifyItemInserted(0);
        }
    }
}
