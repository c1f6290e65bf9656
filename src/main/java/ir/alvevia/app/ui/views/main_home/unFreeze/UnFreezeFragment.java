/*
 * Lets the user pick a stock through a search screen and send a freeze request for it with an
 * optional note. Creating the view starts a login whose token is stored and then used for a
 * payment-gateway call and for the later freeze call. Tapping the search field opens
 * StockSearchFragment in a container; it shares this fragment's SearchViewModel, so its pick and
 * close events come back here. A picked stock fills a detail card, Continue sends its ISIN, and
 * each result or input error is added to a message list.
 */
package ir.alvevia.app.ui.views.main_home.unFreeze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.SearchModel;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.customViews.NormalSansTextView;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.SearchViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class UnFreezeFragment extends Fragment {

    private WebServiceViewModel wSViewModel;
    private LinearLayout llLoading;
    private ArrayList<HashMap<String, String>> messageQueue;
    private RecyclerView rvSnack;
    private SnackAdapter snackAdapter;
    private String token;
    private FrameLayout flMain;
    private SearchViewModel searchViewModel;
    private FrameLayout flFrame;
    private TextView tvName;
    private TextView tvDesc;
    private StockSearchFragment stockSearchFragment;
    private Button btnContinue;
    private EditText edtNote;
    private LinearLayout llParent;
    private SearchModel selectedSearchModel;
    private TextView tvExchangeTitle;
    private TextView tvBoardTitle;

    public UnFreezeFragment() {
    }

    public static Fragment newInstance() {
        return new ir.alvevia.app.ui.views.main_home.unFreeze.UnFreezeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_freeze, container, false);

        initViewModel();

        initView(convertView);

        return convertView;
    }

    /**
     * Runs before initView, yet the observer lambdas read view fields that initView assigns. This
     * works because LiveData only delivers values once the view lifecycle owner is started, which
     * is after onCreateView returns.
     */
    private void initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        callLoginService();

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // Removes the fragment that openSearchFragment created. stockSearchFragment is only
        // assigned there, so a close event is expected only after the search has been opened.
        searchViewModel.closeResponse().observe(getViewLifecycleOwner(), val -> {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(stockSearchFragment).commit();
        });
        searchViewModel.getPassDataResponse().observe(getViewLifecycleOwner(), selectedModel -> {
            if (selectedModel != null) {
                selectedSearchModel = selectedModel;

                // Hides the search container and shows the filled card. String.valueOf turns a
                // null field into the text "null" instead of throwing.
                flFrame.setVisibility(View.GONE);

                tvName.setText(String.valueOf(selectedModel.symbol));
                tvDesc.setText(String.valueOf(selectedModel.title));
                tvExchangeTitle.setText(String.valueOf(selectedModel.exchangeTitle));
                tvBoardTitle.setText(String.valueOf(selectedModel.boardTitle));
                llParent.setVisibility(View.VISIBLE);
            }
        });
        // The login result gives the token, which is stored before the gateway call so that call
        // and any later freeze call can use it.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                token = result.token;
                callGatewayService();
            }
        });
        wSViewModel.freezeResponse().observe(getViewLifecycleOwner(), result -> {
            // Restores the button and hides the loader that callSubmitChangeService toggled. The
            // message list then gets the server text, typed "error" or "message" by isError.
            btnContinue.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            HashMap<String, String> messageMap = new HashMap<>();
            if (result.isError) {
                messageMap.put("message", result.message);
                messageMap.put("type", "error");
            } else {
                messageMap.put("message", result.message);
                messageMap.put("type", "message");
            }
            handleSnack(messageMap);
            // The card is hidden after every result, but selectedSearchModel keeps the last pick.
            llParent.setVisibility(View.GONE);
        });
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void callGatewayService() {
        wSViewModel.getPaymentGateways(token);
    }

    /**
     * Hiding Continue while loading prevents a second tap from sending another request before this
     * one answers. The click handler only calls this when selectedSearchModel is non-null, and an
     * empty note is sent as "".
     */
    private void callSubmitChangeService() {
        llLoading.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.GONE);
        String note = "";
        if (edtNote.getText().length() > 0) {
            note = edtNote.getText().toString();
        }
        wSViewModel.freeze(token, note, selectedSearchModel.isin, false);
    }

    private void initView(View convertView) {
        llLoading = convertView.findViewById(R.id.ll_loading);
        messageQueue = new ArrayList<>();
        rvSnack = convertView.findViewById(R.id.rv_snack);
        initSnackRecycler();
        flMain = convertView.findViewById(R.id.fl_main);
        tvName = convertView.findViewById(R.id.tv_name);
        tvDesc = convertView.findViewById(R.id.tv_desc);
        edtNote = convertView.findViewById(R.id.edt_note);
        tvExchangeTitle = convertView.findViewById(R.id.tv_exchange_title);
        tvBoardTitle = convertView.findViewById(R.id.tv_board_title);
        llParent = convertView.findViewById(R.id.ll_parent);
        flFrame = convertView.findViewById(R.id.fl_frame);

        btnContinue = convertView.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(view -> {
            // With no stock picked, a fixed error message goes into the message list and nothing
            // is sent.
            if (selectedSearchModel != null)
                callSubmitChangeService();
            else {
                HashMap<String, String> messageMap = new HashMap<>();
                messageMap.put("message", "سهم را انتخاب کنید");
                messageMap.put("type", "error");
                handleSnack(messageMap);
            }
        });

        NormalSansTextView edtNationalCode = convertView.findViewById(R.id.edt_search);
        // The view is a NormalSansTextView, not an editable field, and serves only as a tap target
        // that opens search.
        edtNationalCode.setOnClickListener(view -> openSearchFragment());
    }

    private void openSearchFragment() {
        // A new search fragment is made on every tap, with the shared SearchViewModel, and it
        // replaces whatever is in fl_frame. Because it is added to the back stack under its tag,
        // Back pops it as well.
        flFrame.setVisibility(View.VISIBLE);
        stockSearchFragment = new StockSearchFragment(searchViewModel, false);
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_frame, stockSearchFragment, "searchForBroker")
                .addToBackStack("searchForBroker").commit();
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Tapping a message removes it. Any exception from a position that no longer
                // matches the list is swallowed.
                try {
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onItemClick(String symbol, int type, String Data) {
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(mLayoutManager);
        // A null item animator makes inserts and removals show at once, without animation.
        rvSnack.setItemAnimator(null);
    }

    /**
     * Both branches append at the end. On an empty list index 0 equals size, so for example with
     * two queued messages the new one goes to index 2 and notifyItemInserted(2) is called.
     */
    private void handleSnack(HashMap<String, String> messageMap) {
//        Yeki mide beyn queue
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), messageMap);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            //Queue khali hast bayad avl ADD koni bad Run Koni
            messageQueue.add(0, messageMap);
            snackAdapter.notifyItemInserted(0);
        }
    }

}
