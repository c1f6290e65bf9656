/*
 * Shows the user's withdrawal requests for a chosen date range, lets the user cancel one, and
 * shows date errors in a message list on the page. When the view is created, the fragment sets up
 * its views and two Persian date pickers, sets the range to run from a week back to today, and
 * sends a login request through WebServiceViewModel. The login response stores the token and
 * starts the first history load. Each history load shows the loading view, and the history
 * observer then refills the shared list and shows or hides the placeholder. Picking a valid date,
 * resuming, and a successful cancel all reload the list with the current range.
 */
package ir.alvevia.app.ui.views.main_home.withdraw;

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
import ir.alvevia.app.models.WithdrawListModel;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.adapter.WithdrawHistoryAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.WithdrawListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawListFragment extends Fragment{


    private FrameLayout flMain;

    private RecyclerView rvMoneyReceipt;
    private TextView tvPlaceholder;
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    private RecyclerView rvSnack;

    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private final ArrayList<WithdrawListModel.Result> withdrawHistoryList = new ArrayList<>();
    /**
     * Holds the messages shown in rvSnack; each map carries a "message" text and a "type" such as
     * "error" or "message".
     */
    private ArrayList<HashMap<String,String>> messageQueue;
    private WithdrawHistoryAdapter withdrawHistoryAdapter;

    private WebServiceViewModel wSViewModel;

    /**
     * Only the login observer sets this. History and cancel calls send it as it is, so before the
     * first login response it is null.
     */
    private String token;

    /**
     * Receives cancel confirmations through onMessage.
     */
    WithdrawListener withdrawListener;
    private TextView txtStartDate,txtEndDate;

    /**
     * Gregorian strings from PersianDate that are sent to the service. The date fields instead
     * show the Persian year/month/day text that the pickers check against.
     */
    private String startDate,endDate;

    // The system re-creates the fragment through this constructor; WithdrawActivity then hands the
    // listener again.
    public WithdrawListFragment() {
    }

    /**
     * Keeps the listener that cancel confirmations are sent to.
     */
    public WithdrawListFragment(WithdrawListener withdrawListener) {
        this.withdrawListener = withdrawListener;
    }

    private SnackAdapter snackAdapter;

    /**
     * Each picker is built once in initViews and reused, and each has its own listener that
     * updates one end of the range.
     */
    private PersianDatePickerDialog startDayPicker,endDayPicker;

    /**
     * Passes the listener through the constructor and returns the result as a plain Fragment.
     */
    public static Fragment newInstance(WithdrawListener withdrawListener) {
        return new WithdrawListFragment(withdrawListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initViewModels runs, because it shows llLoading and its
        // observers use the lists and placeholder.
        View view = inflater.inflate(R.layout.fragment_withdraw_history, container, false);
        initViews(view);
        initViewModels();
        return view;
    }

    private void initViews(View view) {

        // Created before initSnackRecycler, which gives this list to SnackAdapter.
        messageQueue = new ArrayList<>();

        rvSnack = view.findViewById(R.id.rv_snack);

        initSnackRecycler();

        flMain = view.findViewById(R.id.fl_main);

        rvMoneyReceipt = view.findViewById(R.id.rv_admin_messages);

        tvPlaceholder = view.findViewById(R.id.tv_placeholder);

        llPlaceholder = view.findViewById(R.id.ll_placeholder);

        llLoading = view.findViewById(R.id.ll_loading);

        // The listener reads txtEndDate, which is only assigned further down. This works because
        // onDateSelected only runs after a tap on txtStartDate opens the dialog.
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

                        // Builds the new start as year/month/day from the picker and checks it
                        // against the end field's shown text. If the check fails, an error joins
                        // the message queue and the field, the range and the list all stay
                        // unchanged.
                        if (!PersianDate.dateIsValid(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay(),txtEndDate.getText().toString())) {
                            HashMap<String, String> message = new HashMap<>();
                            message.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            message.put("type", "error");
                            handleSnack(message);
                            return;
                        }
                        txtStartDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());

                        // Converts to Gregorian for the service, passing day, month and year in
                        // that order, then reloads with the current endDate.
                        startDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(),persianPickerDate.getPersianMonth(),persianPickerDate.getPersianYear());

                        callWithdrawHistoryService(startDate,endDate);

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
                        String date = persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay();

                        // Same check as for the start, the other way round: the candidate end is
                        // checked against the shown start text.
                        if (!PersianDate.dateIsValid(txtStartDate.getText().toString(),date)) {
                            HashMap<String, String> message = new HashMap<>();
                            message.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            message.put("type", "error");
                            handleSnack(message);
                            return;
                        }
                        txtEndDate.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());

                        endDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(),persianPickerDate.getPersianMonth(),persianPickerDate.getPersianYear());

                        // Reloads with the current startDate and the new endDate.
                        callWithdrawHistoryService(startDate,endDate);



                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        txtStartDate = view.findViewById(R.id.txt_start_date);
        txtEndDate = view.findViewById(R.id.txt_end_date);

        // Tapping a date field opens its own picker.
        txtStartDate.setOnClickListener(startClick -> startDayPicker.show());
        txtEndDate.setOnClickListener(endClick -> endDayPicker.show());

        // Default start is a week back: Gregorian for the service, Persian for the field.
        startDate = new PersianDate().getLastWeek();

        String startDateText = new PersianDate().getLastWeekPersian();

        txtStartDate.setText(startDateText);

        String endDateText = new PersianDate().todayDatePersian();

        // Default end is today. Today's Persian day, month and year are each read from a fresh
        // todayDatePersianWhole() and then converted, the same way the end picker converts a
        // picked date.
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(),new PersianDate().todayDatePersianWhole().getShMonth(),new PersianDate().todayDatePersianWhole().getShYear());

        txtEndDate.setText(endDateText);


    }

    /**
     * Sends the login request. The token comes back through the getLoginResponse observer, not
     * from this call.
     */
    private void callLoginService() {

        wSViewModel.callLogin("", "", 0, "", "", false, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            callWithdrawHistoryService(startDate,endDate);
        }catch (Exception ignored){ }


    }


    private void initViewModels() {

        // Scoped to this fragment through ViewModelProviders.of(this).
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        // The loading view stays up until the history observer handles a reply.
        llLoading.setVisibility(View.VISIBLE);

         callLoginService();

         wSViewModel.getLoginResponse()
                .observe(getViewLifecycleOwner(), loginModel -> {
                    if (loginModel != null) {

                        token = loginModel.token;

                        // A new adapter is created and attached to rvMoneyReceipt on each non-null
                        // login response, before the history call, so the reply has an adapter to
                        // fill.
                        initWithdrawHistoryAdapter();

                        callWithdrawHistoryService(startDate,endDate);

                    }
                });

        wSViewModel.withdrawHistoryResponse().observe(getViewLifecycleOwner(), withdrawHistoryModel -> {

                    if (withdrawHistoryModel != null) {

                        // Covers a history reply that arrives before any login response has
                        // created the adapter.
                        if (withdrawHistoryAdapter == null) {
                            initWithdrawHistoryAdapter();
                        }
                        // Empties the list and reports the change, then adds the new rows, and
                        // setDataSource gives the adapter the same list. For example, three old
                        // rows and two new ones leave exactly two.
                        withdrawHistoryList.clear();
                        withdrawHistoryAdapter.notifyDataSetChanged();
                        withdrawHistoryList.addAll(withdrawHistoryModel.result);
                        withdrawHistoryAdapter.setDataSource(withdrawHistoryList);

                        if (withdrawHistoryList.size() > 0) {
                            llPlaceholder.setVisibility(View.GONE);
                            tvPlaceholder.setVisibility(View.GONE);
                        } else {
                            llPlaceholder.setVisibility(View.VISIBLE);
                            tvPlaceholder.setVisibility(View.VISIBLE);
                            tvPlaceholder.setText("هیچ درخواستی پیدا نشد!");
                        }
                    }
                    // The loading view is hidden for null and non-null replies alike.
                    llLoading.setVisibility(View.GONE);

                });

        // On a non-null cancel reply, the hosting listener shows the confirmation and the list
        // reloads with the current range.
        wSViewModel.cancelWithdrawResponse().observe(getViewLifecycleOwner(),responseBody -> {
                    if(responseBody !=null){

                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", "درخواست برداشت وجه لغو شد");
                    message.put("type", "message");
                    withdrawListener.onMessage(message);

                    callWithdrawHistoryService(startDate,endDate);
                    }
                });




    }


    /**
     * Every history load goes through here so the loading view appears first; the reply arrives in
     * the withdrawHistoryResponse observer.
     */
    private void callWithdrawHistoryService(String startDate,String endDate) {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.withdrawHistory(token,startDate,endDate);
    }

    private void initWithdrawHistoryAdapter() {

        withdrawHistoryAdapter = new WithdrawHistoryAdapter( withdrawHistoryList, new OnItemListener() {
                    @Override
                    public void onItemSelect(int position) {

                        // onItemSelect acts as the row's cancel action: the row's id is sent with
                        // the token, and the result arrives in the cancelWithdrawResponse
                        // observer.
                        callCancelWithdraw(withdrawHistoryList.get(position).id);

                    }

                    @Override
                    public void onItemClick(String operation, int position, String button) {

                    }

                }
        );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rvMoneyReceipt.setAdapter(withdrawHistoryAdapter);
        rvMoneyReceipt.setLayoutManager(linearLayoutManager);

    }


    private void callCancelWithdraw(Integer id) {
        wSViewModel.cancelWithdraw(token,id);
    }

    private void initSnackRecycler() {

        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {

                // Tapping a message removes it. If the position no longer exists, the call throws
                // and the exception is ignored.
                try {
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onItemClick(String operation, int position, String button) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(linearLayoutManager);
        // With no item animator, inserts and removals appear at once.
        rvSnack.setItemAnimator(null);

    }

    /**
     * Both branches add to the end of the queue: when the queue is empty its size is 0, so index 0
     * is the end. For example, with two messages queued, the new one goes to index 2 and item 2 is
     * reported as inserted.
     */
    private void handleSnack(HashMap<String, String> message) {
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), message);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, message);
            snackAdapter.notifyItemInserted(0);
        }
    }

}
