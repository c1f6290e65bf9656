/*
 * Lists the customer's service contracts and lets the user accept one through a bottom sheet that
 * is gated by a checkbox and an SMS code. When the view is created, it shows a loading state and
 * asks the WebServiceViewModel to log in. The login observer stores the token pair, builds the
 * list adapter and requests customer info, whose observer fills contractsList and toggles the
 * placeholder. Tapping a row opens a read-only sheet for accepted contracts or the acceptance
 * sheet, whose OTP and accept calls report back through LiveData observers. Status messages go
 * into one shared messageQueue, which both the page's and the sheet's snack lists display.
 */
package ir.alvevia.app.ui.views.profile.contracts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.ui.adapter.ContractsAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.PDFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContractsFragment extends Fragment {

    private WebServiceViewModel wSViewModel;
    private String token, refreshToken;
    /**
     * Index of the last tapped row, set before a sheet opens; the accept-agreement observer reads
     * it to redraw or reset that row.
     */
    private int clickedPosition;
    /**
     * llExtend points into the most recently opened acceptance sheet and stays null until one is
     * opened.
     */
    private LinearLayout llPlaceholder, llExtend, llLoading;
    private RecyclerView rvAgreements, rvSnack, rvBottomSheetSnack;
    private FrameLayout flMain;
    private SnackAdapter snackAdapter, bottomSheetSnackAdapter;
    private ContractsAdapter contractsAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Each entry holds a "message" text and a "type" of "message" or "error"; the same list
     * instance backs both snack adapters.
     */
    private ArrayList<HashMap<String, String>> messageQueue;
    /**
     * Final so the adapter keeps a valid reference; its contents are replaced in place on each
     * customer info response.
     */
    private final ArrayList<CustomerInfoModel.PartyServiceInfo> contractsList = new ArrayList<>();
    private TextView tvPlaceholder;

    public static Fragment newInstance() {
        return new ContractsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreements, container, false);

        // initViews must run first, because initViewModels shows llLoading immediately and needs
        // it bound.
        initViews(view);
        initViewModels();

        return view;
    }

    private void initViews(View view) {
        // Created before initSnackRecycler, which hands this list to the adapter.
        messageQueue = new ArrayList<>();
        rvSnack = view.findViewById(R.id.rv_snack);
        initSnackRecycler();
        flMain = view.findViewById(R.id.fl_main);
        rvAgreements = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);
        // Shows the extend area while the soft keyboard covers part of the screen
        flMain.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            try {
                Rect r = new Rect();
                flMain.getWindowVisibleDisplayFrame(r);

                int screenHeight = flMain.getRootView().getHeight();
                // The keyboard height is taken as the part of the root view below the visible
                // frame. For example, a 2000 px root with r.bottom at 1200 gives 800, which is
                // above the 300 px threshold (15%), so the extend area is shown.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    llExtend.setVisibility(View.VISIBLE);
                } else {
                    llExtend.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        });
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        // Stays visible until the customer info observer hides it.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();


        // Each login response rebuilds the adapter and fetches contracts; the token pair stored
        // here is passed to every later service call.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
                refreshToken = loginModel.refreshToken;

                initAgreementsAdapter();
                callAgreementsService();
            }
        });

        wSViewModel.customerInfoResponse().observe(getViewLifecycleOwner(), customerInfoModel -> {
            if (customerInfoModel != null) {
                List<CustomerInfoModel.PartyServiceInfo> list = customerInfoModel.result.partyServiceInfos;
                // Cleared and refilled rather than replaced, so the adapter keeps working on the
                // same list object.
                contractsList.clear();
                contractsList.addAll(list);
                contractsAdapter.setDataSource(contractsList);
                // An empty result shows the placeholder; any contract hides it.
                if (contractsList.size() > 0) {
                    tvPlaceholder.setVisibility(View.GONE);
                    llPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                }
            }
            // Runs even for a null response, so the loading view never stays up after a reply.
            llLoading.setVisibility(View.GONE);
        });

        wSViewModel.acceptAgreementResponse().observe(getViewLifecycleOwner(), aBoolean -> {
            // A value of 200 counts as acceptance and only the clicked row is redrawn; any other
            // value resets that row's accepted flag to false before redrawing it.
            if (aBoolean == 200) {
                HashMap<String, String> message = new HashMap<>();
                message.put("message", "توافقنامه پذیرفته شد");
                message.put("type", "message");
                handleSnack(message, true);
                contractsAdapter.notifyItemChanged(clickedPosition);
            } else {
                contractsList.get(clickedPosition).accepted = false;
                contractsAdapter.notifyItemChanged(clickedPosition);
            }
        });

        // The confirmation is shown for any non-null response; the body is not inspected.
        wSViewModel.sendOtpResponse().observe(getViewLifecycleOwner(), responseBody -> {
            if (responseBody == null) {
                HashMap<String, String> error = new HashMap<>();
                error.put("message", "خطا در اتصال به سرور");
                error.put("type", "error");
                handleSnack(error, true);
                return;
            }
            HashMap<String, String> message = new HashMap<>();
            message.put("message", "کد برای شما پیامک شد");
            message.put("type", "message");
            handleSnack(message, true);
        });

        // On success the message goes only to the page list (both is false), because the sheet is
        // dismissed here; the contracts are then refetched, which shows loading again.
        wSViewModel.acceptServicesResponse().observe(getViewLifecycleOwner(), acceptServicesModel -> {
            HashMap<String, String> message = new HashMap<>();
            message.put("message", acceptServicesModel.message);
            message.put("type", "message");
            handleSnack(message, false);
            // Dismisses the field, which only showBottomSheetDialog assigns.
            bottomSheetDialog.dismiss();
            callAgreementsService();
        });

        wSViewModel.acceptServicesErrorResponse().observe(getViewLifecycleOwner(), error -> {
            HashMap<String, String> message = new HashMap<>();
            message.put("message", error);
            message.put("type", "error");
            handleSnack(message, true);
        });
    }

    /**
     * Used for the first load and again after a successful acceptance.
     */
    private void callAgreementsService() {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.customerInfo(token, refreshToken, false);
    }

    private void initAgreementsAdapter() {
        // The click handler stores the position and opens the read-only sheet for accepted
        // contracts, or the acceptance sheet otherwise.
        contractsAdapter = new ContractsAdapter(contractsList, new OnItemListener() {
            @Override
            public void onItemClick(String s, int position, String s2) {
                clickedPosition = position;
                if (contractsList.get(position).accepted) {
                    showBottomSheetDialogSimple(contractsList.get(position), position);
                } else {
                    showBottomSheetDialog(contractsList.get(position), position);
                }
                G.VIB.vibrate(50);
            }

            @Override
            public void onItemSelect(int position) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvAgreements.setAdapter(contractsAdapter);
        rvAgreements.setLayoutManager(layoutManager);
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int i) {
                // An index no longer in the queue makes remove throw, and the catch leaves the
                // list unchanged.
                try {
                    messageQueue.remove(i);
                    snackAdapter.notifyItemRemoved(i);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onItemClick(String s, int position, String s2) {
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> message, boolean both) {
        // Both branches append to the end, since on an empty queue index 0 equals the size. For
        // example, with two queued messages, the new one goes to index 2 and position 2 is
        // notified.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), message);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
            // When both is true, the sheet's adapter is told as well, since it shows the same
            // list; that adapter exists only after initBottomSheetSnackRecycler has run.
            if (both) bottomSheetSnackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, message);
            snackAdapter.notifyItemInserted(0);
            if (both) bottomSheetSnackAdapter.notifyItemInserted(0);
        }
    }

    private void showBottomSheetDialog(CustomerInfoModel.PartyServiceInfo partyServiceInfo, int position) {
        // Kept in a field so the acceptance observer can dismiss it later.
        bottomSheetDialog = new BottomSheetDialog(requireContext(),R.style.BottomSheetDialog);
        // Panning keeps the focused input above the keyboard, and the keyboard is requested as
        // visible when the sheet opens.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_contract, null);
        bottomSheetDialog.setContentView(view);
        // Rebinds llExtend, so the page's layout listener now toggles the extend area inside this
        // sheet.
        llExtend = bottomSheetDialog.findViewById(R.id.ll_extend);
        rvBottomSheetSnack = bottomSheetDialog.findViewById(R.id.rv_snack);
        initBottomSheetSnackRecycler();
        TextView txtName = bottomSheetDialog.findViewById(R.id.txt_name);
        txtName.setText(partyServiceInfo.title);
        TextView btnShowAgreement = bottomSheetDialog.findViewById(R.id.ll_show_agreement);
        btnShowAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PDFActivity.class);
            intent.putExtra("contractPdf", true);
            // Opens the contract's document by passing its id together with the contractPdf flag.
            intent.putExtra("id", partyServiceInfo.id);
            startActivity(intent);
        });
        Button btnSend = bottomSheetDialog.findViewById(R.id.btn_send);
        Button btnAcceptAgreement = bottomSheetDialog.findViewById(R.id.btn_accept_agreement);
        EditText edtOtp = bottomSheetDialog.findViewById(R.id.edt_otp);
        edtOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the checkbox is unticked the field is disabled, and a click queues an
                // error snack in both lists.
                if (!edtOtp.isEnabled()) {
                    HashMap<String, String> message = new HashMap<>();
                    message.put("message", "ابتدا تیک تایید قرارداد را بزنید");
                    message.put("type", "error");
                    handleSnack(message, true);
                }
            }
        });
        CheckBox chk = bottomSheetDialog.findViewById(R.id.chk);
        // Ticking enables sending and the code field, and enables accept only if the code already
        // has three or more characters; unticking disables all three.
        chk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                btnSend.setEnabled(true);
                btnSend.setBackground(getContext().getDrawable(R.drawable.ripple_button_green));
                edtOtp.setEnabled(true);
                if (edtOtp.length() > 2) {
                    btnAcceptAgreement.setEnabled(true);
                    btnAcceptAgreement.setBackground(getContext().getDrawable(R.drawable.ripple_button_green));
                }
            } else {
                btnSend.setEnabled(false);
                btnSend.setBackground(getContext().getDrawable(R.drawable.ripple_button_disabled));
                edtOtp.setEnabled(false);
                btnAcceptAgreement.setEnabled(false);
                btnAcceptAgreement.setBackground(getContext().getDrawable(R.drawable.ripple_button_disabled));
            }
        });

        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters enable accept: "12" leaves it disabled, "123" enables
                // it. The checkbox state is not checked here.
                if (s.length() > 2) {
                    btnAcceptAgreement.setEnabled(true);
                    btnAcceptAgreement.setBackground(getContext().getDrawable(R.drawable.ripple_button_green));
                } else {
                    btnAcceptAgreement.setEnabled(false);
                    btnAcceptAgreement.setBackground(getContext().getDrawable(R.drawable.ripple_button_disabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSend.setOnClickListener(v -> {
            if (chk.isChecked()) {
                // Disabled after one request so the code is not requested again; only toggling the
                // checkbox enables it again.
                btnSend.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_button_disabled));
                btnSend.setEnabled(false);
                wSViewModel.sendOtp(token);
            } else {
                HashMap<String, String> message = new HashMap<>();
                message.put("message", "ابتدا تیک تایید قرارداد را بزنید");
                message.put("type", "error");
                handleSnack(message, true);
            }
        });

        // Sends the contract id as a string along with the typed code; the result arrives through
        // acceptServicesResponse or acceptServicesErrorResponse.
        btnAcceptAgreement.setOnClickListener(v -> wSViewModel.acceptServices(token, String.valueOf(partyServiceInfo.id), edtOtp.getText().toString()));

        bottomSheetDialog.show();
    }

    private void showBottomSheetDialogSimple(CustomerInfoModel.PartyServiceInfo partyServiceInfo, int position) {
        // A local variable, so the bottomSheetDialog field keeps the acceptance sheet and the
        // success observer never dismisses this one.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(),R.style.BottomSheetDialog);
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_agreement, null);
        bottomSheetDialog.setContentView(view);
        TextView txtName = bottomSheetDialog.findViewById(R.id.txt_dia);
        txtName.setText(partyServiceInfo.title);
        // Tapping the description opens the same contract PDF as the acceptance sheet.
        TextView btnShowAgreement = bottomSheetDialog.findViewById(R.id.txt_desc);
        btnShowAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PDFActivity.class);
            intent.putExtra("contractPdf", true);
            intent.putExtra("id", partyServiceInfo.id);
            startActivity(intent);
        });


        bottomSheetDialog.show();
    }

    private void initBottomSheetSnackRecycler() {
        // Built on the same messageQueue as the page's snack adapter, so both lists show the same
        // messages.
        bottomSheetSnackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemSelect(int i) {
                try {
                    messageQueue.remove(i);
                    bottomSheetSnackAdapter.notifyItemRemoved(i);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onItemClick(String s, int position, String s2) {
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvBottomSheetSnack.setAdapter(bottomSheetSnackAdapter);
        rvBottomSheetSnack.setLayoutManager(layoutManager);
        rvBottomSheetSnack.setItemAnimator(null);
    }
}
