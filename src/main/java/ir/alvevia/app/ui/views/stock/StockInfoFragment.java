/*
 * Shows one stock's details in a fragment. The model arrives as Java-serialized bytes through the
 * two-argument constructor, or later through loadData, and is drawn once onCreateView has inflated
 * the layout; runAfterViewLoaded holds back a load that arrives before the view exists. loadViews
 * fills the text fields, the two pairs of progress bars and the two range seekbars, then calls
 * initViewModels. That method subscribes to the shared CreateStockModelTest live data for seekbar
 * updates and starts a SignalRRealLegalTradeServiceNew that refreshes the rlt figures. Each load
 * replaces both subscriptions, and onDestroyView stops the trade service.
 */
package ir.alvevia.app.ui.views.stock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.alvevia.app.R;
import ir.alvevia.app.data.apiService.SignalRRealLegalTradeServiceNew;
import ir.alvevia.app.models.RealLegalTrade;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.viewmodels.SignalRViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.DoubleValueSeekBarViews;
import ir.alvevia.app.utils.TextFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class StockInfoFragment extends Fragment {

    /**
     * The model last shown. loadData replaces it, each accepted live-data update replaces it with
     * the list's first element, and each trade update overwrites its rlt fields.
     */
    private StockModel stockModel;
    /**
     * Passed unchanged to realLegalTradeService.main; it stays null on an instance built with the
     * no-argument constructor.
     */
    private String token;
    /**
     * Root of the inflated layout, or null before onCreateView and after onDestroyView; loadData
     * uses the null case to defer drawing.
     */
    private View view;
    /**
     * Only the no-argument constructor sets this to true, and onCreateView then skips initViews
     * and any pending load, so the layout stays unfilled.
     */
    private boolean shouldBeClosed = false;
    private final TextFormatter textFormatter = new TextFormatter();
    /**
     * At most one service runs per fragment: initViewModels stops the old one before it builds a
     * new one, and onDestroyView stops the current one.
     */
    private SignalRRealLegalTradeServiceNew realLegalTradeService;

    /**
     * The fragment framework re-creates a fragment through its public no-argument constructor when
     * restoring state; such an instance has no model and shows an empty layout.
     */
    public StockInfoFragment() {
        shouldBeClosed = true;
    }

    /**
     * Deserializes the StockModel at once. An IOException or ClassNotFoundException is rethrown
     * unchecked, so construction fails instead of leaving stockModel null.
     */
    public StockInfoFragment(byte[] stockModelBytes, String token) {
        this.token = token;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(stockModelBytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            stockModel = (StockModel) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stock_info, container, false);
        // Views are looked up only when the instance has a model to show; otherwise the inflated
        // layout is returned as it is.
        if (!shouldBeClosed) {
            initViews();
            // The flag is set by loadData before a view existed, or by onDestroyView while a model
            // was held, so a re-created view is filled again with the last model. Clearing it
            // first keeps a later onCreateView from drawing twice.
            if (runAfterViewLoaded) {
                runAfterViewLoaded = false;
                loadData(stockModel);
            }
        }
        return view;
    }

    TextView tvTotalTradeValue;
    TextView tvTradeVolume;
    TextView tvSymbolState;
    TextView tvCompany;
    TextView tvYesterdayPrice;
    /**
     * Int casts of model.full.i.cp and model.full.t.cup, kept from the first draw; the live-data
     * observer works with its own locals instead.
     */
    int cp;
    int cup;
    TextView tvPriceTreshold;
    TextView tvCountTreshold;
    TextView tvMarketWorth;
    private TextView tvNavDate;
    private TextView tvNav;
    private LinearLayout llNav;
    private LinearLayout llNavd;
    TextView tvDayRange;
    TextView tvMarketType;
    TextView tvAllowedPriceChange;
    TextView tvAllowedCountChange;
    TextView tvTomorrowPrice;
    TextView tv_baseVolume;

    LinearProgressIndicator lpiRealBuy;
    LinearProgressIndicator lpiRealSell;
    LinearProgressIndicator lpiLegalBuy;
    LinearProgressIndicator lpiLegalSell;

    TextView realBuyCount;
    TextView realBuyVolume;
    TextView realBuyPercentage;

    TextView legalBuyCount;
    TextView legalBuyVolume;
    TextView legalBuyPercentage;

    TextView realSellCount;
    TextView realSellVolume;
    TextView realSellPercentage;

    TextView legalSellCount;
    TextView legalSellVolume;
    TextView legalSellPercentage;
    TextView txtMinAP;
    TextView txtZero;
    TextView txtMaxAp;
    DoubleValueSeekBarViews seekbarPointColor;
    DoubleValueSeekBarViews seekbarPathColor;

    /**
     * Must run after inflation and before loadViews, because loadViews writes straight into these
     * fields; an id missing from the layout leaves its field null.
     */
    private void initViews() {
        tvTotalTradeValue = view.findViewById(R.id.tv_total_trade_value);
        tvTradeVolume = view.findViewById(R.id.tv_trade_volume);
        tvSymbolState = view.findViewById(R.id.tv_symbol_state);
        tvCompany = view.findViewById(R.id.tv_company);
        tvYesterdayPrice = view.findViewById(R.id.tv_yesterday_price);
        tvPriceTreshold = view.findViewById(R.id.tvPriceTreshold);
        tvCountTreshold = view.findViewById(R.id.tvCountTreshold);
        tvMarketWorth = view.findViewById(R.id.tv_market_worth);
        tvNavDate = view.findViewById(R.id.tv_nav_date);
        tvNav = view.findViewById(R.id.tv_nav);
        llNav = view.findViewById(R.id.ll_nav);
        llNavd = view.findViewById(R.id.ll_navd);
        tvDayRange = view.findViewById(R.id.tv_day_range);
        tvMarketType = view.findViewById(R.id.tv_market_type);
        tvAllowedPriceChange = view.findViewById(R.id.tvAllowedPriceChange);
        tvAllowedCountChange = view.findViewById(R.id.tvAllowedCountChange);
        tvTomorrowPrice = view.findViewById(R.id.tv_tomorrow_price);
        tv_baseVolume = view.findViewById(R.id.tv_baseVolume);
        lpiRealBuy = view.findViewById(R.id.lpi_real_buy);
        lpiRealSell = view.findViewById(R.id.lpi_real_sell);
        lpiLegalBuy = view.findViewById(R.id.lpi_legal_buy);
        lpiLegalSell = view.findViewById(R.id.lpi_legal_sell);
        realBuyCount = view.findViewById(R.id.real_buy_count);
        realBuyVolume = view.findViewById(R.id.real_buy_volume);
        realBuyPercentage = view.findViewById(R.id.real_buy_percentage);

        legalBuyCount = view.findViewById(R.id.legal_buy_count);
        legalBuyVolume = view.findViewById(R.id.legal_buy_volume);
        legalBuyPercentage = view.findViewById(R.id.legal_buy_percentage);

        realSellCount = view.findViewById(R.id.real_sell_count);
        realSellVolume = view.findViewById(R.id.real_sell_volume);
        realSellPercentage = view.findViewById(R.id.real_sell_percentage);

        legalSellCount = view.findViewById(R.id.legal_sell_count);
        legalSellVolume = view.findViewById(R.id.legal_sell_volume);
        legalSellPercentage = view.findViewById(R.id.legal_sell_percentage);
        txtMinAP = view.findViewById(R.id.txt_minap);
        txtZero = view.findViewById(R.id.txt_zero);
        txtMaxAp = view.findViewById(R.id.txt_maxap);
        seekbarPointColor = view.findViewById(R.id.double_range_seekbar);
        seekbarPathColor = view.findViewById(R.id.double_range_seekbar_path_color);
    }

    /**
     * True while a model is waiting for a view: set by loadData with no view and by onDestroyView,
     * cleared in onCreateView.
     */
    private boolean runAfterViewLoaded = false;

    /**
     * Stores the model in either case, so a deferred draw uses the latest model passed in, not the
     * first.
     */
    public void loadData(StockModel stockModel) {
        if (view != null) {
            this.stockModel = stockModel;
            loadViews(stockModel);
        } else {
            this.stockModel = stockModel;
            runAfterViewLoaded = true;
        }
    }

    /**
     * Written on the AsyncTask thread and read by the runnables it posts to the main thread;
     * because the fields are shared, a later load can overwrite them before an earlier post runs.
     */
    private int lpiRealBuyProgress;
    private int lpiLegalBuyProgress;
    private int lpiRealSellProgress;
    private int lpiLegalSellProgress;

    /**
     * Reads model.full.t, model.full.i and model.full.rlt. Every view field must already be set by
     * initViews, and getResources needs the fragment to be attached.
     */
    private void loadViews(StockModel model) {
        Log.d("stockmodel", textFormatter.addThousandSeparatorLong(model.full.t.ttv));
        tvTotalTradeValue.setText(textFormatter.addThousandSeparatorLong(model.full.t.ttv));
        tvTradeVolume.setText(textFormatter.addThousandSeparatorLong(model.full.t.tnst));
        tvSymbolState.setText(model.full.i.ncst);
        tvCompany.setText(model.full.i.ct);

        tvYesterdayPrice.setText(textFormatter.addThousandSeparatorInt(model.full.i.yltp));
        tvPriceTreshold.setText(textFormatter.addThousandSeparatorInt(model.full.t.lp) + " - " + textFormatter.addThousandSeparatorInt(model.full.t.hp));
        tvCountTreshold.setText(textFormatter.addThousandSeparatorInt(model.full.i.mineq) + " - " + textFormatter.addThousandSeparatorInt(model.full.i.maxeq));
        tvMarketWorth.setText(textFormatter.addThousandSeparatorLong(model.full.i.mc));
        // Any exception from the nav fields hides both nav rows. Otherwise a nav of 0 also hides
        // them, so a stock reporting 0 shows no nav or nav date.
        try {
            tvNav.setText(textFormatter.addThousandSeparatorInt(model.full.i.nav));
            tvNavDate.setText(model.full.i.navd);
            if (model.full.i.nav == 0) {
                llNav.setVisibility(View.GONE);
                llNavd.setVisibility(View.GONE);
            } else {
                llNav.setVisibility(View.VISIBLE);
                llNavd.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            llNav.setVisibility(View.GONE);
            llNavd.setVisibility(View.GONE);
        }
        // Shows the same lp – hp pair as the price threshold row above.
        tvDayRange.setText(textFormatter.addThousandSeparatorInt(model.full.t.lp) + " - " + textFormatter.addThousandSeparatorInt(model.full.t.hp));
        tvMarketType.setText(model.full.i.bt);
        tvAllowedPriceChange.setText(textFormatter.addThousandSeparatorInt(model.full.t.minap) + " - " + textFormatter.addThousandSeparatorInt(model.full.t.maxap));
        tvAllowedCountChange.setText(textFormatter.addThousandSeparatorInt(model.full.i.aofpt));
        tvTomorrowPrice.setText(textFormatter.addThousandSeparatorInt(model.full.i.tminap) + " - " + textFormatter.addThousandSeparatorInt(model.full.i.tmaxap));
        tv_baseVolume.setText(textFormatter.addThousandSeparatorInt(model.full.i.bav));

        // Counts are shown raw, volumes go through abbreviation, and percentages get " %"
        // appended; the trade callback in initViewModels repeats this layout for live values.
        realBuyCount.setText(String.valueOf(model.full.rlt.rbc));
        realBuyVolume.setText(textFormatter.abbreviation(model.full.rlt.rbv));
        realBuyPercentage.setText(model.full.rlt.rbp + " %");

        legalBuyCount.setText(String.valueOf(model.full.rlt.lbc));
        legalBuyVolume.setText(textFormatter.abbreviation(model.full.rlt.lbv));
        legalBuyPercentage.setText(model.full.rlt.lbp + " %");

        realSellCount.setText(String.valueOf(model.full.rlt.rsc));
        realSellVolume.setText(textFormatter.abbreviation(model.full.rlt.rsv));
        realSellPercentage.setText(model.full.rlt.rsp + " %");

        legalSellCount.setText(String.valueOf(model.full.rlt.lsc));
        legalSellVolume.setText(textFormatter.abbreviation(model.full.rlt.lsv));
        legalSellPercentage.setText(model.full.rlt.lsp + " %");


        // These labels mark the seekbar ends set just below from the same minap and maxap, with z
        // shown between them.
        txtMinAP.setText(textFormatter.addThousandSeparatorInt(model.full.t.minap));
        txtMaxAp.setText(textFormatter.addThousandSeparatorInt(model.full.t.maxap));
        txtZero.setText(textFormatter.addThousandSeparatorInt(model.full.t.z.intValue()));

        seekbarPointColor.setMinValue(model.full.t.minap);
        seekbarPointColor.setMaxValue(model.full.t.maxap);

        seekbarPathColor.setMinValue(model.full.t.minap);
        seekbarPathColor.setMaxValue(model.full.t.maxap);

        // Initialize the trackbar animation
        ScaleAnimation trackAnimate = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales each seekbar's width from 0 to full around its centre over 1000 ms while the
        // height stays fixed; one animation instance drives both bars.
        trackAnimate.setDuration(1000);
        seekbarPathColor.startAnimation(trackAnimate);
        seekbarPointColor.startAnimation(trackAnimate);


        // Each pair of bars is updated only when its two volumes sum to non-zero; otherwise the
        // bars keep their earlier progress. Example: rbv 1 and lbv 2 give 100/3 → 33 and 200/3 →
        // 66, so truncation can leave a pair summing to 99.
        AsyncTask.execute(() -> {
            if (model.full.rlt.rbv + model.full.rlt.lbv != 0) {
                lpiRealBuyProgress = (int) ((model.full.rlt.rbv * 100) / (model.full.rlt.rbv + model.full.rlt.lbv));
                lpiLegalBuyProgress = (int) ((model.full.rlt.lbv * 100) / (model.full.rlt.rbv + model.full.rlt.lbv));
                new Handler(Looper.getMainLooper()).post(() -> {
                    lpiRealBuy.setProgress(lpiRealBuyProgress);
                    lpiLegalBuy.setProgress(lpiLegalBuyProgress);
                });
            }
            if (model.full.rlt.rsv + model.full.rlt.lsv != 0) {
                lpiRealSellProgress = (int) ((model.full.rlt.rsv * 100) / (model.full.rlt.rsv + model.full.rlt.lsv));
                lpiLegalSellProgress = (int) ((model.full.rlt.lsv * 100) / (model.full.rlt.rsv + model.full.rlt.lsv));
                new Handler(Looper.getMainLooper()).post(() -> {
                    lpiRealSell.setProgress(lpiRealSellProgress);
                    lpiLegalSell.setProgress(lpiLegalSellProgress);
                });
            }
        });

        cp = (int) model.full.i.cp;
        cup = (int) model.full.t.cup;
        // The thumbs span the two prices with the smaller one as the minimum. Example: cp 1200 and
        // cup 1150 give min 1150 and max 1200; equal prices take the else branch and collapse the
        // span.
        if (model.full.t.cup < model.full.i.cp) {
            seekbarPointColor.setCurrentMinValue(cup);
            seekbarPointColor.setCurrentMaxValue(cp);
        } else {
            seekbarPointColor.setCurrentMinValue(cp);
            seekbarPointColor.setCurrentMaxValue(cup);
        }
        // The path seekbar spans lp to hp inside the minap–maxap bounds set above.
        seekbarPathColor.setCurrentMinValue(model.full.t.lp);
        seekbarPathColor.setCurrentMaxValue(model.full.t.hp);

        // Green only when cp is strictly above z as an int; equal or lower gives red. The colour
        // is set here only, so live-data updates do not recolour.
        if (model.full.i.cp > model.full.t.z.intValue()) {
            seekbarPointColor.setCircleFillColor(getResources().getColor(R.color.green));
            seekbarPathColor.setFillColor(getResources().getColor(R.color.green));
        } else {
            seekbarPointColor.setCircleFillColor(getResources().getColor(R.color.red));
            seekbarPathColor.setFillColor(getResources().getColor(R.color.red));
        }

        // Initialize stuff after load data finishes
        initViewModels();
    }

    /**
     * Throttle for the live-data observer: after one update is applied, others that arrive within
     * the next 2000 ms are dropped, not queued.
     */
    private boolean busy = false;

    private void initViewModels() {
        // Scoped to this fragment; only its connection ID is used, handed to the trade service
        // below.
        SignalRViewModel signalRViewModel = new ViewModelProvider(this).get(SignalRViewModel.class);
        CreateStockModelTest createStockModel = CreateStockModelTest.Companion.getInstance();
        // getInstance may return null, and then this load registers no observer and sends no
        // request.
        if (createStockModel != null) {
            // A repeated load replaces this view's observer instead of adding another.
            createStockModel.getStockModelLiveData().removeObservers(getViewLifecycleOwner());
            // LiveData calls observers on the main thread, so the plain Handler below is bound to
            // the main looper.
            createStockModel.getStockModelLiveData().observe(getViewLifecycleOwner(), stockModels -> {
                try {
                    if (!busy) {
                        busy = true;
                        Log.d("seek", "update");
                        // Only the first element is used. An exception anywhere in this block,
                        // such as from an empty list, is printed and the update is skipped.
                        stockModel = stockModels.get(0);
                        int cp = (int) stockModel.full.i.cp;
                        int cup = (int) stockModel.full.t.cup;
                        if (stockModel.full.t.cup < stockModel.full.i.cp) {
                            seekbarPointColor.setCurrentMinValue(cup);
                            seekbarPointColor.setCurrentMaxValue(cp);
                        } else {
                            seekbarPointColor.setCurrentMinValue(cp);
                            seekbarPointColor.setCurrentMaxValue(cup);
                        }
                        seekbarPathColor.setCurrentMinValue(stockModel.full.t.lp);
                        seekbarPathColor.setCurrentMaxValue(stockModel.full.t.hp);
                        // Clears busy 2000 ms after an update is applied, letting the next one
                        // through.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                busy = false;
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // Requests the model for this stock's isin alone, with the mode string passed as given;
        // replies arrive through the observer registered above.
        ArrayList<String> list = new ArrayList<>();
        list.add(stockModel.full.i.isin);
        if (createStockModel != null) {
            createStockModel.getStockModel(list, "single");
        }

        // Receives a fresh RealLegalTrade for this stock's isin on the hub's thread; the update is
        // posted to the main looper, and the progress changes are posted once more from there. A
        // repeated load stops the previous updates first.
        if (realLegalTradeService != null) realLegalTradeService.stop();
        realLegalTradeService = new SignalRRealLegalTradeServiceNew(aLong -> new Handler(Looper.getMainLooper()).post(() -> {
            realBuyCount.setText(String.valueOf(aLong.rbc));
            realBuyVolume.setText(textFormatter.abbreviation(aLong.rbv));
            realBuyPercentage.setText(aLong.rbp + " %");

            legalBuyCount.setText(String.valueOf(aLong.lbc));
            legalBuyVolume.setText(textFormatter.abbreviation(aLong.lbv));
            legalBuyPercentage.setText(aLong.lbp + " %");

            realSellCount.setText(String.valueOf(aLong.rsc));
            realSellVolume.setText(textFormatter.abbreviation(aLong.rsv));
            realSellPercentage.setText(aLong.rsp + " %");

            legalSellCount.setText(String.valueOf(aLong.lsc));
            legalSellVolume.setText(textFormatter.abbreviation(aLong.lsv));
            legalSellPercentage.setText(aLong.lsp + " %");

            // The try prints any exception from the percentage arithmetic, such as a zero sum with
            // integral volumes, and the bars then keep their previous progress.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    lpiRealBuy.setProgress((int) ((aLong.rbv * 100) / (aLong.rbv + aLong.lbv)));
                    lpiRealSell.setProgress((int) ((aLong.rsv * 100) / (aLong.rsv + aLong.lsv)));
                    lpiLegalBuy.setProgress((int) ((aLong.lbv * 100) / (aLong.rbv + aLong.lbv)));
                    lpiLegalSell.setProgress((int) ((aLong.lsv * 100) / (aLong.rsv + aLong.lsv)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            Log.d("reallegal", "callback");

            // Copies the live values into stockModel so that a redraw from it, such as after the
            // view is re-created, shows the latest trade figures; lbp and rbp are narrowed to
            // float, and the cast drops any fraction of the two percentages.
            stockModel.full.rlt.rsv = aLong.rsv;
            stockModel.full.rlt.rsc = aLong.rsc;
            stockModel.full.rlt.rbv = aLong.rbv;
            stockModel.full.rlt.rbc = aLong.rbc;
            stockModel.full.rlt.lsv = aLong.lsv;
            stockModel.full.rlt.lsc = aLong.lsc;
            stockModel.full.rlt.lbv = aLong.lbv;
            stockModel.full.rlt.lbc = aLong.lbc;
            stockModel.full.rlt.lbp = (float) aLong.lbp;
            stockModel.full.rlt.lsp = aLong.lsp;
            stockModel.full.rlt.rsp = aLong.rsp;
            stockModel.full.rlt.rbp = (float) aLong.rbp;
            stockModel.full.rlt.realPercentage = (int) aLong.realPercentage;
            stockModel.full.rlt.legalPercentage = (int) aLong.legalPercentage;

        }), signalRViewModel.getConnectionID());
        // Starts the updates for the current isin with the stored token; reconnection events are
        // received but change nothing here.
        realLegalTradeService.main(token, stockModel.full.i.isin, new HomeActivity.SignalREventListener() {
            @Override
            public void onReconnection() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The view-bound fields are kept, but view becomes null, so a loadData call before the
        // next onCreateView is deferred instead of drawn.
        super.onDestroyView();
        view = null;
        // Arms a redraw of the held model when the view is created again.
        runAfterViewLoaded = stockModel != null;
        // The live updates end with the view; the reload in onCreateView starts them again.
        if (realLegalTradeService != null) realLegalTradeService.stop();
    }

    /**
     * Callback type for one RealLegalTrade result, with a single method taking it.
     */
    public interface SignalRRealLegalTradeInterface {
        void onCompleted(RealLegalTrade realLegalTrade);
    }

}
