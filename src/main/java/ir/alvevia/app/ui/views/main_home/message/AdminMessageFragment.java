/*
 * Lists admin messages for the signed-in customer and opens one in a bottom sheet. initViewModels
 * shows the loading panel, starts the login, and the login observer stores the token, builds the
 * adapter and requests the messages. The message observer replaces the list, toggles the empty
 * placeholder and hides loading. Tapping a row vibrates briefly and shows the message subject and
 * HTML body.
 */
package ir.alvevia.app.ui.views.main_home.message;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ir.alvevia.app.models.AdminMessageListModel;
import ir.alvevia.app.ui.adapter.AdminMessageAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class AdminMessageFragment extends Fragment {

    private LinearLayout llLoading;
    private LinearLayout llPlaceholder;
    private WebServiceViewModel wSViewModel;
    private RecyclerView rvAdminMessage;
    private TextView tvPlaceholder;
    private AdminMessageAdapter adminMessageAdapter;
    /**
     * One list object shared with the adapter for the fragment's life; responses replace its
     * contents rather than the list itself.
     */
    private final ArrayList<AdminMessageListModel.Row> adminMessageList = new ArrayList<>();
    private String token;

    public static Fragment newInstance() {
        return new AdminMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_message, container, false);
        initViews(view);
        initViewModels();
        return view;
    }

    private void initViews(View view) {
        rvAdminMessage = view.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        llLoading = view.findViewById(R.id.ll_loading);
    }

    /**
     * Its response arrives through getLoginResponse, which supplies the token for the message
     * call.
     */
    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "",
                "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        llLoading.setVisibility(View.VISIBLE);

        callLoginService();

        // Observers are tied to the fragment, not its view. The adapter is created here, before
        // the message request, so it exists when the message observer calls setDataSource.
        wSViewModel.getLoginResponse().observe(this, responseModel -> {
            if (responseModel != null) {
                token = responseModel.token;
                initMessageAdapter();
                callAdminMessageService();
            }
        });

        // A non-null response replaces the whole list, so rows from an earlier response never
        // remain; an empty list shows the placeholder text.
        wSViewModel.adminMessageResponse().observe(this, responseModel -> {
            if (responseModel != null) {
                adminMessageList.clear();
                adminMessageList.addAll(responseModel.rows);

                adminMessageAdapter.setDataSource(adminMessageList);
                if (adminMessageList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ پیامی پیدا نشد!");
                }
            }

            // Runs for a null response too, so a failed load still removes the loading panel.
            llLoading.setVisibility(View.GONE);
        });

    }

    /**
     * Shows loading again because this request can follow a login that arrives after the first
     * panel was already hidden.
     */
    private void callAdminMessageService() {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.adminMessage(token);
    }

    private void initMessageAdapter() {
        adminMessageAdapter = new AdminMessageAdapter(adminMessageList, new OnItemListener() {
            @Override
            public void onItemSelect(int pos) {
                showBottomSheetDialog(adminMessageList.get(pos));
                // Vibrates for 50 ms as feedback on the tap.
                G.VIB.vibrate(50);
            }

            @Override
            public void onItemClick(String Id, int pos, String type) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rvAdminMessage.setAdapter(adminMessageAdapter);
        rvAdminMessage.setLayoutManager(linearLayoutManager);
    }

    /**
     * Builds a fresh bottom sheet for each tap; requireNonNull throws if the layout lacks any of
     * the three ids.
     */
    private void showBottomSheetDialog(AdminMessageListModel.Row result) {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);

        BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(getContext()), R.style.BottomSheetDialog);
        dialog.setContentView(view);

        TextView txtTitle = dialog.findViewById(R.id.txt_dia);
        TextView txtDesc = dialog.findViewById(R.id.txt_desc);
        Objects.requireNonNull(txtTitle).setText(result.subject);
        // The body is stored as HTML, so it is rendered with compact mode, which puts fewer blank
        // lines between block elements; this flag needs API level 24.
        Objects.requireNonNull(txtDesc).setText(Html.fromHtml(result.text, Html.FROM_HTML_MODE_COMPACT));

        Objects.requireNonNull((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
