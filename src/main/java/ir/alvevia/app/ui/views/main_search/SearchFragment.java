/*
 * Drives a stock search screen: on creation it requests a login through WebServiceViewModel, and
 * once a login result arrives it stores the token, builds the results list and requests the group
 * list and categories that every later call depends on. Typing in the search box schedules a
 * debounced text search, while picking a category instead loads screener results; both responses
 * are copied into the shared searchList that SearchAdapter displays. Tapping a result opens
 * StockFragment, and a row action or the eye icon opens a bottom sheet that adds the instrument at
 * itemPosition to an existing Dideban group or creates a new one first. The creating flag links
 * the create response to the next group-list response, which finds the new group by its typed
 * name.
 */
package ir.alvevia.app.ui.views.main_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import ir.alvevia.app.models.DidebanGroupsModel;
import ir.alvevia.app.models.GetCategoryModel;
import ir.alvevia.app.models.SearchModel;
import ir.alvevia.app.ui.adapter.CategoryGroupsAdapter;
import ir.alvevia.app.ui.adapter.DidebanGroupsAdapterSearch;
import ir.alvevia.app.ui.adapter.SearchAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.ui.views.WarmUpActivity;
import ir.alvevia.app.ui.views.stock.StockFragment;
import ir.alvevia.app.utils.VisibilityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    private EditText edtSearch, edtNewDideban;
    private ImageView imgRemove, imgBack, imgEye;
    private RecyclerView rvSearch;
    private RecyclerView rvCategory;
    private LinearLayout llPlaceholder;
    private WebServiceViewModel wSViewModel;
    /**
     * Single list shared by the search adapter and the search and screener response handlers; it
     * is cleared and refilled in place rather than replaced, so the adapter and lookups by
     * itemPosition always read the latest results.
     */
    private final ArrayList<SearchModel> searchList = new ArrayList<>();
    private HomeViewModel homeViewModel;
    /**
     * Index into searchList of the row last tapped; the bottom sheet's add actions read the isin
     * at this index, so it must be set before the sheet is used. When the sheet is opened from the
     * eye icon it keeps whichever row was selected last.
     */
    private int itemPosition;
    private BottomSheetDialog bottomSheetDialog;
    private List<DidebanGroupsModel> didebanGroupList;
    private DidebanGroupsAdapterSearch didebanAdapter;
    /**
     * Id of the group found by name after creation; it is written and then passed straight to the
     * add-instrument call.
     */
    private Integer newDidebanID;
    /**
     * Id of the first group flagged isDefault in the latest list; it keeps its previous value if
     * no group is flagged.
     */
    private Integer defaultDidebanID;
    /**
     * Set when the user submits a new group name and cleared by the next group-list response,
     * which then adds the instrument to the new group.
     */
    private boolean creating = false;
    /**
     * Pending search task, kept so that a newer keystroke or an emptied box can cancel it.
     */
    private Runnable searchRunnable;
    private Handler handler;
    /**
     * Set only from the login response; every web call below passes it, so those calls only start
     * after login has answered.
     */
    private String token;
    private ArrayList<GetCategoryModel> categoryList = new ArrayList<>();
    private LinearLayout llLoading;
    private CategoryGroupsAdapter categoryGroupAdapter;
    private SearchAdapter searchAdapter;
    private TextView tvPlaceholder;

    public SearchFragment() {
        // Handler bound to the looper of the thread that constructs the fragment, which is where
        // the debounced search runs.
        handler = new Handler();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Observers are attached to the view lifecycle, which only delivers values once started,
        // after initViews has assigned the views they touch.
        initViewModels();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        llLoading = view.findViewById(R.id.ll_loading);
        imgRemove = view.findViewById(R.id.img_remove);
        edtSearch = view.findViewById(R.id.edt_search);
        rvSearch = view.findViewById(R.id.rv_search);
        rvCategory = view.findViewById(R.id.rv_category_groups);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        imgBack = view.findViewById(R.id.img_back);
        imgEye = view.findViewById(R.id.img_eye);

        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged with a zero length, which hides this icon,
                // clears the results and cancels any pending search.
                edtSearch.setText("");
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // Example: typing "a" then "ab" quickly removes the "a" task before posting
                    // the "ab" task, so only one search, for "ab", runs 500 ms after the last
                    // keystroke.
                    if (charSequence.length() > 0) {
                        // Typing clears the highlighted category because the list will now show
                        // text-search results instead of screener results.
                        if (categoryGroupAdapter != null) {
                            categoryGroupAdapter.deselectItem();
                        }
                        imgRemove.setVisibility(View.VISIBLE);
                        // Copied to a String so the delayed task uses the text as it was at this
                        // keystroke, not the live editable.
                        String finalerQuery = charSequence.toString();
                        if (searchRunnable != null) {
                            handler.removeCallbacks(searchRunnable);
                        }

                        // Debounce: search only after typing pauses
                        searchRunnable = () -> {
                            try {
                                callSearchService(finalerQuery);
                            } catch (JSONException e) {
                                // Rethrows the checked JSONException from building the request; it
                                // runs inside the handler callback, outside the surrounding try
                                // block.
                                throw new RuntimeException(e);
                            }
                        };
                        handler.postDelayed(searchRunnable, 500);
                    } else {
                        imgRemove.setVisibility(View.GONE);
                        removeList();
                        if (searchRunnable != null) {
                            handler.removeCallbacks(searchRunnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgBack.setOnClickListener(view1 -> {
            HomeActivity activity = (HomeActivity) requireActivity();
            activity.onBack();
        });

        imgEye.setOnClickListener(view1 -> {
            showBottomSheetDialog();
        });
    }

    /**
     * Empties the results and shows the placeholder; any exception, such as searchAdapter still
     * being null before login, is swallowed.
     */
    private void removeList() {
        try {
            searchList.clear();
            searchAdapter.setDataSource(searchList, rvSearch, "search");
            tvPlaceholder.setVisibility(View.VISIBLE);
            llPlaceholder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the loading view and sends the query as the "text" field of a JSON body; the answer
     * arrives through the search-response observer, which hides the loading view again.
     */
    private void callSearchService(String query) throws JSONException {
        VisibilityHelper.VISIBLE(llLoading);
        JSONObject params = new JSONObject();
        params.put("text", query);
        wSViewModel.callSearch(params, token);
    }

    private void callLoginService() {
        HomeActivity activity = (HomeActivity) requireActivity();

        // Login is attempted only when the activity reports a network connection; otherwise no
        // token arrives and none of the token-dependent requests start.
        if (activity.checkNetwork()) {
            wSViewModel.callLogin("", "", 0, "", "", false, false);
        }
    }

    private void initViewModels() {
        HomeActivity activity = (HomeActivity) requireActivity();
        homeViewModel = activity.homeViewModel;
        homeViewModel.getDataYouNeedToPass();
        // Scoped to this fragment, so its response streams serve this screen only.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        callLoginService();

        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            // A null login result opens WarmUpActivity and finishes the activity held in
            // HomeActivity's static field.
            if (loginModel != null) {
                token = loginModel.token;
                // The adapter is built here rather than in initViews, so searchAdapter stays null
                // until the first login result.
                initSearchAdapter();
                callDidebanGroupsService();
                callCategoryService();
                VisibilityHelper.VISIBLE(llLoading);
            } else {
                startActivity(new Intent(getActivity(), WarmUpActivity.class));
                HomeActivity.far.finish();
            }
        });

        wSViewModel.getSearchResponse().observe(getViewLifecycleOwner(), arrayList -> {
            if (arrayList != null) {
                VisibilityHelper.GONE(llLoading);
                searchList.clear();
                searchList.addAll(arrayList);
                searchAdapter.setDataSource(searchList, rvSearch, "search");

                // An empty result shows the placeholder with the no-results message; a non-empty
                // result hides both placeholder views.
                if (searchList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ سهمی پیدا نشد!");
                }
            }
        });

        wSViewModel.getScreenerResponse().observe(getViewLifecycleOwner(), getScreenerModel -> {
            if (getScreenerModel != null) {
                searchList.clear();
                VisibilityHelper.GONE(llLoading);
                SearchModel searchItem;
                // Each screener row is mapped onto SearchModel, with exchangeTitle and boardTitle
                // reused to carry last price and trade volume as text; the adapter is then given
                // "screener" instead of "search" as its mode.
                for (int i = 0; i < getScreenerModel.result.size(); i++) {
                    searchItem = new SearchModel();
                    searchItem.isin = getScreenerModel.result.get(i).isin;
                    searchItem.symbol = getScreenerModel.result.get(i).symbol;
                    searchItem.title = getScreenerModel.result.get(i).title;
                    searchItem.percent = getScreenerModel.result.get(i).lastPriceChangePercent;
                    searchItem.exchangeTitle = String.valueOf(getScreenerModel.result.get(i).lastPrice);
                    searchItem.boardTitle = String.valueOf(getScreenerModel.result.get(i).tradeVolume);
                    searchList.add(searchItem);
                }

                searchAdapter.setDataSource(searchList, rvSearch, "screener");

                if (searchList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ سهمی پیدا نشد!");
                }
            }
        });

        wSViewModel.getCategoryResponse().observe(getViewLifecycleOwner(), getCategoryModels -> {
            if (getCategoryModels != null) {
                categoryList.clear();
                categoryList.addAll(getCategoryModels);
                initCategoryAdapter();

                // After the category strip is built, screener results for the first category are
                // requested 300 ms later, reading categoryList and token at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String symbol = categoryList.get(0).code;
                        wSViewModel.getScreener(token, symbol);
                    }
                }, 300);
            }
        });

        wSViewModel.getDidebanGroupDataAddInstrumentResponse().observe(getViewLifecycleOwner(), createdResponse -> {
            // Both the success and error observers close the sheet, so showBottomSheetDialog must
            // have created it before an add request is sent.
            bottomSheetDialog.dismiss();
            HashMap<String, String> data1 = new HashMap<>();
            data1.put("message", "سهم با موفقیت به دیدبان اضافه شد");
            data1.put("type", "message");
            homeViewModel.onShowSnack(data1);
        });

        wSViewModel.getDidebanGroupDataAddInstrumentErrorResponse().observe(getViewLifecycleOwner(), createdResponse -> {
            bottomSheetDialog.dismiss();
            HashMap<String, String> data = new HashMap<>();
            data.put("message", createdResponse);
            data.put("type", "error");
            homeViewModel.onShowSnack(data);
        });

        wSViewModel.createDidebanResponse().observe(getViewLifecycleOwner(), createNewDidebanResponse -> {
            bottomSheetDialog.dismiss();
            HashMap<String, String> data = new HashMap<>();
            data.put("message", "دیدبان با موفقیت ایجاد شد");
            data.put("type", "message");
            homeViewModel.onShowSnack(data);
            // Reloading the group list lets the list observer below, with creating still set,
            // locate the new group and add the instrument to it.
            wSViewModel.callDidebanGroupList(token);
        });

        wSViewModel.getDidebanGroupListResponse().observe(getViewLifecycleOwner(), newDidebanGroupList -> {
            didebanGroupList = newDidebanGroupList;
            if (didebanAdapter != null) {
                didebanAdapter.setDataSource(didebanGroupList);
            }

            // Scans for the first group flagged isDefault and stops there.
            for (int i = 0; i < didebanGroupList.size(); i++) {
                if (didebanGroupList.get(i).isDefault) {
                    defaultDidebanID = didebanGroupList.get(i).id;
                    break;
                }
            }

            // After creating a new group, add the selected instrument to it
            if (creating) {
                creating = false;
                didebanAdapter.setDataSource(didebanGroupList);
                // The new group is matched by comparing each name with the text still in
                // edtNewDideban, so with duplicate names the first match wins; if none matches, no
                // instrument is added.
                for (int i = 0; i < newDidebanGroupList.size(); i++) {
                    if (newDidebanGroupList.get(i).text.equals(edtNewDideban.getText().toString())) {
                        newDidebanID = newDidebanGroupList.get(i).id;
                        wSViewModel.callDidebanGroupDataAddInstrument(token, String.valueOf(newDidebanID), searchList.get(itemPosition).isin);
                        break;
                    }
                }
            }
        });

        homeViewModel.getBackResponse().observe(getViewLifecycleOwner(), s -> {
            // A "stock" back signal hides the back and eye icons again, reversing what
            // openStockFragment showed.
            if (s.equals("stock")) {
                imgBack.setVisibility(View.GONE);
                imgEye.setVisibility(View.GONE);
            }
        });
    }

    private void callCategoryService() {
        wSViewModel.getCategory(token);
    }

    private void callDidebanGroupsService() {
        HomeActivity activity = (HomeActivity) requireActivity();
        if (activity.checkNetwork()) {
            wSViewModel.callDidebanGroupList(token);
        }
    }

    private void initSearchAdapter() {
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // The row is stored first; the keyboard is hidden and the stock view opened for
                // that row's isin.
                itemPosition = position;
                hideKeyboard(requireActivity());
                openStockFragment(searchList.get(position).isin);
            }

            @Override
            public void onItemClick(String type, int position, String action) {
                itemPosition = position;
                // The group list is refreshed each time the sheet opens; its response updates the
                // sheet's adapter once it arrives.
                callDidebanGroupsService();
                showBottomSheetDialog();
            }
        };

        searchAdapter = new SearchAdapter(searchList, onItemListener, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSearch.setAdapter(searchAdapter);
        rvSearch.setLayoutManager(layoutManager);
    }

    /**
     * Hides the soft keyboard using the focused view's window token, falling back to a new
     * unattached view when nothing has focus so getWindowToken has a view to be called on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void openStockFragment(String isin) {
        Fragment fragment = StockFragment.newInstance(isin, true);
        // Replaces the contents of fl_frame_search and adds the transaction to the back stack so
        // back returns to the results; the back and eye icons are then shown and the home view
        // model is told through onMoveOutButton(true).
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_frame_search, fragment, "stockFragment").addToBackStack("stockFragment").commit();
        imgBack.setVisibility(View.VISIBLE);
        imgEye.setVisibility(View.VISIBLE);
        homeViewModel.onMoveOutButton(true);
    }

    /**
     * Builds a fresh sheet on each call, replacing bottomSheetDialog and didebanAdapter, so the
     * observers dismiss and update the most recently shown sheet.
     */
    private void showBottomSheetDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_new_dideban, null);
        bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(contentView);
        TextView btnContinue = bottomSheetDialog.findViewById(R.id.btn_continue);
        edtNewDideban = bottomSheetDialog.findViewById(R.id.edt_new_dideban);
        Objects.requireNonNull(edtNewDideban).setEnabled(true);
        edtNewDideban.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The continue button is enabled only while the name field holds at least one
            // character.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Objects.requireNonNull(btnContinue).setEnabled(true);
                    btnContinue.setBackground(getResources().getDrawable(R.drawable.ripple_button_green_curved_double));
                } else {
                    Objects.requireNonNull(btnContinue).setEnabled(false);
                    btnContinue.setBackground(getResources().getDrawable(R.drawable.ripple_button_disabled_curved_double));
                }
            }
        });

        RecyclerView rvDideban = bottomSheetDialog.findViewById(R.id.rv_dideban);
        OnItemListener listener = new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Picking an existing group adds the instrument at itemPosition directly; the
                // outcome is reported by the add-instrument success and error observers.
                wSViewModel.callDidebanGroupDataAddInstrument(token, String.valueOf(didebanGroupList.get(position).id), searchList.get(itemPosition).isin);
            }

            @Override
            public void onItemClick(String label, int position, String action) {
            }
        };
        didebanAdapter = new DidebanGroupsAdapterSearch(didebanGroupList, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        Objects.requireNonNull(rvDideban).setAdapter(didebanAdapter);
        rvDideban.setLayoutManager(layoutManager);
        rvDideban.setItemAnimator(null);
        didebanAdapter.setDataSource(didebanGroupList);

        Objects.requireNonNull(btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(requireActivity());
                // The button and field are disabled so the request goes out once and the typed
                // name stays fixed for the later name match.
                btnContinue.setEnabled(false);
                btnContinue.setBackground(getResources().getDrawable(R.drawable.ripple_button_disabled_curved_double));
                edtNewDideban.setEnabled(false);
                creating = true;

                // The create call runs 100 ms later on a new Handler; creating is already set so
                // the following group-list response is treated as part of this creation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wSViewModel.createDideban(token, edtNewDideban.getText().toString(), "");
                    }
                }, 100);
            }
        });
        bottomSheetDialog.show();
    }

    private void initCategoryAdapter() {
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Clearing the search box first hides the remove icon and empties the text
                // results; the selected category's code then requests screener results.
                imgRemove.callOnClick();
                String categoryId = categoryList.get(position).code;
                wSViewModel.getScreener(token, categoryId);
                VisibilityHelper.VISIBLE(llLoading);
            }

            @Override
            public void onItemClick(String type, int position, String action) {
            }
        };

        categoryGroupAdapter = new CategoryGroupsAdapter(categoryList, onItemListener);
        // Horizontal layout for the category strip, built with the application-wide context rather
        // than the fragment's.
        LinearLayoutManager layoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);
        rvCategory.setAdapter(categoryGroupAdapter);
        rvCategory.setLayoutManager(layoutManager);
    }

}
