/*
 * Lets the user pick a stock and submit a freeze request for it, then shows the outcome as a snack
 * message. Creating the view starts a login through WebServiceViewModel, and the login observer
 * stores the token and requests payment gateways. Tapping the search field opens
 * StockSearchFragment, which shares searchViewModel and passes the chosen stock back to fill the
 * detail card. The continue button sends the freeze with the stored token, the note text and the
 * stock's ISIN. The freeze observer restores the button and queues the result into the snack list.
 */
package ir.alvevia.app.ui.views.main_home.freeze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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

public class FreezeFragment extends Fragment {

    /**
     * Created anew on each search tap; the close observer removes whichever instance was created
     * last.
     */
    private StockSearchFragment stockSearchFragment;
    private WebServiceViewModel wSViewModel;
    private SearchViewModel searchViewModel;
    /**
     * Null until a stock comes back from the search screen; the continue button checks it before
     * submitting.
     */
    private SearchModel selectedSearchModel;

    /**
     * Set by the login observer and sent with both the gateway and freeze requests; null until
     * login answers.
     */
    private String token;

    private TextView tvName, tvDesc, tvExchangeTitle, tvBoardTitle;
    private EditText edtNote;
    private FrameLayout flFrame, flMain;
    private Button btnContinue;
    private LinearLayout llLoading, llParent;
    private SnackAdapter snackAdapter;
    private RecyclerView rvSnack;
    /**
     * Backing list for rvSnack, shared with SnackAdapter; each entry is a map with "message" and
     * "type" keys.
     */
    private ArrayList<HashMap<String, String>> messageQueue;

    public static Fragment newInstance() {
        return new FreezeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_freeze, container, false);

        // initViewModel runs before initView, so the observers refer to views not yet bound; they
        // are tied to the view lifecycle owner, and LiveData delivers only once that owner has
        // started, which is after onCreateView has returned and initView has set the fields.
        initViewModel();
        initView(view);

        return view;
    }

    private void initViewModel() {

        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        // Login is requested here; its token arrives through getLoginResponse below.
        callLoginService();

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        searchViewModel.closeResponse().observe(getViewLifecycleOwner(), closeModel -> {

            // Needs stockSearchFragment to have been set by openSearchFragment before the search
            // view model signals close.
            getParentFragmentManager().beginTransaction().remove(stockSearchFragment).commit();
        });

        searchViewModel.getPassDataResponse().observe(getViewLifecycleOwner(), searchModel -> {

            if (searchModel != null){

                // Keeping the model lets the continue button send its ISIN later; the search
                // container is hidden and the detail card shown.
                selectedSearchModel = searchModel;
                flFrame.setVisibility(View.GONE);
                tvName.setText(String.valueOf(searchModel.symbol));
                tvDesc.setText(String.valueOf(searchModel.title));
                tvExchangeTitle.setText(String.valueOf(searchModel.exchangeTitle));
                tvBoardTitle.setText(String.valueOf(searchModel.boardTitle));
                llParent.setVisibility(View.VISIBLE);
            }
        });

        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {

            if (loginModel != null){

                token = loginModel.token;
                // The gateway request needs the token, so it is chained from the login answer
                // rather than made at startup.
                callGatewayService();
            }
        });

        wSViewModel.freezeResponse().observe(getViewLifecycleOwner(), freezeModel -> {

            // Button and loader are swapped back whatever the outcome, undoing what
            // callSubmitChangeService did.
            btnContinue.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);

            HashMap<String, String> messageMap = new HashMap<>();
            // isError only picks the snack type; the server message is shown either way.
            if (freezeModel.isError) {

                messageMap.put("message", freezeModel.message);
                messageMap.put("type", "error");
            } else {

                messageMap.put("message", freezeModel.message);
                messageMap.put("type", "message");
            }
            handleSnack(messageMap);

            // The detail card is hidden after every answer, error or not.
            llParent.setVisibility(View.GONE);
        });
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

    private void callGatewayService() {


        wSViewModel.getPaymentGateways(token);
    }

    private void callSubmitChangeService() {

        // The loader replaces the button until freezeResponse answers, so one request can't be
        // submitted twice from the button.
        llLoading.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.GONE);

        // Precondition: selectedSearchModel is non-null, which the click listener checks before
        // calling.
        String code = selectedSearchModel.isin;
        // An empty note field sends an empty string.
        String password = edtNote.getText().length() > 0 ? edtNote.getText().toString() : "";
        boolean isKind = true;

        wSViewModel.freeze(token, password, code, isKind);
    }


    private void initView(View view) {

        llLoading = view.findViewById(R.id.ll_loading);

        messageQueue = new ArrayList<>();
        rvSnack = view.findViewById(R.id.rv_snack);
        initSnackRecycler();

        flMain = view.findViewById(R.id.fl_main);
        tvName = view.findViewById(R.id.tv_name);
        tvDesc = view.findViewById(R.id.tv_desc);
        edtNote = view.findViewById(R.id.edt_note);
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title);
        tvBoardTitle = view.findViewById(R.id.tv_board_title);
        llParent = view.findViewById(R.id.ll_parent);

        flFrame = view.findViewById(R.id.fl_frame);

        btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(v -> {

            // Without a chosen stock, an error snack is queued instead of a request.
            if (selectedSearchModel != null) {
                callSubmitChangeService();
            } else {

                HashMap<String, String> map = new HashMap<>();
                map.put("message", "سهم را انتخاب کنید");
                map.put("type", "error");
                handleSnack(map);
            }
        });

        // The search field acts as a button; tapping it opens the search screen rather than taking
        // input.
        NormalSansTextView searchSeat = view.findViewById(R.id.edt_search);
        searchSeat.setOnClickListener(v -> {

            openSearchFragment();
        });
    }

    private void openSearchFragment() {

        // The container is shown first so the search fragment placed into it is visible; the
        // pass-data observer hides it again.
        flFrame.setVisibility(View.VISIBLE);

        stockSearchFragment = new StockSearchFragment(searchViewModel, false);

        // Added to the activity's back stack under the same tag, so Back pops the search screen.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_frame, stockSearchFragment, "searchForBroker")
                .addToBackStack("searchForBroker")
                .commit();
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

        // Both branches append at the end: with 2 queued messages the new one goes to index 2 and
        // index 2 is notified; with none it goes to index 0.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), map);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, map);
            snackAdapter.notifyItemInserted(0);
        }
    }
}
