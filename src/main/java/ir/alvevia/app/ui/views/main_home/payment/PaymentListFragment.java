/*
 * Lists the user's payment receipts for a date range, lets the user delete one, and shows notices
 * in a small message list. initViews builds the notice list, two Persian date pickers and a
 * default range from last week to today. initViewModels then logs in through the shared
 * WebServiceViewModel. The login observer stores the token, builds the receipt adapter and
 * requests receipts for startDate to endDate. A valid date pick, a delete and every resume request
 * them again. Each request shows the loading view, and the receipt observer hides it.
 */
package ir.alvevia.app.ui.views.main_home.payment;

import android.graphics.Color;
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
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.DeletePaymentModel;
import ir.alvevia.app.models.LoginModel;
import ir.alvevia.app.models.MoneyReceiptListModel;
import ir.alvevia.app.ui.adapter.MoneyReceiptAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.PersianDate;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentListFragment extends Fragment {


    /**
     * rvSnack holds the notices that handleSnack queues.
     */
    private RecyclerView rvMoneyReceipt, rvSnack;
    private TextView tvPlaceholder, txtStartDate, txtEndDate;
    private LinearLayout llLoading, llPlaceholder;
    private WebServiceViewModel wSViewModel;
    /**
     * Shared with the adapter and refilled in place; the delete callback uses positions in this
     * list.
     */
    private final ArrayList<MoneyReceiptListModel.Result> moneyReceiptList = new ArrayList<>();
    private MoneyReceiptAdapter moneyReceiptAdapter;
    private SnackAdapter snackAdapter;
    /**
     * startDate and endDate hold the Gregorian dates sent to the service, while the labels show
     * Persian dates. token stays null until login answers.
     */
    private String startDate, endDate, token;
    private PersianDatePickerDialog startDayPicker, endDayPicker;
    /**
     * Backs the notice list. handleSnack appends to it, and selecting an item removes that item.
     */
    private ArrayList<HashMap<String, String>> messageQueue;

    public PaymentListFragment() {

    }

    public static Fragment newInstance() {
        return new PaymentListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);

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
            // Requests receipts on every resume for the current range and token. Any exception
            // from the call is ignored.
            callPaymentHistoryService(startDate, endDate);
        } catch (Exception e) {

        }
    }


    private void initViews(View v) {
        messageQueue = new ArrayList<>();
        rvSnack = v.findViewById(R.id.rv_snack);
        // messageQueue is created just above because the snack adapter is built on that very list.
        initSnackRecycler();
        rvMoneyReceipt = v.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = v.findViewById(R.id.tv_placeholder);
        llPlaceholder = v.findViewById(R.id.ll_placeholder);
        llLoading = v.findViewById(R.id.ll_loading);

        // The picker listeners read txtStartDate and txtEndDate, which are looked up further down.
        // This works because a listener runs only after the user picks a date, by which time
        // initViews has finished.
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
                        // The picked date is checked against the end label's text. If the check
                        // passes, the label, the Gregorian startDate and a new request follow.
                        // Otherwise an error notice is queued and the range stays as it was.
                        if (PersianDate.dateIsValid(persianPickerDate.getPersianYear() + "/" +
                                persianPickerDate.getPersianMonth() + "/" +
                                persianPickerDate.getPersianDay(), txtEndDate.getText().toString())) {
                            txtStartDate.setText(persianPickerDate.getPersianYear() + "/" +
                                    persianPickerDate.getPersianMonth() + "/" +
                                    persianPickerDate.getPersianDay());
                            // convertToGregorianDate takes day, month and year, in that order.
                            startDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(),
                                    persianPickerDate.getPersianMonth(),
                                    persianPickerDate.getPersianYear());
                            callPaymentHistoryService(startDate, endDate);

                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            hashMap.put("type", "error");
                            handleSnack(hashMap);
                        }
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
                        String date = persianPickerDate.getPersianYear() + "/" +
                                persianPickerDate.getPersianMonth() + "/" +
                                persianPickerDate.getPersianDay();
                        // This is the mirror of the start check: the picked end date is tested
                        // against the start label's text, in start-then-end order.
                        if (PersianDate.dateIsValid(txtStartDate.getText().toString(), date)) {
                            txtEndDate.setText(persianPickerDate.getPersianYear() + "/" +
                                    persianPickerDate.getPersianMonth() + "/" +
                                    persianPickerDate.getPersianDay());
                            endDate = new PersianDate().convertToGregorianDate(persianPickerDate.getPersianDay(),
                                    persianPickerDate.getPersianMonth(),
                                    persianPickerDate.getPersianYear());
                            callPaymentHistoryService(startDate, endDate);
                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("message", "تاریخ شروع باید از پایان کمتر باشد");
                            hashMap.put("type", "error");
                            handleSnack(hashMap);
                        }

                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        txtStartDate = v.findViewById(R.id.txt_start_date);
        txtEndDate = v.findViewById(R.id.txt_end_date);

        // No null check is needed here, since both pickers are always built above.
        txtStartDate.setOnClickListener(view -> startDayPicker.show());

        txtEndDate.setOnClickListener(view -> endDayPicker.show());

        // The default range runs from last week to today, with Gregorian values in the fields and
        // Persian text in the labels.
        startDate = new PersianDate().getLastWeek();
        String temp = new PersianDate().getLastWeekPersian();
        txtStartDate.setText(temp);

        temp = new PersianDate().todayDatePersian();
        endDate = new PersianDate().convertToGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(),
                new PersianDate().todayDatePersianWhole().getShMonth(),
                new PersianDate().todayDatePersianWhole().getShYear());
        txtEndDate.setText(temp);

    }

    private void callLoginService(){
        // The answer does not come back as a return value. It arrives through getLoginResponse,
        // which the observer below handles.
        wSViewModel.callLogin("",
                "",
                0,
                "",
                "",
                false,
                false);
    }

    private void initViewModels(){
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        // The loading view stays up until the first receipt response.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();

        // The login, receipt and delete observers are all tied to the view's lifecycle.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), new Observer<LoginModel>() {
            @Override
            public void onChanged(LoginModel loginModel) {
                if (loginModel != null) {
                    token = loginModel.token;
                    // The adapter is built before the first request from here, so the receipt
                    // observer has an adapter to fill.
                    initPaymentHistoryAdapter();
                    callPaymentHistoryService(startDate, endDate);
                }
            }
        });

        wSViewModel.moneyReceiptResponse().observe(getViewLifecycleOwner(), new Observer<MoneyReceiptListModel>() {
            @Override
            public void onChanged(MoneyReceiptListModel moneyReceiptListModel) {
                if (moneyReceiptListModel != null) {
                    // The list is refilled in place, so the adapter's reference stays valid. An
                    // empty result shows the placeholder with its fixed text.
                    moneyReceiptList.clear();
                    moneyReceiptList.addAll(moneyReceiptListModel.result);
                    moneyReceiptAdapter.setDataSource(moneyReceiptList);
                    if (moneyReceiptList.size() > 0) {
                        llPlaceholder.setVisibility(View.GONE);
                        tvPlaceholder.setVisibility(View.GONE);
                    } else {
                        llPlaceholder.setVisibility(View.VISIBLE);
                        tvPlaceholder.setVisibility(View.VISIBLE);
                        tvPlaceholder.setText("هیچ تراکنشی پیدا نشد!");
                    }
                }
                // This also runs for a null value, so the loading view is hidden in either case.
                llLoading.setVisibility(View.GONE);
            }
        });

        wSViewModel.deleteReceiptResponse().observe(getViewLifecycleOwner(), new Observer<DeletePaymentModel>() {
            @Override
            public void onChanged(DeletePaymentModel deletePaymentModel) {
                if (deletePaymentModel != null) {
                    // LiveData hands its latest value over once the view lifecycle is started,
                    // before RESUMED. This check therefore stops an old delete result from
                    // reloading and posting the notice again.
                    if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        // The reload shows the loading view, and the receipt observer hides it
                        // again.
                        callPaymentHistoryService(startDate, endDate);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("message", "فیش مورد نظر حذف شد");
                        hashMap.put("type", "message");
                        handleSnack(hashMap);
                    }
                }
            }
        });

        wSViewModel.deleteReceiptError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // s is the error text from the ViewModel, shown unchanged as an error notice under
                // the same RESUMED rule.
                if (s != null) {
                    if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("message", s);
                        hashMap.put("type", "error");
                        handleSnack(hashMap);
                    }
                }
            }
        });
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemClick(String id, int pos, String name) {

            }

            @Override
            public void onItemSelect(int pos) {
                try {
                    // pos comes from the snack adapter. An out-of-range position throws, and the
                    // exception is ignored, so a stale tap leaves the list unchanged.
                    messageQueue.remove(pos);
                    snackAdapter.notifyItemRemoved(pos);
                } catch (Exception ignored) {

                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> hashMap) {
        // Both branches append at the end. For example, with two queued notices the new one goes
        // in at index 2 and item 2 is announced; with none, index 0 is both the size and the
        // insert point.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), hashMap);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, hashMap);
            snackAdapter.notifyItemInserted(0);
        }
    }

    private void callPaymentHistoryService(String start, String end) {
        // The loading view is shown for every request and hidden by the receipt observer once a
        // response arrives.
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.moneyReceipt(token, start, end);
    }

    private void initPaymentHistoryAdapter() {
        moneyReceiptAdapter = new MoneyReceiptAdapter(moneyReceiptList, new OnItemListener() {
            @Override
            public void onItemClick(String token, int pos, String name) {
                // The callback's first parameter is also named token and hides the field, so the
                // stored login token is reached through PaymentListFragment.this. pos indexes
                // moneyReceiptList.
                wSViewModel.deleteReceipt(PaymentListFragment.this.token, moneyReceiptList.get(pos).id.toString());
            }

            @Override
            public void onItemSelect(int pos) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMoneyReceipt.setAdapter(moneyReceiptAdapter);
        rvMoneyReceipt.setLayoutManager(layoutManager);
    }
}
