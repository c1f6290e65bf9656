/*
 * Lets the user edit one existing buy or sell order. Price and count start from the order's values
 * and are bounded by limits read from the StockModel, and the screen shows the order value, the
 * commission and the expiry choice. Seek bars, +/- buttons, limit labels, the lock button, the
 * calculator sheet and the shared HomeViewModel price stream all write into edtPrice and edtCount.
 * The watchers on those two fields debounce on one background HandlerThread, compute value,
 * percent and seek progress, and post the results to the main thread. Submitting sends the fields
 * through WebServiceViewModel.editOrder with the token from the login response, and the
 * edit-result observers hide the loading bar, show a snack and, on success, go back.
 */
package ir.alvevia.app.ui.views.stock;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.adapter.ExpirationTypeAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.ThousandSeparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Edit screen for one existing order, for either the buy or the sell side. It needs a non-null
 * StockModel and a validity of 1 to 4, which the argument constructor gives and also keeps in the
 * arguments for an instance the system re-creates. Price and count are kept in sync across edit
 * fields, seek bars and +/- buttons. Each change is recomputed on a background thread after a short
 * pause, and the results are posted back to the main thread.
 */
public class StockBuySellIEditFragment extends Fragment
{
    /**
     * Root of the inflated layout; initViews finds every child through it, so it must be set
     * before initViews runs, and onDestroyView clears it.
     */
    private View view;
    private TabLayout mTabs;
    private View mIndicator;
    /**
     * Tab strip width divided by tab count, measured 100 ms after onCreateView so the strip has
     * been laid out; it sizes mIndicator.
     */
    private int indicatorWidth;
    /**
     * Every input path (seek bars, +/- buttons, limit labels, lock, calculator, price stream) ends
     * by setting text on these two fields, so their watchers are the single place where value,
     * percent and seek progress get recomputed.
     */
    private EditText edtCount, edtPrice;
    /**
     * Filled by calculateFund with count × price adjusted by the wage; their own watchers turn
     * that value into the commission and, for buy, the equal price.
     */
    private TextView edtValueSell, edtValueBuy;
    private TextView tvComissionSell, tvComissionBuy;
    private TextView tvEqualPriceBuy;
    private EditText edtFundCalculator, edtPriceCalculator;
    private TextView tvCountCalculator;
    private final TextFormatter textFormatter = new TextFormatter();
    private LinearLayout llExpirationBuy, llExpirationSell;
    private TextView txtExpirationBuy, txtExpirationSell;
    private TextView tvDateBuy, tvDateSell;
    private LinearLayout llLoadingBuy, llLoadingSell;
    private TextView tvPriceFrom, tvPriceTo;
    private TextView tvCountFrom, tvCountto;
    /**
     * type is "buy" or "sell" and picks the side, the wage formula and which value field is
     * written; endDate is the Gregorian string sent with the edit, defaulted to today in initViews
     * and replaced by the date picker.
     */
    private String type ="buy", endDate;
    /**
     * Stays null until the login response observer sets it, and is passed to editOrder as it is.
     */
    private String token;
    private HomeViewModel homeViewModel;
    private WebServiceViewModel wSViewModel;
    /**
     * 1 for buy and 2 for sell, sent to editOrder as the order side.
     */
    private int side;
    /**
     * Starting text for edtPrice and edtCount, written near the end of initViews.
     */
    private Double price, remainedVolume;
    private String serialNumber;
    /**
     * Expected in 1 to 4: initViews uses validity - 1 as an index into the four expiry labels and
     * copies it into expirationType.
     */
    private Integer validity;
    /**
     * Read only when validity is 3, where it is converted to a Persian date for the date view.
     */
    private String date;
    private StockModel stockModel;
    private SeekBar priceSeek, countSeek;
    private PersianDatePickerDialog endDayPicker;
    private CreateStockModelTest createStockModel;
    /**
     * Kept as fields so the unlock branch of the lock button can remove the same observer it
     * attached.
     */
    private LiveData<List<StockModel>> getStockModelLiveData;
    private Observer<List<StockModel>> getStockModelObserver;
    /**
     * Set when the calculator's remaining-volume label is tapped so the next fund-watcher run does
     * not overwrite the count it just placed; that run clears it again.
     */
    private boolean remainVolumeClicked = false;
    private TextView txtPercent;

    /**
     * The 1-to-4 code sent to editOrder; it starts from validity and is changed by the expiry
     * sheet.
     */
    private int expirationType = 1;

    /**
     * True while the lock observer is attached; each tap on the lock image flips it and swaps the
     * icon colours.
     */
    private boolean locked = false;

    /**
     * The system re-creates the fragment through this constructor. It leaves stockModel null and
     * validity 0, which initViews cannot use, so onCreate takes the values back from the
     * arguments.
     */
    public StockBuySellIEditFragment() {
        // Defaults for the no-argument path; onCreate replaces them from the arguments because
        // stockModel is null.
        stockModel = null;
        price = 0.0;
        remainedVolume = price;
        serialNumber = "0";
        validity = 0;
        date = "0";
    }

    /**
     * Every UI update produced on the HandlerThread or a Timer thread is posted through a
     * main-looper handler, because views may only be touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both debounce handlers share this thread's looper, so price and count jobs run one at a time
     * in the order they become due.
     */
    private HandlerThread handlerThread;
    private Handler backgroundHandlerPrice;
    private Handler backgroundHandlerCount;
    /**
     * The last posted but maybe not yet run job per field, kept so the next keystroke can remove
     * it before it runs.
     */
    private Runnable pendingRunnablePrice;
    private Runnable pendingRunnableCount;

    /**
     * True between start and stop of a touch on the matching seek bar. The seek listener writes
     * text only while touching, so a setProgress done by a watcher does not loop back into the
     * field, and the watchers skip setProgress while touching so the thumb is not moved under the
     * finger.
     */
    private boolean touchingPriceSeek = false;
    private boolean touchingCountSeek = false;

