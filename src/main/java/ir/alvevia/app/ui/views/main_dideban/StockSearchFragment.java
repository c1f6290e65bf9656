/*
 * A stock search screen. Text typed in the field is held back by 500 ms and then sent as a search
 * through WebServiceViewModel, using the token from its login response. Results fill a
 * RecyclerView through SearchAdapter, which is built only once a non-null login response arrives.
 * Choosing a result, or the new-dideban row, hands a SearchModel to the shared SearchViewModel.
 * Clearing the field empties the list and shows the placeholder again.
 */
package ir.alvevia.app.ui.views.main_dideban;

import android.app.Activity;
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.SearchModel;
import ir.alvevia.app.ui.adapter.SearchAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.SearchViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.VisibilityHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchFragment extends Fragment {

    /**
     * One list instance is cleared and refilled in place. It is the list given to the adapter at
     * construction and on each setDataSource, so row positions index straight into it.
     */
    private final ArrayList<SearchModel> searchList = new ArrayList<>();
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, the
     * main thread here, so the delayed search runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Held so the next keystroke can cancel a search that has not fired yet.
     */
    private Runnable searchRunnable;
    private LinearLayout llLoading, llNewDideban, llPlaceholder;
    private TextView tvOr, tvPlaceholder;
    private ImageView imgPlaceholder;
    private SearchAdapter searchAdapter;
    private String token;
    /**
     * Set when a search is sent and reset to null on every text change. Responses are applied only
     * while it is non-null. A response that comes back after the user edits the field is dropped,
     * unless the next debounced search has fired by then.
     */
    private String activeQuery;
    private RecyclerView rvSearch;
    /**
     * Boxed so that null can mean not yet known; only the no-argument constructor leaves it null
     * until onCreate.
     */
    private Boolean showDideban;
    private WebServiceViewModel wSViewModel;
    private SearchViewModel searchViewModel;

    // The system re-creates the fragment through this constructor; onCreate then takes showDideban
    // back from the arguments, and onCreateView the view model from the screen that holds it.
    public StockSearchFragment() {
    }

    /**
     * Keeps the view model directly and also stores the flag in the arguments, so the value
     * survives when the system re-creates the fragment.
     */
    public StockSearchFragment(SearchViewModel searchViewModel, Boolean showDideban) {
        this.searchViewModel = searchViewModel;
        this.showDideban = showDideban;
        Bundle args = new Bundle();
        args.putBoolean("showDideban", showDideban);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showDideban == null) {
            showDideban = requireArguments().getBoolean("showDideban");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (searchViewModel == null) {
            // The host that made this fragment scoped the view model to itself: the fragment whose
            // view holds the container, or else the activity.
            ViewModelStoreOwner host = requireActivity();
            try {
                host = FragmentManager.findFragment(container);
            } catch (IllegalStateException e) {
                // No fragment holds the container: it is in the activity's own layout.
            }
            searchViewModel = new ViewModelProvider(host).get(SearchViewModel.class);
        }
        View view = inflater.inflate(R.layout.fragment_stock_search, container, false);

        // Observers registered here fire only once the view lifecycle is started, after
        // onCreateView returns, so the views assigned by initViews below are set by then.
        initViewModels();

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        EditText edtSearch = view.findViewById(R.id.edt_search);
        llLoading = view.findViewById(R.id.ll_loading);
        rvSearch = view.findViewById(R.id.rv_search);
        llPlaceholder = view.findViewById(R.id.ll_placeholder);
        imgPlaceholder = view.findViewById(R.id.img_placeholder);
        tvPlaceholder = view.findViewById(R.id.tv_placeholder);
        llNewDideban = view.findViewById(R.id.ll_new_dideban);
        tvOr = view.findViewById(R.id.tv_or);

        imgPlaceholder.setVisibility(View.GONE);
        tvPlaceholder.setVisibility(View.GONE);

        if (showDideban) {
            llNewDideban.setVisibility(View.VISIBLE);
            tvOr.setVisibility(View.VISIBLE);
        } else {
            llNewDideban.setVisibility(View.GONE);
            tvOr.setVisibility(View.GONE);
        }

        llNewDideban.setOnClickListener(v -> {
            SearchModel data = new SearchModel();
            // Passes a model whose isin is "0" rather than a search result, then calls
            // close(true).
            data.isin = "0";
            searchViewModel.passData(data);
            searchViewModel.close(true);
        });

        ImageView imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(view1 -> {
            hideKeyboard(requireActivity());
            // If the activity is not a HomeActivity, the cast throws. Any exception, including one
            // from onBack, falls back to close(true).
            try {
                ((HomeActivity) requireActivity()).onBack();
            } catch (Exception e) {
                searchViewModel.close(true);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each keystroke cancels the pending search and schedules a new one 500 ms later.
                // Typing "a", "b" and "c" within half a second sends one search, for "abc". The
                // query string is captured when the search is scheduled.
                if (searchRunnable != null) handler.removeCallbacks(searchRunnable);
                activeQuery = null;
                if (s.length() > 0) {
                    String query = s.toString();
                    searchRunnable = () -> callSearchService(query);
                    handler.postDelayed(searchRunnable, 500);
                } else {
                    // Empty text posts no search, and any pending one was already cancelled above.
                    removeList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        openSoftKeyboared(edtSearch);
    }

    private void openSoftKeyboared(EditText text) {
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(text.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void removeList() {
        searchList.clear();
        // The adapter is null until the first non-null login response; only the local list is
        // cleared then.
        if (searchAdapter != null) searchAdapter.setDataSource(searchList, rvSearch, "search");
        llPlaceholder.setVisibility(View.VISIBLE);
        imgPlaceholder.setVisibility(View.GONE);
        tvPlaceholder.setVisibility(View.GONE);
        tvPlaceholder.setText("جستجو!");
        if (showDideban) {
            llNewDideban.setVisibility(View.VISIBLE);
            tvOr.setVisibility(View.VISIBLE);
        } else {
            llNewDideban.setVisibility(View.GONE);
            tvOr.setVisibility(View.GONE);
        }
    }

    private void callSearchService(String query) {
        // Hidden again by the search-response observer, which runs even when the response is null.
        VisibilityHelper.VISIBLE(llLoading);
        activeQuery = query;

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("text", query);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, so with a string
            // value this path is not expected to run.
            throw new RuntimeException(e);
        }

        wSViewModel.callSearch(jsonParams, token);
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = new ViewModelProvider(this).get(WebServiceViewModel.class);

        callLoginService();
        // Each non-null login response stores the token and builds a fresh adapter on rvSearch.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {

            if (loginModel != null) {
                token = loginModel.token;

                initSearchAdapter();
            }
        });

        wSViewModel.getSearchResponse().observe(getViewLifecycleOwner(), searchModel -> {
            // Loading is hidden even on a null response. The list and placeholders change only
            // when a response is non-null and the text has not changed since the last search.
            VisibilityHelper.GONE(llLoading);

            if (searchModel != null && activeQuery != null) {
                searchList.clear();
                searchList.addAll(searchModel);

                if (searchAdapter != null) searchAdapter.setDataSource(searchList, rvSearch, "search");

                // Results hide every placeholder. An empty result shows the image and the message,
                // and the new-dideban row when allowed, but keeps tvOr hidden, unlike removeList.
                if (searchList.size() > 0) {
                    llPlaceholder.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                    llNewDideban.setVisibility(View.GONE);
                    imgPlaceholder.setVisibility(View.GONE);
                    tvOr.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    imgPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ سهمی پیدا نشد!");
                    if (showDideban) {
                        llNewDideban.setVisibility(View.VISIBLE);
                        tvOr.setVisibility(View.GONE);
                    } else {
                        llNewDideban.setVisibility(View.GONE);
                        tvOr.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initSearchAdapter() {
        searchAdapter = new SearchAdapter(searchList, new OnItemListener() {
            @Override
            public void onItemClick(String itemType, int position, String subTitle) {

            }

            @Override
            public void onItemSelect(int position) {
                hideKeyboard(requireActivity());
                // The position indexes searchList, the same list the adapter was given.
                searchViewModel.passData(searchList.get(position));
            }
        }, false);

        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvSearch.setAdapter(searchAdapter);
        rvSearch.setLayoutManager(llManager);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
