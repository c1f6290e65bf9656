/*
 * Shows the detail screen for one instrument, identified by the isin passed in the arguments.
 * onCreate reads the arguments, and onCreateView either asks the host to go back or embeds the
 * quote and info child fragments, wires the view models and binds the views. Market data comes
 * from the shared CreateStockModelTest LiveData into updateViews, which fills the header and hands
 * the model once to the info fragment. Price-change and back events from the host's HomeViewModel
 * open, retab or reset the buy/sell panel tracked in stockBuySellFragment. onDestroyView removes
 * the data observer, unsubscribes only if this screen subscribed, and clears view references.
 */
package ir.alvevia.app.ui.views.stock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.interfaces.OnTextTransferListener;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.ui.views.WebActivity;
import ir.alvevia.app.ui.views.main_home.payment.PaymentActivity;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.SharedPreferenceHelper;
import ir.alvevia.app.utils.TextFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StockFragment extends Fragment {

    private View view;
    /**
     * Defaults to empty and is replaced in onCreate only when the arguments carry a non-null isin.
     */
    private String isin = "";
    /**
     * Set from the login response in the note sheet and reused when a note is saved.
     */
    private String token;
    /**
     * True means this screen opened a live subscription for the isin and must close it in
     * onDestroyView.
     */
    private boolean subscribeNeeded = true;
    /**
     * Public static, so it holds the view of whichever instance last ran initView, not of a
     * particular fragment.
     */
    public static NestedScrollView stockScroll;
    private NestedScrollView nsv;
    public static FrameLayout llBuyPower;
    private FrameLayout flFrameFullQueue;
    private FrameLayout flFrame;
    public static FrameLayout llOwningAmount;
    private ConstraintLayout cl;

    private LinearLayout llBuySell;
    private LinearLayout llTopButtons;
    public static LinearLayout llBuySellFloat;
    private LinearLayout llBuy;
    private LinearLayout llSell;

    private TextView tvName;
    private TextView tvCup;
    private TextView tvCupc;
    private TextView tvCp;
    private TextView tvCpc;
    private TextView tvTradeVolume;
    private TextView tvRemainVolume;
    private TextView tvRemain;
    private TextView tvBuyingPower;
    private ImageView imgState;
    /**
     * Set in onCreate when the isin argument is missing; onCreateView then calls the host's onBack
     * instead of building the screen.
     */
    private boolean shouldBeClosed = false;
    private final TextFormatter textFormatter = new TextFormatter();

    private Observer<List<StockModel>> getStockModelObserver;
    /**
     * Keeps the info fragment from being loaded more than once per view lifetime; it is reset in
     * onDestroyView so a recreated view loads again.
     */
    private boolean dataloadedInStockInfoFragment = false;

    private Fragment currentFragment;
    private FiveQuoteFragment fiveQouteFragment;
    private Fragment fullQouteFragment;
    private StockInfoFragment stockInfoFragment;
    /**
     * Null means no buy/sell panel is open; the back response resets it so the next request builds
     * a new panel.
     */
    private StockBuySellInfoFragment stockBuySellFragment;
    private ChartActivity chartFragment;
    private CreateStockModelTest createStockModel;
    private HomeViewModel homeViewModel;
    private WebServiceViewModel wSViewModel;
    private StockModel stockModel;
    private LiveData<List<StockModel>> getStockModelLiveData;

    public StockFragment() {
    }

    /**
     * Stores the isin and subscription flag under the keys that onCreate reads back.
     */
    public static Fragment newInstance(String isin, boolean subscribeNeeded) {

        StockFragment f = new StockFragment();
        Bundle b = new Bundle();
        b.putString("isin", isin);
        b.putBoolean("subscribeNeeded", subscribeNeeded);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A bundle without an isin counts the same as no bundle, so the screen closes instead of
        // loading an empty symbol.
        if (args != null && args.getString("isin") != null) {
            isin = args.getString("isin");
            subscribeNeeded = args.getBoolean("subscribeNeeded");
        } else shouldBeClosed = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The layout is inflated even when closing, so a view is always returned.
        view = inflater.inflate(R.layout.fragment_stock, container, false);

        // The host must be a HomeActivity; any other host fails this cast.
        if (shouldBeClosed)
            ((HomeActivity) Objects.requireNonNull(requireActivity())).onBack();
        else {
            // Order matters: initViewModel must run before initView, because initView reads
            // createStockModel, which initViewModel assigns.
            openFiveQouteFragment();
            openStockInfoFragment();
            initViewModel();
            initView();


        }

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Requests the snapshot and optional live updates for this isin, then observes the shared
     * model list and the host's price-change and back events, all tied to the view lifecycle.
     */
    private void initViewModel() {


        HomeActivity hostActivity = (HomeActivity) requireActivity();
        this.homeViewModel = hostActivity.homeViewModel;
        createStockModel = CreateStockModelTest.Companion.getInstance();
        wSViewModel = new ViewModelProvider(StockFragment.this).get(WebServiceViewModel.class);
        try {
            if (!shouldBeClosed) {

                System.out.println("launch subscriber " + isin);
                ArrayList<String> isins = new ArrayList<>();
                isins.add(isin);
                // The isin goes in as a one-element list with the "single" mode before any
                // subscription, so the first data can arrive even when subscribeNeeded is false.
                createStockModel.getStockModel(isins, "single");
                if (subscribeNeeded)
                    createStockModel.subscribeSingle(isin);

                getStockModelLiveData = createStockModel.getStockModelLiveData();
                // The LiveData is shared, so a list whose first entry belongs to another isin is
                // ignored and does not overwrite the header.
                getStockModelObserver = stockModels -> {
                    try {
                        if (stockModels.size() > 0 && stockModels.get(0).isin.equals(isin)) {
                            stockModel = stockModels.get(0);
                            updateViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                getStockModelLiveData.observe(getViewLifecycleOwner(), getStockModelObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        HomeViewModel homeActivityViewModel = hostActivity.homeViewModel;
        // Handles a price or volume picked from the quote list. The price is checked first, and
        // volume only counts when the price is not positive. The stored QueueTouch value then
        // picks the side: for type "buy", 1 opens "sell", 2 opens "buy", and any other value opens
        // "buy" only when no panel exists. For type "sell" the mapping is mirrored.
        homeActivityViewModel.getPriceChangeResponse().observe(getViewLifecycleOwner(), stringStringMap -> {

            if (Double.parseDouble(stringStringMap.get("price")) > 0) {
                if (stringStringMap.get("type").equals("buy")) {
                    // With a panel already open, openStockBuySellFragment only switches its tab,
                    // so these branches also retab an open panel.
                    if (recallQueue() == 1)
                        openStockBuySellFragment("sell");
                    else if (recallQueue() == 2)
                        openStockBuySellFragment("buy");
                    else {
                        if (stockBuySellFragment == null)
                            openStockBuySellFragment("buy");
                    }
                } else {
                    if (recallQueue() == 1)
                        openStockBuySellFragment("buy");
                    else if (recallQueue() == 2)
                        openStockBuySellFragment("sell");
                    else {
                        if (stockBuySellFragment == null)
                            openStockBuySellFragment("sell");
                    }
                }
            } else if (Double.parseDouble(stringStringMap.get("volume")) > 0) {
                if (stringStringMap.get("type").equals("buy")) {
                    if (recallQueue() == 1)
                        openStockBuySellFragment("sell");
                    else if (recallQueue() == 2)
                        openStockBuySellFragment("buy");
                    else {
                        if (stockBuySellFragment == null)
                            openStockBuySellFragment("buy");
                    }
                } else {
                    if (recallQueue() == 1)
                        openStockBuySellFragment("buy");
                    else if (recallQueue() == 2)
                        openStockBuySellFragment("sell");
                    else {
                        if (stockBuySellFragment == null)
                            openStockBuySellFragment("sell");
                    }
                }
            }


        });
        // "buySell" means the buy/sell panel was closed: the bottom bar and top buttons come back
        // and the reference is cleared so a new panel is built later. "chart" only drops the chart
        // reference.
        Objects.requireNonNull(homeActivityViewModel)
                .getBackResponse()
                .observe(getViewLifecycleOwner(), s -> {
                    if (s.equals("buySell")) {
                        llBuySell.setVisibility(View.VISIBLE);
                        llBuySellFloat.setVisibility(View.GONE);
                        slideUp(llTopButtons);
                        stockBuySellFragment = null;
                    }
                    if (s.equals("chart")) {
                        chartFragment = null;
                    }
                });
    }


    /**
     * Only shows the view; no animation is run.
     */
    private void slideUp(View view) {


        view.setVisibility(View.VISIBLE);


    }

    /**
     * Only hides the view, with GONE, so it also gives up its layout space.
     */
    private void slideDown(View view) {


        view.setVisibility(View.GONE);

    }


    /**
     * Reads the stored QueueTouch int on each call; the price-change handler compares it with 1
     * and 2 to choose the side.
     */
    private int recallQueue() {
        int i = new SharedPreferenceHelper().recallInt("QueueTouch", getContext());

        return i;
    }


    /**
     * Fills the header from the latest model, then passes the model to the info fragment if that
     * has not yet been done for this view.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews() {
        tvCup.setText(textFormatter.addThousandSeparatorDouble(stockModel.full.t.cup));
        tvCupc.setText(stockModel.full.t.cupc + " (" + stockModel.full.t.cupcp + "%)");

        tvCp.setText(textFormatter.addThousandSeparatorDouble(stockModel.full.i.cp));
        tvCpc.setText(stockModel.full.i.cpc + " (" + stockModel.full.i.cpcp + "%)");

        tvTradeVolume.setText(textFormatter.addThousandSeparatorLong(stockModel.full.t.tnst));
        // Both remaining-volume views show portfolio.remainVolume; without a portfolio both show
        // 0.
        if (stockModel.portfolio != null) {
            tvRemainVolume.setText(textFormatter.addThousandSeparatorInt(stockModel.portfolio.remainVolume));
            tvRemain.setText(textFormatter.addThousandSeparatorInt(stockModel.portfolio.remainVolume));
        } else {
            tvRemainVolume.setText(String.valueOf(0));
            tvRemain.setText(String.valueOf(0));
        }
        tvName.setText(stockModel.full.i.s);
        // Spaces are removed from the state text before it is mapped to a drawable.
        String state = stockModel.full.i.ncs.replace(" ", "");
        imgState.setImageDrawable(textFormatter.getState(state));
        loadDataInStockInfoFragment();
    }

    private void loadDataInStockInfoFragment() {
        // All three conditions are needed: the info fragment exists, it has not yet been loaded,
        // and data has arrived. After the first success, later updates skip it.
        if (stockInfoFragment != null && !dataloadedInStockInfoFragment && stockModel != null) {
            dataloadedInStockInfoFragment = true;
            stockInfoFragment.loadData(stockModel);
        }

    }


    /**
     * Binds the header views and wires the buttons. This reads createStockModel, so initViewModel
     * must have run first.
     */
    private void initView() {

        cl = view.findViewById(R.id.cl);
        ImageView imgExpand = view.findViewById(R.id.img_expand);
        ImageView imgExpandTwo = view.findViewById(R.id.img_expand_two);
        imgExpand.setOnClickListener(v -> showBottomSheetDialog());
        imgExpandTwo.setOnClickListener(v -> showBottomSheetDialog());
        stockScroll = view.findViewById(R.id.stock_scroll);


        llBuyPower = view.findViewById(R.id.ll_buypower);

        BottomNavigationView navView = getActivity().findViewById(R.id.nav_view);
        llTopButtons = view.findViewById(R.id.ll_top_buttons);


        LinearLayout cvBtmsht = view.findViewById(R.id.cv_btmsht);

        nsv = view.findViewById(R.id.nsv);

        TextView tvPayment = view.findViewById(R.id.tv_payment);
        // Users flagged as new get a snack message through the host view model instead of the
        // payment screen.
        tvPayment.setOnClickListener(v -> {
            if (!G.NEW_USER) startActivity(new Intent(getActivity(), PaymentActivity.class));
            else {
                HashMap<String, String> data = new HashMap<>();
                data.put("message", "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید");
                data.put("type", "message");
                homeViewModel.onShowSnack(data);
            }
        });

        tvCup = view.findViewById(R.id.tv_cup);
        tvCupc = view.findViewById(R.id.tv_cupc);
        tvCp = view.findViewById(R.id.tv_cp);
        tvCpc = view.findViewById(R.id.tv_cpc);
        tvTradeVolume = view.findViewById(R.id.tv_trade_volume);
        tvRemainVolume = view.findViewById(R.id.tv_remain_volume);
        tvRemain = view.findViewById(R.id.tv_remain);
        tvBuyingPower = view.findViewById(R.id.tv_buying_power);


        llBuySell = view.findViewById(R.id.ll_buy_Sell);

        llOwningAmount = view.findViewById(R.id.ll_owning_amount);

        llBuySellFloat = view.findViewById(R.id.ll_buy_Sell_float);


        llBuy = view.findViewById(R.id.ll_buy);
        llSell = view.findViewById(R.id.ll_sell);

        TextView btnBuy = view.findViewById(R.id.btn_buy);
        TextView btnSell = view.findViewById(R.id.btn_sell);
        // Opens or retabs the panel, then shows only the bar that matches the chosen side.
        btnBuy.setOnClickListener(v -> {
            openStockBuySellFragment("buy");
            llBuy.setVisibility(View.VISIBLE);
            llSell.setVisibility(View.GONE);
        });
        btnSell.setOnClickListener(v -> {
            openStockBuySellFragment("sell");
            llBuy.setVisibility(View.GONE);
            llSell.setVisibility(View.VISIBLE);
        });
        tvName = view.findViewById(R.id.tv_name);

        flFrame = view.findViewById(R.id.fl_frame_info);

        // Buying power comes from the last trading book, or "0" before one exists.
        if (createStockModel.getLastTradingBook() != null)
            tvBuyingPower.setText(textFormatter.addThousandSeparatorDouble(Objects.requireNonNull(createStockModel.getLastTradingBook()).buyingPower));
        else tvBuyingPower.setText("0");
        // Copies the displayed remaining volume into the count field of the buy/sell panel,
        // reached through its static edtCount.
        llOwningAmount.setOnClickListener(v -> StockBuySellInfoFragment.edtCount.setText(tvRemain.getText().toString()));
        // Passes the displayed buying power to the open panel; with no panel open, nothing
        // happens.
        llBuyPower.setOnClickListener(v -> {
            try {
                if (stockBuySellFragment != null)
                    stockBuySellFragment.calculateBuyPower(tvBuyingPower.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        imgState = view.findViewById(R.id.img_state);
        ImageView imgChart = view.findViewById(R.id.img_chart);

        ImageView imgTsetmc = view.findViewById(R.id.img_tsetmc);
        ImageView imgKodal = view.findViewById(R.id.img_kodal);

        ImageView imgNote = view.findViewById(R.id.img_note);

        imgChart.setOnClickListener(v -> openChartFragment());
        imgTsetmc.setOnClickListener(v -> {
            // Both web links need the loaded model for the symbol identifiers, so taps before data
            // arrives are ignored.
            if (stockModel == null) return;
            String link = "http://www.tsetmc.com/Loader.aspx?ParTree=151311&i=" + stockModel.full.i.ic;
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", link).putExtra("name", "Tsetmc"));
        });
        imgKodal.setOnClickListener(v -> {
            if (stockModel == null) return;
            String link = "https://codal.ir/ReportList.aspx?search&Symbol=" + stockModel.full.i.s;
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", link).putExtra("name", "کدال"));
        });
        imgNote.setOnClickListener(v -> showNoteBottomSheet());


    }

    /**
     * Builds a fresh sheet on every tap from the last trading book. Property worth is total
     * portfolio worth plus buying power, so 1,000,000 and 250,000 show as 1,250,000. Without a
     * trading book, all four fields show 0.
     */
    private void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_stock, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        dialog.setContentView(view);
        TextView tvBlockedAmount = dialog.findViewById(R.id.tv_blocked_amount);
        TextView tvPropertyWorth = dialog.findViewById(R.id.tv_property_worth);
        TextView tvCreditType = dialog.findViewById(R.id.tv_credit_type);
        TextView tvBuyingPower = dialog.findViewById(R.id.tv_buying_power);
        if (createStockModel.getLastTradingBook() != null) {
            Objects.requireNonNull(tvBlockedAmount).setText(textFormatter.addThousandSeparatorDouble(Objects.requireNonNull(createStockModel.getLastTradingBook()).blockRemain));
            Objects.requireNonNull(tvPropertyWorth).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getTotalPortfoWorth() + createStockModel.getLastTradingBook().buyingPower));
            Objects.requireNonNull(tvCreditType).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getLastTradingBook().credit));
            Objects.requireNonNull(tvBuyingPower).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getLastTradingBook().buyingPower));
        } else {
            Objects.requireNonNull(tvBlockedAmount).setText("0");
            Objects.requireNonNull(tvPropertyWorth).setText("0");
            Objects.requireNonNull(tvCreditType).setText("0");
            Objects.requireNonNull(tvBuyingPower).setText("0");
        }

        dialog.show();
    }

    /**
     * Login runs first to get a token; the login observer then requests the note for this isin,
     * and the note observer fills the editor. Saving sends the text with that token.
     */
    private void showNoteBottomSheet() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_note, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        dialog.setContentView(view);
        ImageView imgClose = dialog.findViewById(R.id.btn_close);

        TextView tvTry = dialog.findViewById(R.id.btn_try);
        EditText edtNote = dialog.findViewById(R.id.edt_note);
        // Old observers are removed before adding new ones, so opening the sheet again does not
        // stack duplicate handlers on the same owner.
        wSViewModel.getNoteResponse().removeObservers(getViewLifecycleOwner());
        wSViewModel.getNoteResponse().observe(getViewLifecycleOwner(), note -> {
            if (note != null && !note.isEmpty()) {
                // Only the first note in the response is shown; a symbol without a note gets none.
                edtNote.setText(note.get(0).note);
            }
        });
        wSViewModel.getLoginResponse().removeObservers(getViewLifecycleOwner());
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                token = user.token;
                wSViewModel.getNote(token, isin);
            }
        });
        wSViewModel.addNoteResponse().removeObservers(getViewLifecycleOwner());
        wSViewModel.addNoteResponse().observe(getViewLifecycleOwner(), hashMapResponse -> {
        });


        imgClose.setOnClickListener(v -> dialog.dismiss());
        // Empty text shows a toast and keeps the sheet open; otherwise the note is sent and the
        // sheet closes.
        tvTry.setOnClickListener(v -> {
            if (edtNote.getText().length() > 0) {
                String note = edtNote.getText().toString();
                wSViewModel.addNote(token, isin, note);
                dialog.dismiss();
            } else
                Toast.makeText(getContext(), "هیچ متنی وارد نکرده اید", Toast.LENGTH_SHORT).show();
        });
        dialog.show();
    }


    /**
     * Created once per fragment instance; the listener routes text-transfer requests from the
     * quote list to animateTextTransfer.
     */
    private void openFiveQouteFragment() {
        if (fiveQouteFragment == null) {
            fiveQouteFragment = FiveQuoteFragment.Companion.newInstance(isin);
            fiveQouteFragment.setListeners(new OnTextTransferListener() {
                @Override
                public void onRequestTextTransfer(View sourceView, String targetKey, String text) {
                    animateTextTransfer(sourceView, targetKey, text);
                }
            });

            FragmentManager fragmentManager = ((HomeActivity) requireActivity()).getSupportFragmentManager();
            // Committed through the activity's manager into the quote container of this layout,
            // and added to the back stack under "fiveQoute".
            fragmentManager.beginTransaction().replace(R.id.fl_frame_qoute, fiveQouteFragment, "fiveQoute").addToBackStack("fiveQoute").commit();
        }

    }

    /**
     * Replaces the quote container's content unless the fragment already there is the one
     * registered under Tag. It uses commitAllowingStateLoss so a commit after state saving does
     * not throw.
     */
    private void showFragment(Fragment fragment, String Tag) {
        FragmentManager manager = ((HomeActivity) requireActivity()).getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        Fragment currentFrag = manager.findFragmentById(R.id.fl_frame_qoute);
        Fragment frag = manager.findFragmentByTag(Tag);

        if (currentFrag != null && currentFrag == frag) {
            // Do nothing
            return;
        }

        ft.replace(R.id.fl_frame_qoute, fragment, Tag);
        ft.commitAllowingStateLoss();
    }


    /**
     * Serializes stockModel to bytes for the constructor. Here stockModel is still null, because
     * the data observer is not yet registered and onDestroyView clears it, so the real model
     * reaches the fragment later through loadData.
     */
    private void openStockInfoFragment() {
        if (stockInfoFragment == null) {


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream s = new ObjectOutputStream(bos);
                s.writeObject(stockModel);
                s.flush();
                s.close();
                bos.close();

            } catch (IOException e) {
                // Any stream failure becomes an unchecked exception and stops view creation.
                throw new RuntimeException(e);
            }
            byte[] byteArray = bos.toByteArray();
            stockInfoFragment = new StockInfoFragment(byteArray, ((HomeActivity) requireActivity()).getToken());

            FragmentManager fragmentManager = ((HomeActivity) requireActivity()).getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fl_frame_info, stockInfoFragment, "stockInfoFragment").addToBackStack("stockInfoFragment").commit();
        }

    }


    /**
     * Needs a loaded model, which travels to the chart screen as an extra together with the isin.
     */
    private void openChartFragment() {
        if (stockModel == null) return;
        Intent intent = new Intent(getActivity(), ChartActivity.class);
        intent.putExtra("isin", isin);
        intent.putExtra("model", stockModel);
        startActivity(intent);
    }


    /**
     * Builds the panel only when none exists and data has loaded, and hides the top buttons and
     * both bottom bars while it is shown. If a panel exists, only its tab changes; with neither,
     * nothing happens.
     */
    private void openStockBuySellFragment(String tab) {
        if (stockBuySellFragment == null && stockModel != null) {
            stockBuySellFragment = new StockBuySellInfoFragment(tab, stockModel);
            slideDown(llTopButtons);
            FragmentManager fragmentManager = ((HomeActivity) requireActivity()).getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fl_frame_buy_sell, stockBuySellFragment, "stockBuySellInfoFragment").addToBackStack("stockBuySellInfoFragment").commit();
            llBuySell.setVisibility(View.GONE);
            llBuySellFloat.setVisibility(View.GONE);
        } else if (stockBuySellFragment != null) stockBuySellFragment.changeTab(tab);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getStockModelLiveData != null)
            getStockModelLiveData.removeObserver(getStockModelObserver);
        // Unsubscribes only when this screen subscribed, using the same one-element list form as
        // the initial request.
        if (subscribeNeeded && createStockModel != null) {
            ArrayList<String> isins = new ArrayList<>();
            isins.add(isin);
            createStockModel.unsubscribeSingle(isins);
        }


        view = null;
        tvRemainVolume = null;
        tvName = null;
        nsv = null;
        flFrame = null;
        llBuySell = null;
        tvTradeVolume = null;
        tvCp = null;
        tvCpc = null;
        tvCup = null;
        tvCupc = null;
        stockInfoFragment = null;
        // Reset together with the info fragment reference, so a recreated view delivers data to
        // its new info fragment.
        dataloadedInStockInfoFragment = false;
        stockModel = null;
        if (stockBuySellFragment != null)
            stockBuySellFragment = null;

    }

    /**
     * Flies a temporary label from the tapped quote to the matching field of the buy/sell panel.
     * Positions are made relative to cl by subtracting its screen location. Example: source at
     * (300, 900), root at (0, 200) and target at (50, 1200) give a start of (300, 700) and an end
     * of (50, 1000).
     */
    public void animateTextTransfer(View source, String targetKey, String text) {
        try {


            int[] sourceLocation = new int[2];
            int[] targetLocation = new int[2];
            int[] rootLocation = new int[2];
            source.getLocationOnScreen(sourceLocation);
            // With no panel open, stockBuySellFragment is null and this throws; the catch below
            // ends the animation silently.
            stockBuySellFragment.getDestinationView(targetKey).getLocationOnScreen(targetLocation);
            cl.getLocationOnScreen(rootLocation);
            float endX = targetLocation[0] - rootLocation[0];
            float endY = targetLocation[1] - rootLocation[1];

            // TextView موقت
            TextView tempText = new TextView(requireContext());
            tempText.setText(text);
            tempText.setTextSize(14);
            tempText.setBackgroundColor(Color.TRANSPARENT);
            tempText.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));
            tempText.setX((float) sourceLocation[0] - rootLocation[0]);
            tempText.setY((float) sourceLocation[1] - rootLocation[1]);
            Log.d("ANIM", "from: " + sourceLocation[0] + "," + sourceLocation[1]);
            Log.d("ANIM", "to: " + targetLocation[0] + "," + targetLocation[1]);


            // The label is added to cl so its x and y use the same origin as the computed offsets;
            // it is removed when the 400 ms animation ends.
            cl.addView(tempText);

            // انیمیشن
            tempText.animate()
                    .x(endX)
                    .y(endY)
                    .setDuration(400)
                    .withEndAction(() -> cl.removeView(tempText))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