    /**
     * Stores the order data in fields for immediate use; validityNumberSend must be 1 to 4 and
     * stockModelSend non-null for initViews to work.
     */
    public StockBuySellIEditFragment(String type, StockModel stockModelSend, Double priceSend, Double remainedVolumeSend, String serialNumberSend, Integer validityNumberSend, String dateSend) {
        this.type = type;
        stockModel = stockModelSend;
        price = priceSend;
        remainedVolume = remainedVolumeSend;
        serialNumber = serialNumberSend;
        validity = validityNumberSend;
        date = dateSend;
        // Kept in the arguments too, which are all a fragment re-created by the system has.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putSerializable("stockModel", stockModelSend);
        args.putSerializable("price", priceSend);
        args.putSerializable("remainedVolume", remainedVolumeSend);
        args.putString("serialNumber", serialNumberSend);
        args.putSerializable("validity", validityNumberSend);
        args.putString("date", dateSend);
        setArguments(args);
    }

    /**
     * Restores the fields only when stockModel is still null, which happens only on the
     * no-argument path; a fragment built with the argument constructor keeps its fields as set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (stockModel == null && args != null) {
            type = args.getString("type");
            stockModel = (StockModel) args.getSerializable("stockModel");
            price = (Double) args.getSerializable("price");
            remainedVolume = (Double) args.getSerializable("remainedVolume");
            serialNumber = args.getString("serialNumber");
            validity = (Integer) args.getSerializable("validity");
            date = args.getString("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViewModels runs before any view lookup; its observers write to fields that initViews
        // assigns later in this method, and a LiveData value already present could reach an
        // observer only once the view lifecycle starts.
        view = inflater.inflate(R.layout.fragment_stock_buy_sell_edit, container, false);
        initViewModels();

        mTabs = view.findViewById(R.id.tab);
        mIndicator = view.findViewById(R.id.indicator);
        mTabs.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // One tab is added, labelled for the edit side given in type, and side is fixed to match.
        if (type.equals("buy")) {
            mTabs.addTab(mTabs.newTab().setText("ویرایش سفارش خرید"));
            side = 1;
        } else {
            mTabs.addTab(mTabs.newTab().setText("ویرایش سفارش فروش"));
            side = 2;
        }
        
        // Position 0 maps to buy and any other position to sell; a selection re-runs initViews,
        // which rebinds the listeners and restarts the background thread.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    type="buy";
                    side = 1;
                }else{
                    type="sell";
                    side = 2;
                }
                initViews(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // The 100 ms delay lets the tab strip get its measured width first; with one tab of a
        // 1,080 px strip the indicator becomes 1,080 px wide.
        mTabs.postDelayed(() -> {
            indicatorWidth = mTabs.getWidth() / mTabs.getTabCount();
            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            indicatorParams.width = indicatorWidth;
            mIndicator.setLayoutParams(indicatorParams);
        }, 100);

        initViews(type);

        return view;
    }

    /**
     * Binds every widget and listener for the given side. It needs stockModel non-null and
     * validity in 1 to 4, and it reads the view field, so it can run only after inflation.
     */
    private void initViews(String type) {

        // The picker's selection becomes both the shown Persian date and, through
        // convertToSimpleGregorianDate, the endDate that callNewOrderService sends.
        endDayPicker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setActionTextColor(Color.GRAY)
                .setTitleColor(getResources().getColor(R.color.foreground))
                .setBackgroundColor(getResources().getColor(R.color.background))
                .setPickerBackgroundColor(getResources().getColor(R.color.background))
                .setTypeFace(G.lightSans)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // Both date views get the same text so switching side keeps the chosen
                        // date visible.
                        tvDateBuy.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        tvDateSell.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        endDate = new PersianDate().convertToSimpleGregorianDate(persianPickerDate.getPersianDay(), persianPickerDate.getPersianMonth(), persianPickerDate.getPersianYear());
                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        priceSeek = view.findViewById(R.id.price_seek);
        countSeek = view.findViewById(R.id.count_seek);

        // The price bar has one step per full.i.aofpt between full.t.minap and full.t.maxap; with
        // minap 1,000, maxap 1,100 and aofpt 10 it gets 10 steps, and the int cast drops any
        // partial step.
        int priceSeekAllPoint = (int) ((stockModel.full.t.maxap - stockModel.full.t.minap) / stockModel.full.i.aofpt);
        // The count bar has one step per unit between full.i.mineq and full.i.maxeq, so progress 0
        // stands for mineq.
        int countSeekAllPoint = stockModel.full.i.maxeq - stockModel.full.i.mineq;

        // SeekBar.setMin exists only from API 26; below that the minimum is fixed at 0 and the
        // call just resets the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            priceSeek.setMin(0);
            countSeek.setMin(0);
        }else{
            priceSeek.setProgress(0);
            countSeek.setProgress(0);
        }
        priceSeek.setMax(priceSeekAllPoint);
        countSeek.setMax(countSeekAllPoint);

        priceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (touchingPriceSeek) {
                    try {
                        // Maps progress back to a price: with minap 1,000 and aofpt 10, progress 3
                        // gives 3 × 10 + 1,000 = 1,030.
                        edtPrice.setText(String.valueOf(progress * stockModel.full.i.aofpt + stockModel.full.t.minap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchingPriceSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchingPriceSeek = false;
            }
        });

        countSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (touchingCountSeek) {
                    try {
                        // Progress is an offset from mineq, so with mineq 1 progress 49 writes 50.
                        edtCount.setText(String.valueOf(progress + stockModel.full.i.mineq));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchingCountSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchingCountSeek = false;
            }
        });

        ImageView imgPlusPrice = view.findViewById(R.id.img_plus_price);
        ImageView imgMinusPrice = view.findViewById(R.id.img_minus_price);

        ImageView imgPlusCount = view.findViewById(R.id.img_plus_count);
        ImageView imgMinusCount = view.findViewById(R.id.img_minus_count);

