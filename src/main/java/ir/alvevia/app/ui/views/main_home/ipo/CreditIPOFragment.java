/*
 * Shows the credit request screen for one initial offering, where the user ticks the agreement,
 * gets an SMS code, confirms it and then submits a credit request. onCreateView inflates the
 * layout, wires the widgets in initViews, then initViewModels starts a login whose token is shared
 * by every later call: customer info, sending the code, accepting the agreement and adding the
 * request. Customer info decides whether the agreement panel or the request button shows. Each
 * service response is turned into a message entry shown in the rvSnack list. initViews must run
 * before initViewModels, because the observers use the buttons, panels and snack adapter it sets
 * up.
 */
package ir.alvevia.app.ui.views.main_home.ipo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.IPODetailsModel;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.PDFActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditIPOFragment extends Fragment {

    /**
     * Root of the inflated layout, set in onCreateView before initViews looks up every widget
     * through it.
     */
    private View view;
    private WebServiceViewModel wSViewModel;
    /**
     * Filled from the login response; until that arrives, any button handler passes null to the
     * view model.
     */
    private String token;
    private SnackAdapter snackAdapter;
    /**
     * Backing list shared with SnackAdapter; each map holds a "message" text and a "type" of
     * "message" or "error", appended by handleSnack and removed when an entry is selected.
     */
    private ArrayList<HashMap<String, String>> messageQueue = new ArrayList<>();


    private TextView ipo_link;
    private Button btnAcceptAgreement;
    private Button btnRequest;
    private LinearLayout llLoading;
    private LinearLayout llAgreement;
    private EditText edtOtp;
    private RecyclerView rvSnack;
    /**
     * The offering shown here, set by the constructor or rebuilt from the arguments in onCreate.
     */
    private IPODetailsModel.Result result;

    /**
     * The system re-creates the fragment through this constructor; onCreate then takes the
     * offering back from the arguments.
     */
    public CreditIPOFragment() {
    }

    /**
     * The offering comes in through the constructor. The symbol, link and ipoBurningId, all that
     * is read from it, are also kept in the arguments.
     */
    public CreditIPOFragment(IPODetailsModel.Result result) {
        this.result = result;
        Bundle args = new Bundle();
        args.putString("symbol", result.symbol);
        args.putString("link", result.link);
        args.putSerializable("ipoBurningId", result.ipoBurningId);
        setArguments(args);
    }

    public static Fragment newInstance(IPODetailsModel.Result result) {
        return new CreditIPOFragment(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result means the system re-created the fragment through the no-argument
        // constructor, so the symbol, link and id are read back from the arguments.
        if (result == null) {
            result = new IPODetailsModel().new Result();
            result.symbol = requireArguments().getString("symbol");
            result.link = requireArguments().getString("link");
            result.ipoBurningId = (Integer) requireArguments().getSerializable("ipoBurningId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_credit_ipo, container, false);
        initViews();
        initViewModels();

        return view;
    }

    /**
     * Sets up the call chain: login gives the token, which customer info needs, and the later
     * button-driven calls reuse that token.
     */
    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        wSViewModel.callLogin("", "", 0, "",
                "", false, false);

        // Observed with the view lifecycle owner so the callbacks stop when the view is destroyed
        // and never touch stale widgets.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), responseModel -> {
            if (responseModel != null) {
                token = responseModel.token;
                wSViewModel.customerInfo(token, "", false);
            }
        });

        wSViewModel.customerInfoResponse().observe(getViewLifecycleOwner(), responseModel -> {
            if (responseModel == null) return;
            // Scans every service entry; only id 4 changes visibility, accepted showing the
            // request button and not accepted showing the agreement panel; if none matches, the
            // layout's own visibility stays.
            for (int i = 0; i < responseModel.result.partyServiceInfos.size(); i++) {
                if (responseModel.result.partyServiceInfos.get(i).id.equals(4)) {
                    if (responseModel.result.partyServiceInfos.get(i).accepted) {
                        btnRequest.setVisibility(View.VISIBLE);
                        llAgreement.setVisibility(View.GONE);
                    } else {
                        btnRequest.setVisibility(View.GONE);
                        llAgreement.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // A null response stands for a failed call and adds an error entry; anything else adds the
        // message that the code was sent.
        wSViewModel.sendOtpResponse().observe(getViewLifecycleOwner(), responseModel -> {
            if (responseModel == null) {
                HashMap<String, String> error = new HashMap<>();
                error.put("message", "خطا در اتصال به سرور");
                error.put("type", "error");
                handleSnack(error);
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("message", "کد برای شما پیامک شد");
            hashMap.put("type", "message");
            handleSnack(hashMap);
        });

        // Locks the code field and the accept button so the agreement cannot be confirmed twice,
        // and reveals the request button without waiting for a new customer info call.
        wSViewModel.acceptServicesResponse().observe(getViewLifecycleOwner(), responseModel -> {
            btnAcceptAgreement.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_button_disabled));
            btnAcceptAgreement.setEnabled(false);
            edtOtp.setEnabled(false);
            btnRequest.setVisibility(View.VISIBLE);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("message", "قرارداد تایید شد");
            hashMap.put("type", "message");

            handleSnack(hashMap);
        });


        // After the request is stored, shows a message and, 1000 ms later, asks the host to
        // refresh; the host must be an IPOActivity for the cast to hold.
        wSViewModel.addBurningResponse().observe(getViewLifecycleOwner(), responseModel -> {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("message", "درخواست عرضه اعتباری شما ثبت شد");
            hashMap.put("type", "message");

            handleSnack(hashMap);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the refresh if the fragment has been detached during the delay.
                    if (getActivity() == null) return;
                    ((IPOActivity)getActivity()).refresh();
                }
            }, 1000);


        });
    }

    private void initViews() {
        ipo_link = view.findViewById(R.id.ipo_link);
        llAgreement = view.findViewById(R.id.ll_agreement);
        TextView ll_show_agreement = view.findViewById(R.id.ll_show_agreement);
        // Opens the agreement document in PDFActivity with customUrl set to false.
        ll_show_agreement.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PDFActivity.class);
            intent.putExtra("customUrl", false);
            startActivity(intent);
        });

        TextView ipo = view.findViewById(R.id.ipo);
        ipo.setText("دریافت عرضه اولیه " + result.symbol + " به صورت اعتباری");
        Button btnSend = view.findViewById(R.id.btn_send);

        ipo_link.setText(result.link);

        btnAcceptAgreement = view.findViewById(R.id.btn_accept_agreement);
        btnRequest = view.findViewById(R.id.btn_requests);
        edtOtp = view.findViewById(R.id.edt_otp);
        CheckBox chkAgreement = view.findViewById(R.id.chk);

        rvSnack = view.findViewById(R.id.rv_snack);
        initSnackRecycler();

        // Sending the code needs the agreement box ticked; the button is disabled first so
        // repeated taps do not send more codes.
        btnSend.setOnClickListener(v -> {
            if (chkAgreement.isChecked()) {
                btnSend.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_button_disabled));
                btnSend.setEnabled(false);
                wSViewModel.sendOtp(token);
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("message", "ابتدا تیک تایید قرارداد را بزنید");
                hashMap.put("type", "error");
                handleSnack(hashMap);
            }
        });

        // Opens whatever text the link view shows, the offering's link, in an external viewer.
        ipo_link.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ipo_link.getText().toString()));
            startActivity(intent);
        });

        btnAcceptAgreement.setOnClickListener(v -> {
            // Uses the same service id 4 that the customer info check looks for, and sends the
            // typed code unchanged.
            wSViewModel.acceptServices(token, String.valueOf(4), edtOtp.getText().toString());
        });

        // Disables the button before the call so a second tap cannot submit the request twice; an
        // id of 17 is sent as "17".
        btnRequest.setOnClickListener(v -> {
            btnRequest.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_button_disabled));
            btnRequest.setEnabled(false);
            wSViewModel.addBurning(token, String.valueOf(result.ipoBurningId));
        });
    }

    /**
     * Both branches append at the end: with an empty list the end is index 0, and with two entries
     * the new one lands at index 2, which is what the adapter is told.
     */
    private void handleSnack(HashMap<String, String> hashMap) {
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), hashMap);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, hashMap);
            snackAdapter.notifyItemInserted(0);
        }
    }

    /**
     * The adapter reads messageQueue directly, so list changes must be followed by a notify call;
     * selecting an entry removes it, and an exception from a stale position is ignored.
     */
    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int pos) {
                try {
                    messageQueue.remove(pos);
                    snackAdapter.notifyItemRemoved(pos);
                } catch (Exception e) {

                }
            }

            @Override
            public void onItemClick(String Id, int pos, String type) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(linearLayoutManager);
        // With no item animator, entries appear and disappear at once.
        rvSnack.setItemAnimator(null);
    }


}
