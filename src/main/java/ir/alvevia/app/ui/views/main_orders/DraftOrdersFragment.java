/*
 * Lists draft orders and lets the user send or delete each one. Creating the view shows the
 * loading panel and logs in. Each login response with a token rebuilds the adapter and fetches the
 * drafts, and onResume fetches them again. Send and delete results, while RESUMED, post a snack
 * message through the host activity's HomeViewModel and refetch the drafts; their errors post an
 * error message. A card tap forwards the draft's isin to an EditListener, either the one given to
 * newInstance or the one kept by the parent OrdersFragment.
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
import ir.alvevia.app.models.DraftOrdersModel;
import ir.alvevia.app.ui.adapter.DraftOrdersAdapter;
import ir.alvevia.app.ui.interfaces.EditListener;
import ir.alvevia.app.ui.interfaces.OpenOrderOnItemListener;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.VisibilityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DraftOrdersFragment extends Fragment {

    private RecyclerView rvTodayTrade;
    private TextView tvPlaceholder;
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    //models
    private final ArrayList<DraftOrdersModel> draftOrdersList = new ArrayList<>();
    //adapters
    private DraftOrdersAdapter draftOrdersAdapter;
    //ViewModel
    private WebServiceViewModel wSViewModel;
    /**
     * Taken from HomeActivity rather than created here, so messages go to the activity's view
     * model.
     */
    private HomeViewModel homeViewModel;
    //variable
    private String token;
    /**
     * Set by both constructors; it holds a listener only when the page was made through
     * newInstance.
     */
    private final EditListener onItemListener;

    //********************* Constructor *********************//
    private DraftOrdersFragment(EditListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The framework recreates fragments through this public no-arg constructor. A fragment made
     * this way has a null listener and uses its host's, OrdersFragment's.
     */
    public DraftOrdersFragment() {
        onItemListener = null;
    }

    /**
     * The listener is held in a field, not in the arguments, so it does not survive recreation;
     * OrdersFragment keeps it for the re-created page.
     */
    public static Fragment newInstance(EditListener instance) {
        return new DraftOrdersFragment(instance);
    }

    //********************* Methods *********************//
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when the token may still be unset; exceptions
        // are dropped.
        try {
            callTodayTradeService();
        } catch (Exception ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initViewModels, which shows llLoading at once.
        View root = inflater.inflate(R.layout.fragment_draft_orders, container, false);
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
        if (((HomeActivity) requireActivity()).checkNetwork())
            wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        VisibilityHelper.VISIBLE(llLoading);
        // Requires a HomeActivity host and must be set before any observer below can post a snack
        // message.
        homeViewModel = ((HomeActivity) requireActivity()).homeViewModel;

        callLoginService();
        // Each non-null login response replaces the token, rebuilds the adapter and refetches the
        // drafts.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), model -> {
            if (model != null) {
                token = model.token;
                initTodayTradeAdapter();
                callTodayTradeService();
            }
        });
        // Unlike the send and delete observers, this one has no RESUMED check. Drafts that arrive
        // before login only fill the list, and the adapter built later is constructed with that
        // same list.
        wSViewModel.draftOrdersResponse().observe(getViewLifecycleOwner(), draftOrdersModels -> {
            if (draftOrdersModels != null) {
                draftOrdersList.clear();
                draftOrdersList.addAll(draftOrdersModels);
                if (draftOrdersAdapter != null)
                    draftOrdersAdapter.setDataSource(draftOrdersList);

                // Example: 2 drafts hide both placeholder views; 0 drafts show them with the
                // no-drafts text.
                if (draftOrdersList.size() > 0) {
                    VisibilityHelper.GONE(llPlaceholder);
                    VisibilityHelper.GONE(tvPlaceholder);
                } else {
                    VisibilityHelper.VISIBLE(llPlaceholder);
                    VisibilityHelper.VISIBLE(tvPlaceholder);
                    tvPlaceholder.setText("هیچ پیش نویسی پیدا نشد!");
                }
            }
            // Runs even for a null response, so every reply ends the loading state.
            VisibilityHelper.GONE(llLoading);
        });
        wSViewModel.sendDraftResponse().observe(getViewLifecycleOwner(), sendDraftModel -> {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (sendDraftModel != null) {
                    // Snack messages are maps with a "message" text and a "type", which is
                    // "message" on success and "error" on failure.
                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", "پیش نویس شما ارسال شد");
                    message.put("type", "message");
                    homeViewModel.onShowSnack(message);
                    // Refetches so the list matches the server after the send.
                    callTodayTradeService();
                }
            }
        });
        wSViewModel.deleteDraftResponse().observe(getViewLifecycleOwner(), response -> {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (response != null) {
                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", "پیش نویس با موفقیت حذف شد");
                    message.put("type", "message");
                    homeViewModel.onShowSnack(message);
                    callTodayTradeService();
                }
            }
        });

        // Errors only post a message and leave the list and loading panel untouched.
        wSViewModel.sendDraftError().observe(getViewLifecycleOwner(), error -> {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (error != null) {
                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", error);
                    message.put("type", "error");
                    homeViewModel.onShowSnack(message);
                }
            }
        });
        wSViewModel.deleteDraftError().observe(getViewLifecycleOwner(), error -> {
            if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (error != null) {
                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", error);
                    message.put("type", "error");
                    homeViewModel.onShowSnack(message);
                }
            }
        });
    }

    private void callTodayTradeService() {
        if (((HomeActivity) requireActivity()).checkNetwork()) {
            VisibilityHelper.VISIBLE(llLoading);
            // Despite the method's name, this fetches draft orders.
            wSViewModel.draftOrders(token);
        }
    }

    private void initTodayTradeAdapter() {
        // Every callback indexes draftOrdersList by the number it receives, so adapter positions
        // must match this list.
        draftOrdersAdapter = new DraftOrdersAdapter(draftOrdersList, new OpenOrderOnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Sends the draft at the given position, with its id passed as a string.
                wSViewModel.sendDraft(token, String.valueOf(draftOrdersList.get(position).id));
            }

            @Override
            public void onItemClick(String type, int value, String title) {
                // The value argument, not type or title, serves as the position: value 2 deletes
                // draftOrdersList.get(2).
                wSViewModel.deleteDraft(token, String.valueOf(draftOrdersList.get(value).id));
            }

            @Override
            public void selectedNumbers(ArrayList<Long> ids) {
            }

            @Override
            public void onCardClick(int value) {
                // A page made through the no-arg constructor takes the listener from its host.
                Objects.requireNonNull(onItemListener != null ? onItemListener : ((OrdersFragment) requireParentFragment()).getDraftOrdersListener()).onCardSelect(draftOrdersList.get(value).isin);
                // Runs after the isin has been forwarded, and only if requireNonNull found a
                // listener.
                homeViewModel.onMoveOutButton(true);
            }

            @Override
            public void onPosition(int position) {
            }
        });
        // Each rebuild also gives the RecyclerView a new linear layout manager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvTodayTrade.setAdapter(draftOrdersAdapter);
        rvTodayTrade.setLayoutManager(mLayoutManager);
    }

}