        // Steps the price up by aofpt only while the result stays at or under maxap; with aofpt 10
        // and maxap 1,100, a price of 1,095 stays unchanged. An empty field starts at minap.
        imgPlusPrice.setOnClickListener(v -> {
            if (edtPrice.getText().toString().length() > 0) {
                long price = Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString()));
                if ((price + (stockModel.full.i.aofpt)) <= stockModel.full.t.maxap)
                    edtPrice.setText(String.valueOf(price + (stockModel.full.i.aofpt * 1)));
            } else {
                edtPrice.setText(String.valueOf(stockModel.full.t.minap));
            }
        });

        // Steps down by aofpt only while the result stays at or above minap; an empty field is
        // also set to minap rather than left empty.
        imgMinusPrice.setOnClickListener(v -> {
            if (edtPrice.getText().toString().length() > 0) {
                long price = Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString()));
                if ((price - (stockModel.full.i.aofpt)) >= stockModel.full.t.minap)
                    edtPrice.setText(String.valueOf(price - (stockModel.full.i.aofpt * 1)));
            } else {
                edtPrice.setText(String.valueOf(stockModel.full.t.minap));
            }

        });

        // Adds 1 only below maxeq, so the count never passes maxeq by this button; an empty field
        // starts at mineq.
        imgPlusCount.setOnClickListener(v -> {
            if (edtCount.getText().toString().length() > 0) {
                long count = Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString()));
                if (count < (stockModel.full.i.maxeq))
                    edtCount.setText(String.valueOf(count + 1));
            } else {
                edtCount.setText(String.valueOf(stockModel.full.i.mineq));
            }

        });
        // Removes 1 only above mineq, so the button stops at mineq; an empty field is set to
        // mineq.
        imgMinusCount.setOnClickListener(v -> {
            if (edtCount.getText().toString().length() > 0) {
                long count = Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString()));
                if (count > (stockModel.full.i.mineq))
                    edtCount.setText(String.valueOf(count - 1));
            } else {
                edtCount.setText(String.valueOf(stockModel.full.i.mineq));
            }

        });

        txtPercent = view.findViewById(R.id.txt_percent);

        LinearLayout llBuy = view.findViewById(R.id.ll_buy);
        LinearLayout llSell = view.findViewById(R.id.ll_sell);

        ImageView imgLock = view.findViewById(R.id.img_lock);
        // Locking first copies full.bl.get(0) from the current model, sp for buy and bp for sell,
        // then asks the shared CreateStockModelTest for a single model of the same isin and
        // follows its LiveData. Each list it delivers re-applies the same field from the first
        // model. Unlocking detaches that observer and restores the idle icon colours.
        imgLock.setOnClickListener(view -> {
            if (!locked) {
                if (type.equals("buy")) {
                    edtPrice.setText(String.valueOf((long) stockModel.full.bl.get(0).sp));
                } else {
                    edtPrice.setText(String.valueOf((long) stockModel.full.bl.get(0).bp));
                }
                imgLock.setBackground(getResources().getDrawable(R.drawable.ripple_button));
                imgLock.setColorFilter(getResources().getColor(R.color.background));

                // getStockModel takes a list of isins; this request holds one isin with the
                // "single" mode.
                ArrayList<String> isins = new ArrayList<>();
                isins.add(stockModel.full.i.isin);
                createStockModel.getStockModel(isins,"single");
                getStockModelLiveData = createStockModel.getStockModelLiveData();
                getStockModelObserver = stockModels -> {
                    if (stockModels != null) {

                        double price;
                        if (type.equals("buy"))
                            price = stockModels.get(0).full.bl.get(0).sp;
                        else
                            price = stockModels.get(0).full.bl.get(0).bp;

                        edtPrice.setText(String.valueOf((long) price));


                    }
                };
                // Bound to the view lifecycle, so the observer also stops when the view is
                // destroyed even if the lock is never released.
                getStockModelLiveData.observe(getViewLifecycleOwner(), getStockModelObserver);

                locked = true;
            } else {
                getStockModelLiveData.removeObserver(getStockModelObserver);
                imgLock.setBackground(getResources().getDrawable(R.drawable.ripple));
                imgLock.setColorFilter(getResources().getColor(R.color.foreground));
                locked = false;
            }
        });

        ImageView imgCalculator = view.findViewById(R.id.img_calculator);
        // The calculator opens for the type that was passed to this initViews call.
        imgCalculator.setOnClickListener(view -> showBottomSheetDialog(type));

        llExpirationBuy = view.findViewById(R.id.ll_expiration_type_buy);
        llExpirationSell = view.findViewById(R.id.ll_expiration_type_sell);

        txtExpirationBuy = view.findViewById(R.id.txt_expiration_buy);
        txtExpirationSell = view.findViewById(R.id.txt_expiration_sell);
        // Order matters: the label at index i stands for expirationType i + 1, validity - 1 picks
        // the starting label, and the expiry sheet maps each label back to its number.
        ArrayList<String> expirationTypes = new ArrayList<>();
        expirationTypes.add("روز");
        expirationTypes.add("معتبر تا لغو");
        expirationTypes.add("معتبر تا تاریخ");
        expirationTypes.add("اجرای فوری و حذف");

        tvDateBuy = view.findViewById(R.id.tv_date_buy);
        tvDateSell = view.findViewById(R.id.tv_date_sell);

        // The default endDate is today's Persian date converted to Gregorian, so an edit sent
        // without picking a date carries today.
        String today = new PersianDate().todayDatePersian();
        endDate = new PersianDate().convertToSimpleGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(), new PersianDate().todayDatePersianWhole().getShMonth(), new PersianDate().todayDatePersianWhole().getShYear());

        tvDateBuy.setText(today);
        tvDateSell.setText(today);

        // With validity 3 this shows the third label, which the branch below hides in favour of
        // the date view.
        txtExpirationBuy.setText(expirationTypes.get(validity - 1));
        txtExpirationSell.setText(expirationTypes.get(validity - 1));
        expirationType = validity;

        // Only the third label swaps the label for a date view, filled from the order's date; the
        // other three keep the label visible. The sell branch reads the buy label's text, which
        // carries the same text as the sell label.
        if (type.equals("buy")) {
            if (txtExpirationBuy.getText().toString().equals("روز")) {
                txtExpirationBuy.setVisibility(View.VISIBLE);
                tvDateBuy.setVisibility(View.GONE);
            }
            else if (txtExpirationBuy.getText().toString().equals("معتبر تا لغو")){
                txtExpirationBuy.setVisibility(View.VISIBLE);
                tvDateBuy.setVisibility(View.GONE); }
            else if (txtExpirationBuy.getText().toString().equals("معتبر تا تاریخ")){
                PersianDate ps=new PersianDate();
                txtExpirationBuy.setVisibility(View.GONE);
                tvDateBuy.setVisibility(View.VISIBLE);
                tvDateBuy.setText(ps.convertDateTimeToPersianSimple(date));
            }
            else if (txtExpirationBuy.getText().toString().equals("اجرای فوری و حذف")){
                txtExpirationBuy.setVisibility(View.VISIBLE);
                tvDateBuy.setVisibility(View.GONE); }
        } else {
            if (txtExpirationBuy.getText().toString().equals("روز")) {
                txtExpirationSell.setVisibility(View.VISIBLE);
                tvDateSell.setVisibility(View.GONE);
            }
            else if (txtExpirationBuy.getText().toString().equals("معتبر تا لغو")){
                txtExpirationSell.setVisibility(View.VISIBLE);
                tvDateSell.setVisibility(View.GONE);  }
            else if (txtExpirationBuy.getText().toString().equals("معتبر تا تاریخ")){
                PersianDate ps=new PersianDate();
                txtExpirationSell.setVisibility(View.GONE);
                tvDateSell.setVisibility(View.VISIBLE);
                tvDateSell.setText(ps.convertDateTimeToPersianSimple(date));
            }
            else if (txtExpirationBuy.getText().toString().equals("اجرای فوری و حذف")){
                txtExpirationSell.setVisibility(View.VISIBLE);
                tvDateSell.setVisibility(View.GONE); }
        }

        // The four expiry views open the same sheet with the same list, so either side's label or
        // row can be tapped.
        txtExpirationBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetExpiration(expirationTypes);
            }
        });
        llExpirationBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetExpiration(expirationTypes);
            }
        });
        llExpirationSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetExpiration(expirationTypes);
            }
        });
        txtExpirationSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetExpiration(expirationTypes);
            }
        });

        // Tapping the buy date view reopens the picker; the expiry sheet also opens it for either
        // side when the third option is chosen.
        tvDateBuy.setOnClickListener(view -> endDayPicker.show());

        // These fields are assigned after the listeners above that use them; those listeners read
        // the fields only when an event fires, after this point.
        edtPrice =  view.findViewById(R.id.edt_price);
        edtCount =  view.findViewById(R.id.edt_count);
        edtValueSell =   view.findViewById(R.id.edt_value_sell);
        edtValueBuy =   view.findViewById(R.id.edt_value_buy);
        tvComissionSell =   view.findViewById(R.id.tv_comission_sell);
        tvComissionBuy =   view.findViewById(R.id.tv_comission_buy);
        tvEqualPriceBuy =   view.findViewById(R.id.tv_equal_price_buy);
        llLoadingSell = view.findViewById(R.id.ll_loading_sell);
        llLoadingBuy = view.findViewById(R.id.ll_loading_buy);

        tvPriceFrom = view.findViewById(R.id.tv_price_from);
        tvPriceTo = view.findViewById(R.id.tv_price_to);
        tvCountFrom = view.findViewById(R.id.tv_count_from);
        tvCountto = view.findViewById(R.id.tv_count_to);

        // These labels are also read back by the watchers as the upper bounds for price and count,
        // after the separators are removed.
        tvPriceFrom.setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.minap));
        tvPriceTo.setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.maxap));
        tvCountFrom.setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.i.mineq));
        tvCountto.setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.i.maxeq));

        // Each call quits the previous HandlerThread and starts a new one, and both debounce
        // handlers post to its looper.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("PriceHandlerThread");
        handlerThread.start();
        // Two handlers on one looper let each field cancel its own pending job with
        // removeCallbacks without touching the other field's job.
        backgroundHandlerPrice = new Handler(handlerThread.getLooper());
        backgroundHandlerCount = new Handler(handlerThread.getLooper());

        // On each edit a job is queued 300 ms ahead on the background thread. It posts the
        // percent, clamps to the upper bound, recomputes the order value and moves the price bar.
        edtPrice.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1000; // milliseconds
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Cancel previous Runnable
                if (pendingRunnablePrice != null) {
                    // Typing 1, 12 and 123 within 300 ms leaves only the job for 123 to run.
                    backgroundHandlerPrice.removeCallbacks(pendingRunnablePrice);
                }

                // Copy data
                final String text = s.toString();

                // An empty or non-numeric text makes the first parseDouble throw, and the catch
                // below drops the whole update, so no percent, value or progress changes.
                pendingRunnablePrice = () -> {
                    try {
                        // Background data processing
                        double percent = (Double.parseDouble(ThousandSeparator.replace(text)) - stockModel.full.t.z) / stockModel.full.t.z * 100;
                        mainHandler.post(() -> {
                            try {
                                // The percent is relative to full.t.z: with z 1,000 a price of
                                // 1,050 gives 5.0 and 950 gives -5.0; the sign is dropped and
                                // shown as colour, green above zero and red otherwise, including
                                // exactly zero.
                                txtPercent.setText(" % " + String.format("%.1f", Math.abs(percent)));
                                int colorRes = percent > 0 ? R.color.green : R.color.red;
                                txtPercent.setTextColor(ContextCompat.getColor(G.context, colorRes));
                            } catch (Exception ignored) {}
                        });

                        // The bound is parsed from the tvPriceTo label. A price above it is
                        // replaced on the main thread, which fires this watcher again; this run
                        // still computes with the typed price.
                        int maxPrice = Integer.parseInt(ThousandSeparator.replace(tvPriceTo.getText().toString()));
                        String priceStr = ThousandSeparator.replace(text);
                        // An empty string is counted as 0 here.
                        long price = priceStr.isEmpty() ? 0 : Long.parseLong(priceStr);

                        if (price > maxPrice) {
                            mainHandler.post(() -> edtPrice.setText(textFormatter.addThousandSeparatorInt(maxPrice)));
                        }

                        // The count is read straight from the other field; an empty field counts
                        // as 0, which makes the computed value 0.
                        long count = (edtCount.getText() != null && !edtCount.getText().toString().isEmpty())
                                ? Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString()))
                                : 0;

                        // calculateFund posts the value to the main thread itself.
                        calculateFund(count, price);

                        // Update seek bar on the main thread
                        if (!touchingPriceSeek) {
                            // With minap 1,000 and aofpt 10, a price of 1,030 gives progress 3.0,
                            // cast to 3 when posted.
                            double progress = (Double.parseDouble(ThousandSeparator.replace(text)) - stockModel.full.t.minap) / stockModel.full.i.aofpt;
                            mainHandler.post(() -> priceSeek.setProgress((int) progress));
                        }
                    } catch (Exception ignored) {}
                };

                // Debounce execution
                backgroundHandlerPrice.postDelayed(pendingRunnablePrice, 300);
            }
        });

        // Same 300 ms debounce as the price watcher, but clamping to the count bound and moving
        // the count bar.
        edtCount.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (pendingRunnableCount != null) {
                    backgroundHandlerCount.removeCallbacks(pendingRunnableCount);
                }

                final String text = s.toString();

                pendingRunnableCount = () -> {
                    try {
                        // The bound comes from the tvCountto label, parsed after removing
                        // separators.
                        int maxCount = Integer.parseInt(ThousandSeparator.replace(tvCountto.getText().toString()));
                        String countStr = ThousandSeparator.replace(text);
                        long count = 0;
                        if (!countStr.isEmpty()) {
                            // A text with a decimal part fails Long.parseLong and is read as a
                            // double instead and truncated, so 12.5 becomes 12.
                            try {
                                count = Long.parseLong(countStr);
                            } catch (NumberFormatException e) {
                                count = (long) Double.parseDouble(countStr);
                            }
                        }

                        // As with price, the clamp is posted and re-triggers this watcher, while
                        // this run goes on with the typed count.
                        if (count > maxCount) {
                            mainHandler.post(() -> edtCount.setText(textFormatter.addThousandSeparatorInt(maxCount)));
                        }

                        // Here the price must parse as a whole number; a decimal price throws and
                        // the catch drops this update.
                        long price = (edtPrice.getText() != null && !edtPrice.getText().toString().isEmpty())
                                ? Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString()))
                                : 0;

                        calculateFund(count, price);

                        if (!touchingCountSeek) {
                            // Progress is the count minus mineq: with mineq 1 a count of 50 gives
                            // 49.
                            double progress = Double.parseDouble(ThousandSeparator.replace(text)) - stockModel.full.i.mineq;
                            mainHandler.post(() -> countSeek.setProgress((int) progress));
                        }
                    } catch (Exception ignored) {}
                };

                backgroundHandlerCount.postDelayed(pendingRunnableCount, 300);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Derives the sell commission as the gap between the shown value and price × count,
        // rounded up and made positive; it runs only when all three fields have text.
        edtValueSell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtValueSell.getText().length() > 0 && edtPrice.getText().length() > 0 && edtCount.getText().length() > 0) {
                    double value = Double.parseDouble(ThousandSeparator.replace(edtValueSell.getText().toString()));
                    double price = Double.parseDouble(ThousandSeparator.replace(edtPrice.getText().toString()));
                    double count = Double.parseDouble(ThousandSeparator.replace(edtCount.getText().toString()));

                    // With price 1,000, count 100 and a value of 99,500, ceil(99,500 - 100,000) is
                    // -500, shown as 500.
                    long comission = (long) Math.abs(Math.ceil(value - (price * count)));
                    tvComissionSell.setText(textFormatter.addThousandSeparatorLong(comission));
                }
            }
        });


        // Setting these fires the price and count watchers; their jobs post the value 300 ms
        // later, after the edtValueBuy watcher below has been attached.
        edtPrice.setText(textFormatter.addThousandSeparatorDouble(price));
        edtCount.setText(textFormatter.addThousandSeparatorDouble(remainedVolume));
        edtValueBuy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when value, price and count all have text, since each is parsed as a
                // double.
                if (edtValueBuy.getText().length() > 0 && edtPrice.getText().length() > 0 && edtCount.getText().length() > 0) {
                    double value = Double.parseDouble(ThousandSeparator.replace(edtValueBuy.getText().toString()));
                    double price = Double.parseDouble(ThousandSeparator.replace(edtPrice.getText().toString()));
                    double count = Double.parseDouble(ThousandSeparator.replace(edtCount.getText().toString()));

                    double rawComission = value - (price * count);
                    // With price 1,000, count 100 and a value of 100,400, the commission is
                    // ceil(400) = 400.
                    long comission = (long) Math.abs(Math.ceil(rawComission));
                    tvComissionBuy.setText(textFormatter.addThousandSeparatorLong(comission));
                    
                    // Value plus the sell wage, divided by count. Example: value 100,400, price
                    // 1,000, count 100 and sellWage 0.005 give (100,400 + 500) / 100 = 1,009,
                    // rounded up.
                    double rawEqualPrice = (value + ((price * count )* stockModel.full.sellWage)) / count;

                    long equalPrice = (long) Math.ceil(rawEqualPrice);
                    tvEqualPriceBuy.setText(textFormatter.addThousandSeparatorLong(equalPrice));
                }
            }
        });

        // The label text keeps its separators; the field watchers remove them before parsing.
        tvPriceFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtPrice.setText(tvPriceFrom.getText().toString());
            }
        });

        tvPriceTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtPrice.setText(tvPriceTo.getText().toString());
            }
        });

        tvCountFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCount.setText(tvCountFrom.getText().toString());
            }
        });

        tvCountto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCount.setText(tvCountto.getText().toString());
            }
        });

        // Both buttons submit the same request; the side sent comes from the side field, not from
        // which button was tapped.
        llBuy.setOnClickListener(view -> callNewOrderService());

        llSell.setOnClickListener(view -> callNewOrderService());

        // Colours and visible rows follow the side. OrderEditFragment's static llBuyPower and
        // llOwningAmount are used directly, so they must already be set when this runs.
        if (type.equals("buy")) {
            llBuy.setVisibility(View.VISIBLE);
            llSell.setVisibility(View.GONE);

            OrderEditFragment.llBuyPower.setVisibility(View.VISIBLE);
            OrderEditFragment.llOwningAmount.setVisibility(View.GONE);

            priceSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_primary));
            priceSeek.setProgressTintList(ColorStateList.valueOf(G.accentPrimary));

            countSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_primary));
            countSeek.setProgressTintList(ColorStateList.valueOf(G.accentPrimary));
        }
        else {
            llBuy.setVisibility(View.GONE);
            llSell.setVisibility(View.VISIBLE);

            OrderEditFragment.llBuyPower.setVisibility(View.GONE);
            OrderEditFragment.llOwningAmount.setVisibility(View.VISIBLE);

            priceSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_red));
            priceSeek.setProgressTintList(ColorStateList.valueOf(G.accentRed));

            countSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_red));
            countSeek.setProgressTintList(ColorStateList.valueOf(G.accentRed));
        }
    }

    /**
     * Selecting a tab fires onTabSelected, which re-runs initViews for that side. getTabAt returns
     * null for an index past the added tabs, and requireNonNull turns that into a
     * NullPointerException.
     */
    public void setType(String type) {
        if (type.equals("buy"))
            Objects.requireNonNull((mTabs.getTabAt(0))).select();
        else
            Objects.requireNonNull((mTabs.getTabAt(1))).select();

    }

    /**
     * Needs a HomeActivity host because of the cast, and a view lifecycle because every observer
     * here is bound to it; it ends by requesting a login so the token arrives.
     */
    private void initViewModels() {

        HomeActivity homeActivity = (HomeActivity) requireActivity();
        homeViewModel = homeActivity.homeViewModel;
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        // A shared singleton; the lock button and the edit-success path both act on this same
        // instance.
        createStockModel = CreateStockModelTest.Companion.getInstance();

        // Each key is handled in its own try, so a missing or non-numeric price does not block the
        // volume. Only values above 0 are applied: price 1050 with volume 0 sets the price and
        // leaves the count.
        homeViewModel.getPriceChangeResponse().observe(getViewLifecycleOwner(), stringStringHashMap -> {
            try {
                if (Double.parseDouble(stringStringHashMap.get("price")) > 0)
                    edtPrice.setText(textFormatter.addThousandSeparatorDouble(Double.parseDouble(stringStringHashMap.get("price"))));
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (Double.parseDouble(stringStringHashMap.get("volume"))  > 0)
                    edtCount.setText(textFormatter.addThousandSeparatorDouble(Double.parseDouble(stringStringHashMap.get("volume"))));
            } catch (Exception e){
                e.printStackTrace();
            }
        });

        // Keeps the token of the latest non-null login result for later edits.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
            }
        });

        wSViewModel.editOrderResponse().observe(getViewLifecycleOwner(), model -> {
            if (model != null) {
                // The loading bar is hidden for the current type, so it must not change while a
                // request is in flight. It is hidden first: a successful edit closes this view.
                if (type.equals("buy"))
                    llLoadingBuy.setVisibility(View.GONE);
                else if (type.equals("sell"))
                    llLoadingSell.setVisibility(View.GONE);
                // On success it shows the snack through the shared view model, navigates back
                // through the host, then clears the singleton's last trading book and calls
                // invalidate on it.
                if (model.isSuccess) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("message","ویرایش سفارش ثبت شد");
                    hashMap.put("type","message");
                    homeViewModel.onShowSnack(hashMap);
                    ((HomeActivity) requireActivity()).onBack();
                    createStockModel.setLastTradingBook(null);
                    createStockModel.invalidate();
                }
                else {
                    // The snack for a failed edit carries the error message from the response
                    // model.
                    try {
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("message",model.errorMessage);
                        hashMap.put("type","error");
                        homeViewModel.onShowSnack(hashMap);
                    }catch (Exception ignored){}
                }
            }
        });

        // Here the error value itself is the snack message.
        wSViewModel.editOrderError().observe(getViewLifecycleOwner(), model -> {
            if (model != null) {
                if (type.equals("buy"))
                    llLoadingBuy.setVisibility(View.GONE);
                else if (type.equals("sell"))
                    llLoadingSell.setVisibility(View.GONE);
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("message",model);
                hashMap.put("type","error");
                homeViewModel.onShowSnack(hashMap);
            }
        });

        // callLogin takes empty strings, 0 and false; the token comes from whatever model the
        // login observer above then receives.
        callLoginService();
    }

    /**
     * Runs on the background thread and posts its result. Buy adds buyWage: count 100, price 1,000
     * and buyWage 0.004 give ceil(100,000 × 1.004) = 100,400. Sell subtracts sellWage: with 0.005
     * it gives ceil(100,000 × 0.995) = 99,500. A type other than buy or sell posts nothing.
     */
    private void calculateFund(long count, long price) {
        if (edtCount.getText().toString().length() > 0 && edtPrice.getText().toString().length() > 0) {
            if (type.equals("buy")) {
                long valueComission = (long) Math.ceil((count * price) * (Objects.requireNonNull(stockModel).full.buyWage + 1));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    try {
                        edtValueBuy.setText(textFormatter.addThousandSeparatorLong(valueComission));
                    } catch (Exception e){}
                });

            } else if (type.equals("sell")) {
                long valueComission = (long) Math.ceil((count * price) * (1 - (Objects.requireNonNull(stockModel).full.sellWage)));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> edtValueSell.setText(textFormatter.addThousandSeparatorLong(valueComission)));
            }
        }
    }

    /**
     * Inverts calculateFund for the calculator: buy gives floor(fund / (price × (1 + buyWage))),
     * so fund 1,004,000 at price 1,000 with buyWage 0.004 gives 1,000. A zero price makes the
     * double division give Infinity, or NaN when fund is also 0, and that result is what gets
     * formatted.
     */
    private void calculateQuantity(long fund, long price) {
        if (edtFundCalculator.getText().toString().length() > 0 && edtPriceCalculator.getText().toString().length() > 0) {
            double valueQuantity = 0;
            if (type.equals("buy")) {
                valueQuantity = Math.floor(fund / ((price) * (Objects.requireNonNull(stockModel).full.buyWage + 1)));
            } else if (type.equals("sell")) {
                valueQuantity = Math.floor(fund / (price * (1 - (Objects.requireNonNull(stockModel).full.sellWage))));
            }
            double finalValueQuantity = valueQuantity;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> tvCountCalculator.setText(textFormatter.addThousandSeparatorDouble(finalValueQuantity)));

        }
    }

    /**
     * Needs both count and price to have text, otherwise it shows an error snack instead. It shows
     * the loading bar for the current side, removes the separators and sends the edit.
     */
    private void callNewOrderService() {

        if (edtCount.getText().length()>0 && edtPrice.getText().length()>0) {
            if (type.equals("buy")) {
                llLoadingBuy.setVisibility(View.VISIBLE);
                llLoadingSell.setVisibility(View.GONE);
            } else if (type.equals("sell")) {
                llLoadingSell.setVisibility(View.VISIBLE);
                llLoadingBuy.setVisibility(View.GONE);
            }

            String count = ThousandSeparator.replace(edtCount.getText().toString());
            String price = ThousandSeparator.replace(edtPrice.getText().toString());
            // endDate is sent whatever expirationType is chosen, and token is null until the login
            // response has arrived.
            wSViewModel.editOrder(token, Objects.requireNonNull(stockModel).full.i.isin, count, price,side,serialNumber,expirationType,endDate);
        }
        else{
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("message","ورود تعداد و قیمت ضروری است");
            hashMap.put("type","error");
            homeViewModel.onShowSnack(hashMap);
        }
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    /**
     * Builds a new calculator sheet on each call and rebinds the calculator fields to its views,
     * so calculateQuantity writes into the latest sheet.
     */
    private void showBottomSheetDialog(String tabType) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        Window window = bottomSheetDialog.getWindow();
        // Keeps the keyboard open and resizes the sheet so the fund and price fields stay above
        // it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_calculator, null));

        TextView btnContinue = bottomSheetDialog.findViewById(R.id.btn_continue);

        tvCountCalculator =bottomSheetDialog.findViewById(R.id.tv_count);
        edtFundCalculator =bottomSheetDialog.findViewById(R.id.edt_fund);
        edtPriceCalculator =bottomSheetDialog.findViewById(R.id.edt_price);

        FrameLayout llOwning =bottomSheetDialog.findViewById(R.id.fl_owning);
        FrameLayout llBuyPower =bottomSheetDialog.findViewById(R.id.fl_buy_power);
        TextView buyPower =bottomSheetDialog.findViewById(R.id.buy_power);
        TextView remainVolume =bottomSheetDialog.findViewById(R.id.tv_remain_volume);
        TextView priceFrom =bottomSheetDialog.findViewById(R.id.tv_price_from);
        TextView tvCalculatorPriceTo =bottomSheetDialog.findViewById(R.id.tv_price_to);

        // The calculator shows the same minap and maxap labels as the main screen, and tapping one
        // copies it into the calculator price.
        Objects.requireNonNull(priceFrom).setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.minap));
        Objects.requireNonNull(tvCalculatorPriceTo).setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.maxap));

        priceFrom.setOnClickListener(view -> edtPriceCalculator.setText(priceFrom.getText().toString()));
        tvCalculatorPriceTo.setOnClickListener(view -> edtPriceCalculator.setText(tvCalculatorPriceTo.getText().toString()));

        if (tabType.equals("buy")) {
            llOwning.setVisibility(View.GONE);
            llBuyPower.setVisibility(View.VISIBLE);
            OrderEditFragment.llBuyPower.setVisibility(View.VISIBLE);
            OrderEditFragment.llOwningAmount.setVisibility(View.GONE);
            // Buy shows buying power from the singleton's last trading book; requireNonNull throws
            // when none has been stored.
            buyPower.setText(textFormatter.addThousandSeparatorDouble(Objects.requireNonNull(createStockModel.getLastTradingBook()).buyingPower));
        } else if (tabType.equals("sell")) {
            llOwning.setVisibility(View.VISIBLE);
            llBuyPower.setVisibility(View.GONE);
            OrderEditFragment.llBuyPower.setVisibility(View.GONE);
            OrderEditFragment.llOwningAmount.setVisibility(View.VISIBLE);
            // Sell shows the portfolio's remaining volume, or 0 when the model has no portfolio.
            if (stockModel.portfolio != null)
                remainVolume.setText(textFormatter.addThousandSeparatorInt(stockModel.portfolio.remainVolume));
            else
                remainVolume.setText(String.valueOf(0));
        }

        // The calculator starts from the main price so a fund alone is enough to get a count.
        if (!edtPrice.getText().toString().isEmpty()){
            edtPriceCalculator.setText(edtPrice.getText().toString());
        }

        btnContinue.setOnClickListener(view -> {
            // Copying the count into edtCount fires its watcher, which recomputes the main value.
            edtCount.setText(tvCountCalculator.getText().toString());
            bottomSheetDialog.dismiss();
            hideKeyboard(requireActivity());
        });

        // Copying buying power into the fund fires the fund watcher, which then computes the
        // count.
        buyPower.setOnClickListener(view -> {
            edtFundCalculator.setText(buyPower.getText().toString());

        });

        remainVolume.setOnClickListener(view -> {
            // The flag stops the fund watcher's next run from replacing the count set here with a
            // recomputed one.
            remainVolumeClicked = true;
            tvCountCalculator.setText(remainVolume.getText().toString());
            if (edtPriceCalculator.getText().toString().length() > 0) {
                // Fund from the remaining volume at the calculator price less sellWage: 200 ×
                // 1,000 × 0.995 = 199,000, rounded down.
                double valueRemainVolume = Math.floor((Double.parseDouble(ThousandSeparator.replace(remainVolume.getText().toString()))) * (Integer.parseInt(ThousandSeparator.replace(edtPriceCalculator.getText().toString()))
                        * (1 - stockModel.full.sellWage)));
                edtFundCalculator.setText(textFormatter.addThousandSeparatorDouble(valueRemainVolume));
            }
        });

        bottomSheetDialog.show();
        // Forces the sheet fully open so the keyboard does not cover its fields.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        edtFundCalculator.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the soft keyboard up until it is hidden explicitly, which the continue
        // button does through hideKeyboard.
        imm.showSoftInput(edtPriceCalculator, InputMethodManager.SHOW_FORCED);

        // Debounces with a Timer of 1,000 ms: each change cancels the previous Timer and schedules
        // a new one, and the task runs on the Timer's own thread while calculateQuantity posts its
        // result.
        edtFundCalculator.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1000; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(final Editable s) {

                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // When the remaining-volume tap caused this change, the count it
                                // set is kept.
                                if (!remainVolumeClicked) {
                                    long fund;
                                    String amount = s.toString();
                                    amount = ThousandSeparator.replace(amount);
                                    if (amount.length() > 0)
                                        fund = Long.parseLong(amount);
                                    else
                                        fund = 0;
                                    // An empty calculator price counts as 0.
                                    long price = 0;
                                    if (Objects.requireNonNull(edtPriceCalculator).getText() != null && edtPriceCalculator.getText().toString().length() > 0)
                                        price = Long.parseLong(ThousandSeparator.replace(edtPriceCalculator.getText().toString()));
                                    calculateQuantity(fund, price);
                                }
                                // Cleared after every run, so only the one run right after the tap
                                // is skipped.
                                remainVolumeClicked = false;
                            }
                        },
                        DELAY
                );
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Same 1,000 ms Timer debounce as the fund field, plus the clamp to the calculator's upper
        // price label.
        edtPriceCalculator.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1000; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(final Editable s) {

                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int maxPrice = Integer.parseInt(ThousandSeparator.replace(tvCalculatorPriceTo.getText().toString()));
                                String amountStr = ThousandSeparator.replace(s.toString());
                                long amount = amountStr.length() > 0 ? Long.parseLong(amountStr) : 0;
                                // The clamp is posted to the main thread and fires this watcher
                                // again, while this run still uses the typed amount.
                                if (amount > maxPrice) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(() -> {
                                        edtPriceCalculator.setText(textFormatter.addThousandSeparatorInt(maxPrice));
                                    });

                                }
                                long fund = 0;
                                if (Objects.requireNonNull(edtFundCalculator).getText() != null && edtFundCalculator.getText().toString().length() > 0)
                                    fund = Long.parseLong(ThousandSeparator.replace(edtFundCalculator.getText().toString()));
                                // An empty fund counts as 0, which makes the quantity 0.
                                calculateQuantity(fund, amount);
                            }
                        },
                        DELAY
                );
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The continue button is enabled only while the computed count has text.
        tvCountCalculator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0) {
                    btnContinue.setEnabled(true);
                    btnContinue.setTextColor(getResources().getColor(com.mohammedalaa.seekbar.R.color.white));
                } else {
                    btnContinue.setEnabled(false);
                    btnContinue.setTextColor(getResources().getColor(R.color.grey_medium));
                }
            }

        });
    }

    /**
     * Lists the four expiry labels in a bottom sheet; picking one updates both sides' labels and,
     * for the current side, sets expirationType and switches between label and date view.
     */
    private void showBottomSheetExpiration(ArrayList<String> gatewaysModelList) {

        final BottomSheetDialog stockBSDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        Window window = stockBSDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        stockBSDialog.setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_expiration_type, null));

        RecyclerView rvGateway =stockBSDialog.findViewById(R.id.rv_gateway);

        ExpirationTypeAdapter mAdapter = new ExpirationTypeAdapter(gatewaysModelList, new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Both labels get the text so switching side keeps the choice visible.
                txtExpirationBuy.setText(gatewaysModelList.get(position));
                txtExpirationSell.setText(gatewaysModelList.get(position));

                if (type.equals("buy")) {
                    // The numbers follow the list order built in initViews; a label outside the
                    // four falls to default and leaves expirationType unchanged.
                    switch (gatewaysModelList.get(position)) {
                        default: break;
                        case "روز" :
                            expirationType = 1;
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            break;
                        case "معتبر تا لغو":
                            expirationType = 2;
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            break;
                        case "معتبر تا تاریخ":
                            expirationType = 3;
                            txtExpirationBuy.setVisibility(View.GONE);
                            tvDateBuy.setVisibility(View.VISIBLE);
                            // Choosing the dated option opens the picker right away, so endDate is
                            // picked together with the option.
                            endDayPicker.show();
                            break;
                        case "اجرای فوری و حذف" :
                            expirationType = 4;
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    switch (gatewaysModelList.get(position)) {
                        default: break;
                        case "روز" :
                            expirationType = 1;
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            break;
                        case "معتبر تا لغو":
                            expirationType = 2;
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            break;
                        case "معتبر تا تاریخ":
                            expirationType = 3;
                            txtExpirationSell.setVisibility(View.GONE);
                            tvDateSell.setVisibility(View.VISIBLE);
                            endDayPicker.show();
                            break;
                        case "اجرای فوری و حذف":
                            expirationType = 4;
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            break;
                    }
                }

                stockBSDialog.dismiss();
            }

            @Override
            public void onItemClick(String price, int volume, String buySell) {

            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        Objects.requireNonNull(rvGateway).setAdapter(mAdapter);
        rvGateway.setLayoutManager(mLayoutManager);
        // Without an item animator, rebinding the list shows no change animation.
        rvGateway.setItemAnimator(null);

        mAdapter.setDataSource(gatewaysModelList);

        stockBSDialog.show();
    }

    /**
     * Needs a window token; with nothing focused a throwaway view supplies one, so the call does
     * not fail on a null view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view is focused, create a new one. This is just to grab a window token from, it doesn't matter.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Restores OrderEditFragment's rows to the buy layout, resets the shared price stream to price
     * 0 and volume 0, and stops the background thread. HandlerThread.quit drops debounce jobs not
     * yet started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OrderEditFragment.llBuyPower.setVisibility(View.VISIBLE);
        OrderEditFragment.llOwningAmount.setVisibility(View.GONE);

        // With price and volume both 0, the price-change observer in initViewModels applies
        // neither value.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "sell");
        hashMap.put("price", "0");
        hashMap.put("volume", "0");
        homeViewModel.onPriceChange(hashMap);

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        // The view references are dropped with the view, so a job already running on the
        // background thread can still reach these fields after this point.
        view = null;
        mTabs = null;
        mIndicator = null;
        edtCount = null;
        edtPrice = null;
        edtValueSell = null;
        edtValueBuy = null;
        tvComissionSell = null;
        tvComissionBuy = null;
        llLoadingBuy = null;
        llLoadingSell = null;
        tvEqualPriceBuy = null;
        tvCountto = null;
        tvCountFrom = null;
        tvPriceTo = null;
        tvPriceFrom = null;
    }
}
