/*
 * Shows the user's freeze requests in a list, with two date pickers for a range and a per-item
 * action that cancels a request. The view is built first, with the range defaulting to last week
 * through today. Then the view model starts a login, and the login observer stores the token,
 * builds the history adapter and requests the list. The list observer refills the shared
 * historyList and toggles an empty-state placeholder, while a cancel answer queues a snack and
 * reloads. Picking either date and every resume also reload, each showing the loader until the
 * list answers.
 */
package ir.alvevia.app.ui.views.main_home.freeze;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.FreezeManagementModel;
import ir.alvevia.app.ui.adapter.FreezeHistoryAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.HashMap;

public class FreezeListFragment extends Fragment {

    /**
     * Two separately configured pickers, one per end of the range; each writes its own text view
     * and date field.
     */
    private PersianDatePickerDialog startDayPicker, endDayPicker;

    /**
     * Gregorian date strings built by PersianDate, while the text views show the Persian form.
     */
    private String startDate, endDate;

    private TextView tvPlaceholder, txtEndDate, txtStartDate;
    private LinearLayout llPlaceholder, llLoading;
    private String token;
    private WebServiceViewModel wSViewModel;

    private FreezeHistoryAdapter historyAdapter;
    private FrameLayout flMain;

    /**
     * Final and shared with the history adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final ArrayList<FreezeManagementModel.Result> historyList = new ArrayList<>();
    private RecyclerView rvMoneyReceipt;
    private SnackAdapter snackAdapter;
    private RecyclerView rvSnack;
    private ArrayList<HashMap<String, String>> messageQueue;


    public static Fragment newInstance() {
        return new FreezeListFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews runs before initViewModels here, so the loader and list views exist when
        // initViewModels shows the loader.
        View view = inflater.inflate(R.layout.fragment_freeze_history, container, false);

        initViews(view);

        initViewModels();

        return view;
    }

    private void initViews(View view) {

        messageQueue = new ArrayList<>();
        rvSnack = view.findViewById(R.id.rv_snack);
        // messageQueue must exist before initSnackRecycler hands it to the adapter.
        initSnackRecycler();

        flMain = view.findViewById(R.id.fl_main);
        rvMoneyReceipt = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);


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
                        // Parts are joined with slashes and no zero padding, so month 3 shows as
                        // 3.
                        txtStartDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        // convertToGregorianDate takes day, month and year in that order, the
                        // reverse of the displayed text.
                        startDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(), persianPickerDate.getPersianMonth(), persianPickerDate.getPersianYear());
                        // Reloads at once with the new start and the current end.
                        callBrokerChangeHistoryService(startDate, endDate);
                    }

                    @Override
                    public void onDismissed() { }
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
                        txtEndDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        endDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(), persianPickerDate.getPersianMonth(), persianPickerDate.getPersianYear());
                        // Reloads at once with the current start and the new end.
                        callBrokerChangeHistoryService(startDate, endDate);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        // Bound after the pickers are built; the picker listeners reach these views only when a
        // date is picked, by which time these assignments have run.
        txtStartDate = view.findViewById(R.id.txt_start_date);
        txtEndDate = view.findViewById(R.id.txt_end_date);

        txtStartDate.setOnClickListener(v -> startDayPicker.show());
        txtEndDate.setOnClickListener(v -> endDayPicker.show());

        // Defaults give a range from last week to today, in Gregorian for requests and in Persian
        // for display.
        startDate = new PersianDate().getLastWeek();
        String lastWeek = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(lastWeek);

        String today = new PersianDate().todayDatePersian();
        // Today's Persian day, month and year are read through three fresh PersianDate objects and
        // converted to Gregorian for endDate.
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(), new PersianDate().todayDatePersianWhole().getShMonth(), new PersianDate().todayDatePersianWhole().getShYear());
        txtEndDate.setText(today);
    }

    private void callLoginService() {


        String username = "";
        String password = "";
        int captcha = 0;
        String captchaToken = "";
        String fcmToken = "";
        boolean isTypeWeb = false;
        wSViewModel.callLogin(username, password, captcha, captchaToken, fcmToken, isTypeWeb, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, and ignores any exception from the reload;
        // token may still be null then, and the login answer triggers its own reload.
        try {
            callBrokerChangeHistoryService(startDate, endDate);
        } catch (Exception ignored) {
        }
    }

    private void initViewModels() {

        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        // Shown before login; only the list observer hides it.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {

            if (loginModel != null){

                token = loginModel.token;
                // The adapter is built only once a token exists, so cancel actions always have
                // one; a repeated login answer builds a fresh adapter over the same historyList.
                initBrokerChangeHistoryAdapter();
                callBrokerChangeHistoryService(startDate, endDate);
            }
        });

        wSViewModel.freezeManagementResponse().observe(getViewLifecycleOwner(), freezeModel -> {

            // A null answer leaves the list and loader as they were.
            if (freezeModel != null){

                historyList.clear();
                historyList.addAll(freezeModel.result);
                // historyAdapter must already exist, which holds once the login observer has run.
                historyAdapter.setDataSource(historyList);
                // The placeholder and its message appear only when the answer has no results.
                if (historyList.size()>0){
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                }else{
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ درخواستی پیدا نشد!");
                }
                llLoading.setVisibility(View.GONE);
            }
        });

        wSViewModel.cancelFreezeResponse().observe(getViewLifecycleOwner(), freezeModel -> {

            if (freezeModel != null) {

                HashMap<String, String> messageMap = new HashMap<>();
                messageMap.put("message", "درخواست فریز لغو شد");
                messageMap.put("type", "message");
                handleSnack(messageMap);

                // Reloads after a cancel so the list shows the request's new state.
                callBrokerChangeHistoryService(startDate, endDate);
            }
        });
    }

    private void callBrokerChangeHistoryService(String startDate, String endDate) {

        // The loader stays until freezeManagementResponse delivers a non-null model.
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.freezeManagement(token);
    }

    private void initBrokerChangeHistoryAdapter() {

        historyAdapter = new FreezeHistoryAdapter(historyList, new OnItemListener() {
            @Override
            public void onItemClick(String s, int position, String extra) { }

            @Override
            public void onItemSelect(int position) {

                // The position indexes historyList, the adapter's own list, to pick the request to
                // cancel.
                callCancel(historyList.get(position).requestNumber);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvMoneyReceipt.setAdapter(historyAdapter);
        rvMoneyReceipt.setLayoutManager(manager);
    }

    private void callCancel(Long requestNumber) {

        // The request number is sent as a string; the boxed Long must be non-null for toString.
        wSViewModel.cancelFreeze(token, requestNumber.toString());
    }


    private void initSnackRecycler() {

        // Clicks do nothing; selecting an item dismisses that message.
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemClick(String value, int position, String seatTitle) {

            }

            @Override
            public void onItemSelect(int position) {
                // Errors from removal, such as a stale position, are swallowed before the list
                // changes.
                try {
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignore) {
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(manager);
        // No item animator, so inserts and removals show at once.
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> map){

        // Both branches append at the end: with 3 queued messages the new one goes to index 3 and
        // index 3 is notified; with none it goes to index 0.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), map);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, map);
            snackAdapter.notifyItemInserted(0);
        }
    }
}
