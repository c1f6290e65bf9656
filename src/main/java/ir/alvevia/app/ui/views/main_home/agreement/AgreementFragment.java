/*
 * A list of agreements. When the view is created it requests login; each non-null login response
 * stores the token, builds the adapter and fetches the agreements. Tapping a row opens a bottom
 * sheet with the title, a link to a PDF and an accept button. Accepting, from the sheet or by
 * selecting a row, records clickedPosition and sends the accept request. The accept-response
 * observer reads that shared position to redraw the row, adds a snack message on a 200 reply, and
 * clears the accepted flag on any other reply.
 */
package ir.alvevia.app.ui.views.main_home.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.AgreementModel;
import ir.alvevia.app.ui.adapter.AgreementsAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.PDFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AgreementFragment extends Fragment {

    private final ArrayList<AgreementModel> agreementsList = new ArrayList<>();
    /**
     * The row whose accept request was sent last. A second accept before the first reply
     * overwrites it, and the first reply then acts on the newer row.
     */
    private int clickedPosition;
    private AgreementsAdapter agreementsAdapter;
    private LinearLayout llPlaceholder, llLoading;
    private TextView tvPlaceholder;
    private WebServiceViewModel wSViewModel;
    private RecyclerView rvAgreements, rvSnack;
    /**
     * Snack messages, each a map with "message" and "type" keys, shown in rvSnack and removed when
     * a message is selected.
     */
    private ArrayList<HashMap<String, String>> messageQueue;
    private FrameLayout flMain;
    private SnackAdapter snackAdapter;
    private String token;

    public AgreementFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new AgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreements, container, false);

        // Views first, because initViewModels sets llLoading visible right away.
        initViews(view);
        initViewModels();

        return view;
    }

    private void initViews(View view) {
        messageQueue = new ArrayList<>();

        rvSnack = view.findViewById(R.id.rv_snack);
        initSnackRecycler();

        flMain = view.findViewById(R.id.fl_main);
        rvAgreements = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);

        // Stays visible until an agreements response arrives; the observer hides it even for a
        // null response.
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
                initAgreementsAdapter();
                callAgreementsService();
            }
        });

        wSViewModel.getAgreementsResponse().observe(getViewLifecycleOwner(), agreementModel -> {
            if (agreementModel != null) {
                agreementsList.clear();
                agreementsList.addAll(agreementModel);
                // The adapter exists by this point, because the login observer builds it before
                // requesting agreements.
                agreementsAdapter.setDataSource(agreementsList);

                if (agreementsList.size() > 0) {
                    tvPlaceholder.setVisibility(View.GONE);
                    llPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ پیامی پیدا نشد!");
                }
            }

            llLoading.setVisibility(View.GONE);
        });

        wSViewModel.acceptAgreementResponse().observe(getViewLifecycleOwner(), integer -> {
            // The Integer is unboxed and compared with 200. Success adds a snack message and
            // redraws the clicked row. Any other code sets that row's accepted flag back to false
            // before redrawing it.
            if (integer == 200) {
                HashMap<String, String> snackItem = new HashMap<>();
                snackItem.put("message", "توافقنامه پذیرفته شد");
                snackItem.put("type", "message");

                handleSnack(snackItem);

                agreementsAdapter.notifyItemChanged(clickedPosition);
            } else {
                agreementsList.get(clickedPosition).accepted = false;
                agreementsAdapter.notifyItemChanged(clickedPosition);
            }
        });
    }

    private void callAgreementsService() {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.getAgreements(token);
    }

    private void callAcceptAgreement(int agreementId) {
        wSViewModel.acceptAgreement(token, agreementId);
    }

    private void initAgreementsAdapter() {
        agreementsAdapter = new AgreementsAdapter(agreementsList, new OnItemListener() {
            @Override
            public void onItemClick(String itemType, int position, String subTitle) {
                showBottomSheetDialog(agreementsList.get(position), position);
                G.VIB.vibrate(50);
            }

            @Override
            public void onItemSelect(int position) {
                clickedPosition = position;
                // Selecting a row sends the accept request directly, without the bottom sheet and
                // without setting the accepted flag first.
                callAcceptAgreement(agreementsList.get(position).agreementId);
            }
        });
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvAgreements.setAdapter(agreementsAdapter);
        rvAgreements.setLayoutManager(llManager);
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {
            @Override
            public void onItemClick(String itemType, int position, String subTitle) {

            }

            @Override
            public void onItemSelect(int position) {
                try {
                    // A stale position that no longer fits the queue throws
                    // IndexOutOfBoundsException. It is swallowed, so the tap does nothing.
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignored) {
                }
            }
        });
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(llManager);
        rvSnack.setItemAnimator(null);
    }

    private void handleSnack(HashMap<String, String> snackItem) {
        // Both branches append at the end: with an empty queue, size() is 0, so add(0) and
        // notifyItemInserted(0) match the other branch. With two queued messages, the new one goes
        // to index 2.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), snackItem);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, snackItem);
            snackAdapter.notifyItemInserted(0);
        }
    }

    private void showBottomSheetDialog(AgreementModel item, int position) {
        // Inflated with no parent, because setContentView attaches the view to the dialog.
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_agreement, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(getContext()), R.style.BottomSheetDialog);
        dialog.setContentView(view);

        TextView txtTitle = dialog.findViewById(R.id.txt_dia);
        TextView txtDesc = dialog.findViewById(R.id.txt_desc);
        Button btnAccept = dialog.findViewById(R.id.btn_accept);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);
        View btnShow = dialog.findViewById(R.id.btn_show);
        LinearLayout llAccept = dialog.findViewById(R.id.ll_btns);
        LinearLayout llAccepted = dialog.findViewById(R.id.ll_accepted);

        // Tapping the description opens PDFActivity with the agreement's link and the customUrl
        // flag set.
        Objects.requireNonNull(txtDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PDFActivity.class);
                i.putExtra("customUrl", true);
                i.putExtra("url", item.link);
                startActivity(i);
            }
        });

        // The title is treated as HTML and rendered in compact mode.
        Objects.requireNonNull(txtTitle).setText(Html.fromHtml(item.title,
                Html.FROM_HTML_MODE_COMPACT));

        if (item.accepted) {
            Objects.requireNonNull(llAccept).setVisibility(View.GONE);
            Objects.requireNonNull(llAccepted).setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(llAccept).setVisibility(View.VISIBLE);
            Objects.requireNonNull(llAccepted).setVisibility(View.GONE);
        }

        // Marks the item accepted and swaps the button rows before the server replies. A non-200
        // reply resets the flag through the accept observer.
        Objects.requireNonNull(btnAccept).setOnClickListener(view1 -> {
            item.accepted = true;
            llAccept.setVisibility(View.GONE);
            llAccepted.setVisibility(View.VISIBLE);
            clickedPosition = position;
            // Reads the agreement by position from the list, which is the same object as item
            // unless the list was refilled while the sheet was open.
            callAcceptAgreement(agreementsList.get(position).agreementId);
            dialog.dismiss();
        });

        Objects.requireNonNull(btnShow).setOnClickListener(view2 -> dialog.dismiss());
        Objects.requireNonNull(btnClose).setOnClickListener(view2 -> dialog.dismiss());

        dialog.show();
    }

}
