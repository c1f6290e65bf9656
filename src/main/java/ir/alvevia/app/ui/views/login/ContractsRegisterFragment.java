/*
 * Drives a registration step where the user reviews contracts, requests an SMS code and confirms
 * acceptance. On view creation it wires the buttons and then asks WebServiceViewModel to log in.
 * The login observer stores the token, builds the contracts list and fetches services. The
 * services observer fills that list with the first returned service plus a fixed second entry. The
 * send button requests an OTP and locks itself for two minutes, and the next button sends both
 * contract ids and the code. A successful acceptance moves the host forward through
 * RegisterPageListener, and status messages go into messageQueue to show as snack rows.
 */
package ir.alvevia.app.ui.views.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.alvevia.app.R;
import ir.alvevia.app.models.GetServicesModel.Service;
import ir.alvevia.app.ui.adapter.ServicesAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.RegisterPageListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.PDFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContractsRegisterFragment extends Fragment {
    /**
     * Receives onNext(true) after the contracts are accepted and onNext(false) when the user goes
     * back. It is never null, because the no-argument constructor supplies a listener that does
     * nothing.
     */
    private final RegisterPageListener pageListener;
    private TextView tvPlaceholder;
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    private SnackAdapter snackAdapter;
    private ServicesAdapter contractsAdapter;
    private WebServiceViewModel wSViewModel;
    private String token, refreshToken;
    private RecyclerView rvSnack, rvAgreements;
    /**
     * Shared backing list of snack rows. Each map carries "message" and "type" keys, and both
     * snack adapters read this same instance.
     */
    private ArrayList<HashMap<String, String>> messageQueue;
    private FrameLayout flMain;
    private LinearLayout llExtend;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView rvBottomSheetSnack;
    private SnackAdapter bottomSheetSnackAdapter;
    /**
     * Holds either nothing or exactly two entries: the first service from the server and a locally
     * built contract, because the services observer only fills it in pairs. It is final, so the
     * adapter keeps seeing the same list across refreshes.
     */
    private final ArrayList<Service> contractsList = new ArrayList<>();
    private int clickedPosition;
    /**
     * Kept in a field so onDestroyView can cancel a countdown that is still running.
     */
    private CountDownTimer otpTimer;

    /**
     * Used when the fragment is created without a listener. The resulting listener ignores every
     * onNext call.
     */
    public ContractsRegisterFragment() {
        this(forward -> { });
    }

    public ContractsRegisterFragment(RegisterPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public static Fragment newInstance(RegisterPageListener pageListener) {
        return new ContractsRegisterFragment(pageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_services_register, container, false);

        // initViews must run first, because initViewModels shows llLoading, which initViews looks
        // up.
        initViews(v);
        initViewModels();

        return v;
    }

    private void initViews(View v) {
        EditText edtOtp = v.findViewById(R.id.edt_otp);
        Button btnSend = v.findViewById(R.id.btn_send);
        LinearLayout btn_next = v.findViewById(R.id.btn_next);
        // Disables the button before calling sendOtp, so repeated taps cannot request several
        // codes while the countdown runs.
        btnSend.setOnClickListener(v1 -> {
            btnSend.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_button_disabled));
            btnSend.setEnabled(false);
            wSViewModel.sendOtp(token);
            // A total of 120000 ms with a tick every 1000 ms gives a two-minute lock. The button
            // is re-enabled only in onFinish.
            otpTimer = new CountDownTimer(120000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Example: 95000 ms left gives min 1 and sec 35, shown as "01:35".
                    long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                    long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                    btnSend.setText(String.format("%02d:%02d", min, sec));
                }

                public void onFinish() {
                    // Restores the button's label and its green enabled background once the two
                    // minutes are over.
                    btnSend.setText("ارسال کد");
                    btnSend.setEnabled(true);
                    btnSend.setBackground(getContext().getDrawable(R.drawable.ripple_button_green));
                }

            }.start();
        });

        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. The next button turns on once the code has
                // four or more characters, so "123" keeps it disabled and "1234" enables it.
                if (edtOtp.getText().length() > 3) {
                    btn_next.setEnabled(true);
                    btn_next.setBackground(getContext().getDrawable(R.drawable.ripple_button));
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackground(getContext().getDrawable(R.drawable.ripple_button_disabled));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Index 0 is the server's service and index 1 is the fixed entry added in the
                    // services observer. Until that list holds two entries, get throws and the
                    // catch drops the click without sending anything.
                    wSViewModel.acceptContractServices(
                            token,
                            String.valueOf(contractsList.get(0).id),
                            String.valueOf(contractsList.get(1).id),
                            edtOtp.getText().toString()
                    );
                } catch (Exception ignore) {

                }
            }
        });

        LinearLayout btn_pre = v.findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false asks the host to go back one page.
                pageListener.onNext(false);
            }
        });

        // messageQueue must exist before initSnackRecycler, since the snack adapter is built
        // around this list.
        messageQueue = new ArrayList<>();
        rvSnack = v.findViewById(R.id.rv_snack);
        initSnackRecycler();
        flMain = v.findViewById(R.id.fl_main);
        rvAgreements = v.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = v.findViewById(R.id.tv_placeholder);
        llPlaceholder = v.findViewById(R.id.ll_placeholder);
        llLoading = v.findViewById(R.id.ll_loading);

        // Runs on every layout pass and detects the soft keyboard by comparing the visible frame
        // with the root view height. Exceptions are swallowed, so a layout pass does not crash the
        // screen.
        flMain.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            try {
                Rect r = new Rect();
                flMain.getWindowVisibleDisplayFrame(r);
                int screenHeight = flMain.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The keyboard counts as open when it takes more than 15% of the root height. For
                // example, a height of 2000 and r.bottom of 1400 give 600, which is above 300.
                if (keypadHeight > screenHeight * 0.15) {
                    //  keyboard is opened
                    llExtend.setVisibility(View.VISIBLE);
                } else {
                    llExtend.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps onTick and onFinish from touching the button and getContext after
        // the view is gone.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroyView();
    }

    private void callLoginService() {
        // Starts the chain: the login response observed in initViewModels supplies the token that
        // every later request needs.
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so its LiveData
        // outlives a single view while the fragment lives.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        // The spinner stays up through login and the services load; the services observer hides
        // it.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();

        // These observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on each onCreateView.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginDto -> {
            if (loginDto != null) {
                token = loginDto.token;
                refreshToken = loginDto.refreshToken;
                // The adapter is built only once the token is known, right before the services
                // request whose result it displays.
                initAgreementsAdapter();
                callAgreementsService();
            }
        });

        wSViewModel.getServicesResponse().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                // Only the first returned service is kept. When the server returns none, the list
                // stays empty and the placeholder shows.
                List<Service> myResults = result.result.services;
                contractsList.clear();
                if (!myResults.isEmpty()) {
                    contractsList.add(myResults.get(0));
                    // Fixed second contract with id 22. The bottom sheet treats position 1
                    // separately and opens a different PDF for it.
                    Service item = new Service();
                    item.title = "قرارداد مشتری";
                    item.id = 22;
                    item.description = "";
                    contractsList.add(item);
                }
                contractsAdapter.setDataSource(contractsList);
                if (contractsList.size() > 0) {
                    tvPlaceholder.setVisibility(View.GONE);
                    llPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                }
            }
            // Hidden even when result is null, so an empty response does not leave the spinner
            // showing.
            llLoading.setVisibility(View.GONE);
        });

        wSViewModel.acceptAgreementResponse().observe(getViewLifecycleOwner(), result -> {

        });
        // A null result means the OTP request failed. The error goes to the snack list and also
        // notifies the bottom-sheet adapter when one exists.
        wSViewModel.sendOtpResponse().observe(getViewLifecycleOwner(), result -> {
            if (result == null) {
                HashMap<String, String> error = new HashMap<>();
                error.put("message", "خطا در اتصال به سرور");
                error.put("type", "error");
                handleSnack(error, true);
                return;
            }
            HashMap<String, String> itemMap = new HashMap<>();
            itemMap.put("message", "کد برای شما پیامک شد");
            itemMap.put("type", "message");
            handleSnack(itemMap, true);

        });
        // On success, the server's message is queued as a normal snack (main list only) and the
        // host is told to advance.
        wSViewModel.acceptContractServicesResponse().observe(getViewLifecycleOwner(), result -> {
            HashMap<String, String> itemMap = new HashMap<>();
            itemMap.put("message", result.message);
            itemMap.put("type", "message");
            handleSnack(itemMap, false);
            pageListener.onNext(true);
        });
        // For a failed acceptance, result is the error text itself. It is shown as an error snack
        // and the user stays on this page.
        wSViewModel.acceptContractServicesErrorResponse().observe(getViewLifecycleOwner(), result -> {
            HashMap<String, String> itemMap = new HashMap<>();
            itemMap.put("message", result);
            itemMap.put("type", "error");
            handleSnack(itemMap, true);
        });
    }

    /**
     * Needs token to be set; it is called only from the login observer.
     */
    private void callAgreementsService() {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.getServices(token);
    }

    private void initAgreementsAdapter() {
        contractsAdapter = new ServicesAdapter(contractsList, new OnItemListener() {
            @Override
            public void onItemClick(String item, int position, String phone) {
                // Opens the detail sheet for the tapped contract and passes position on, so the
                // sheet can tell the fixed entry apart.
                showBottomSheetDialogSimple(contractsList.get(position), position);
            }

            @Override
            public void onItemSelect(int position) {

            }
        });
        LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(getContext());
        rvAgreements.setAdapter(contractsAdapter);
        rvAgreements.setLayoutManager(linearLayoutManagerOne);
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {

            @Override
            public void onItemClick(String item, int position, String phone) {

            }

            @Override
            public void onItemSelect(int position) {
                // Tapping a snack removes it from the shared list. A stale position throws, and
                // the exception is ignored.
                try {
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignore) {
                }
            }
        });
        LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(linearLayoutManagerOne);
        // With a null item animator, inserts and removals show at once.
        rvSnack.setItemAnimator(null);
    }

    /**
     * Every message is appended to the end. When the list is empty, insert index 0 equals the
     * size; otherwise it is size, so with 2 rows the new one lands at index 2 and
     * notifyItemInserted(2) follows.
     */
    private void handleSnack(HashMap<String, String> itemMap, boolean alsoBottomSheet) {
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), itemMap);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
            // The bottom-sheet adapter shares messageQueue, so it is only notified, not given the
            // item again.
            if(alsoBottomSheet && bottomSheetSnackAdapter != null)
                bottomSheetSnackAdapter.notifyItemInserted(messageQueue.size() - 1);

        } else {
            messageQueue.add(0, itemMap);
            snackAdapter.notifyItemInserted(0);
            if(alsoBottomSheet && bottomSheetSnackAdapter != null)
                bottomSheetSnackAdapter.notifyItemInserted(0);
        }
    }

    private void showBottomSheetDialogSimple(Service message, int position) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        // Keeps the keyboard shown and pans the window instead of resizing it while the sheet is
        // open.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_agreement, null));
        TextView dialogTextView = bottomSheetDialog.findViewById(R.id.txt_dia);
        LinearLayout llAccepted = bottomSheetDialog.findViewById(R.id.ll_accepted);
        ImageView btnClose = bottomSheetDialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        llAccepted.setVisibility(View.INVISIBLE);
        dialogTextView.setText(message.title);
        TextView dialogTextContent = bottomSheetDialog.findViewById(R.id.txt_desc);
        dialogTextContent.setOnClickListener(view -> {
            // Position 1 is the locally added contract, so its PDF is requested with the
            // customUrlParty flag. Every other row passes contractPdf plus the service id.
            if (position == 1) {
                Intent intent = new Intent(getActivity(), PDFActivity.class);
                intent.putExtra("customUrlParty", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PDFActivity.class);
                intent.putExtra("contractPdf", true);
                intent.putExtra("id", message.id);
                startActivity(intent);
            }
        });
        bottomSheetDialog.show();
    }

    private void initBottomSheetSnackRecycler() {
        // Built on the same messageQueue as the main snack list, so removing a row here also
        // removes it from the main list's data.
        bottomSheetSnackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {

            @Override
            public void onItemClick(String item, int position, String phone) {

            }

            @Override
            public void onItemSelect(int position) {
                try {
                    messageQueue.remove(position);
                    bottomSheetSnackAdapter.notifyItemRemoved(position);
                } catch (Exception ignore) {
                }
            }
        });
        LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(getContext());
        rvBottomSheetSnack.setAdapter(bottomSheetSnackAdapter);
        rvBottomSheetSnack.setLayoutManager(linearLayoutManagerOne);
        rvBottomSheetSnack.setItemAnimator(null);
    }
}
