/*
 * Shows the day's trades as a list. Creating the view shows the loading panel and asks the view
 * model to log in. Each login response with a token rebuilds the adapter and requests the trade
 * list with that token, and onResume requests it again. Trade responses are applied only while the
 * view lifecycle is RESUMED: they refill the list the adapter was built with, switch the
 * placeholder and hide the loading panel.
 */
package ir.alvevia.app.ui.views.main_orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.DayTradeModel;
import ir.alvevia.app.ui.adapter.TodayTradeAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.VisibilityHelper;

import java.util.ArrayList;

public class DayOrdersFragment extends Fragment {

    private RecyclerView rvTodayTrade;
    private TextView tvPlaceholder;
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    //models
    private final ArrayList<DayTradeModel> todayTradeList = new ArrayList<>();
    //adapters
    private TodayTradeAdapter todayTradeAdapter;
    //ViewModel
    private WebServiceViewModel wSViewModel;
    //variable
    private String token;

    //********************* Constructor *********************//
    public DayOrdersFragment() {
    }

    public static Fragment newInstance() {
        return new DayOrdersFragment();
    }

    //********************* Methods *********************//
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including the first, when the token may still be unset; any
            // exception is dropped so a failed refresh leaves the screen as it is.
            callTodayTradeService();
        } catch (Exception ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initViewModels, which shows llLoading at once.
        View root = inflater.inflate(R.layout.fragment_orders_day, container, false);
        initViews(root);
        initViewModels();
        return root;
    }

    private void initViews(View root) {
        rvTodayTrade = root.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = root.findViewById(R.id.tv_placeholder);
        llPlaceholder = root.findViewById(R.id.ll_placeholder);
        llLoading = root.findViewById(R.id.ll_loading);
    }

    private void callLoginService() {
        // The cast requires the host to be HomeActivity; with no network no login is sent, so the
        // loading panel stays visible.
        if (((HomeActivity) requireActivity()).checkNetwork())
            wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        VisibilityHelper.VISIBLE(llLoading);

        callLoginService();
        // Each non-null login response replaces the token, rebuilds the adapter and refetches, so
        // trades load only after a login.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), model -> {
            if (model != null) {
                token = model.token;
                initTodayTradeAdapter();
                callTodayTradeService();
            }
        });
        wSViewModel.todayTradeResponse().observe(getViewLifecycleOwner(), dayTradeModels -> {
            // A response outside RESUMED is dropped, loading panel included; the request made on
            // the next resume fills the list again.
            if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (dayTradeModels != null) {
                    // The list is refilled in place because the adapter was constructed with this
                    // same list object.
                    todayTradeList.clear();
                    todayTradeList.addAll(dayTradeModels);
                    // Builds the adapter when trades arrive before any login response has done so.
                    if (todayTradeAdapter == null)
                        initTodayTradeAdapter();
                    todayTradeAdapter.setDataSource(todayTradeList);

                    // Example: 3 trades hide both placeholder views; 0 trades show them with the
                    // no-trades text. A null response leaves the list and placeholder as they
                    // were.
                    if (todayTradeList.size() > 0) {
                        VisibilityHelper.GONE(llPlaceholder);
                        VisibilityHelper.GONE(tvPlaceholder);
                    } else {
                        VisibilityHelper.VISIBLE(llPlaceholder);
                        VisibilityHelper.VISIBLE(tvPlaceholder);
                        tvPlaceholder.setText("هیچ معامله‌ای پیدا نشد!");
                    }
                }
                VisibilityHelper.GONE(llLoading);
            }
        });
    }

    private void callTodayTradeService() {
        if (((HomeActivity) requireActivity()).checkNetwork()) {
            // Shown per request and hidden only by the trade observer.
            VisibilityHelper.VISIBLE(llLoading);
            wSViewModel.todayTrade(token);
        }
    }

    private void initTodayTradeAdapter() {
        // Clicks and selections on a trade do nothing.
        todayTradeAdapter = new TodayTradeAdapter(todayTradeList, new OnItemListener() {
            @Override
            public void onItemClick(String type, int value, String title) {

            }

            @Override
            public void onItemSelect(int position) {
            }
        });
        // Each rebuild also gives the RecyclerView a new linear layout manager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvTodayTrade.setAdapter(todayTradeAdapter);
        rvTodayTrade.setLayoutManager(mLayoutManager);
    }

}
