/*
 * Drives the buy and sell order form for one StockModel. A tab bar switches the side, and seek
 * bars, plus and minus buttons and range labels feed the price and count fields. Text watchers on
 * those fields keep the seek bars, the percent label, and the order value and commission fields in
 * step. The watchers parse on background threads (a HandlerThread for price and count,
 * java.util.Timer threads for the rest) and post view changes back through the main looper. Orders
 * and drafts go through WebServiceViewModel with the token from its login response, and every
 * outcome is reported as a message/type map sent to HomeViewModel.onShowSnack.
 */
package ir.alvevia.app.ui.views.stock;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import ir.alvevia.app.ui.views.QueueSettingActivity;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.PersianDate;
import ir.alvevia.app.utils.SharedPreferenceHelper;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.ThousandSeparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class StockBuySellInfoFragment extends Fragment {
    private final TextFormatter textFormatter = new TextFormatter();
    private View view;
    private TabLayout mTabs;
    private HomeViewModel homeViewModel;
    /**
     * Current side as "buy" or "sell". Every calculation, loading overlay and expiration label
     * choice branches on it, and onCreate, the tab listener and changeTab overwrite it.
     */
    private String type;
    private SeekBar priceSeek, countSeek;
    private TextView tvPriceFrom, tvPriceTo, tvCountFrom, tvCountto, tvCountCalculator;
    private TextView txtExpirationBuy, txtExpirationSell, edtValueSell, edtValueBuy, tvComissionSell, tvComissionBuy, tvDateBuy, tvDateSell, tvEqualPriceBuy;
    private WebServiceViewModel wSViewModel;
    /**
     * token is filled by the login response observer and sent with every order and draft. endDate
     * holds a Gregorian date string from PersianDate and is sent with every order and draft,
     * whatever expirationType is chosen.
     */
    private String token, endDate;
    /**
     * 1 for buy and 2 for sell, passed to newOrder and draft. The tab listener, setUpPager and
     * changeTab keep it in step with type.
     */
    private int side;
    /**
     * Static, so other classes can reach the live fields (getDestinationView also hands them out).
     * onDestroyView sets edtCount and edtPrice back to null, so any outside reader must expect
     * null once the view is gone.
     */
    public static EditText edtCount, edtPrice, edtFundCalculator;
    private EditText edtPriceCalculator;
    /**
     * Set only when the price lock is turned on, and kept so the same observer can be removed when
     * the lock is turned off.
     */
    private LiveData<List<StockModel>> getStockModelLiveData;
    private Observer<List<StockModel>> getStockModelObserver;
    /**
     * Raised when the calculator's remaining-volume label is tapped, so the fund watcher skips the
     * one recomputation that would overwrite the quantity just copied in. The fund watcher clears
     * it after each run.
     */
    private boolean remainVolumeClicked = false;
    /**
     * Expiration code sent with orders. It equals the position of the chosen label in the
     * expiration list plus one, and starts at 1, matching the first label shown by default.
     */
    private int expirationType = 1;
    private StockModel stockModel;
    private FrameLayout flDate;
    private LinearLayout llLoadingSell, llLoadingBuy;
    private LinearLayout llLoadingSellContinius, llLoadingBuyContinius;
    private PersianDatePickerDialog endDayPicker;
    private ImageView imgLock, imgSetting;
    private TextView txtPercent;
    /**
     * True while the price field follows live updates from CreateStockModelTest. The lock click
     * handler flips it, and a tab switch releases it.
     */
    private boolean locked = false;
    private FrameLayout llTabs;
    private AnimatorSet fadeAnimator;
    /**
     * True only while the user drags a seek bar. The seek listeners write to the fields only then,
     * and the field watchers move the seek bars only when it is false, so the two directions never
     * feed each other in a loop.
     */
    private boolean touchingPriceSeek = false, touchingCountSeek = false;
    private Drawable blueButtonBackground = ContextCompat.getDrawable(G.context, R.drawable.ripple_button);
    private Drawable redButtonBackground = ContextCompat.getDrawable(G.context, R.drawable.ripple_button_red);
    private View indicator;
    private CreateStockModelTest createStockModel;

    /**
     * A single background looper runs the debounced price and count parsing. Both handlers post to
     * it, so those two jobs never run at the same time. Each initViews call quits the previous
     * thread and starts a new one.
     */
    private HandlerThread handlerThread;
    private Handler backgroundHandlerPrice,backgroundHandlerCount;
    /**
     * The job each watcher posted last, kept so the next keystroke can remove it before it runs.
     */
    private Runnable pendingRunnablePrice,pendingRunnableCount;
    /**
     * Used by background jobs to post view changes back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * initViews reads stockModel.full without a null check, so the type and model are also kept in
     * the arguments, for an instance the system re-creates.
     */
    public StockBuySellInfoFragment(String type, StockModel stockModel) {
        this.type = type;
        this.stockModel = stockModel;
        // putSerializable needs StockModel to be Serializable. The no-argument constructor relies
        // on these two entries to rebuild the fragment.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putSerializable("stockModel", stockModel);
        setArguments(args);
    }

    /**
     * The system re-creates the fragment through this constructor; onCreate then takes the type
     * and model back from the arguments.
     */
    public StockBuySellInfoFragment() {
        this.type = "buy";
        stockModel = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an instance made by the no-argument constructor has a null model here. The
        // two-argument path keeps its fields, and a re-created instance reads them back from the
        // arguments.
        if (stockModel == null && getArguments() != null) {
            type = getArguments().getString("type");
            stockModel = (StockModel) getArguments().getSerializable("stockModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. The observers are wired first. initViews looks up the fields and
        // seek bars that the observers and the tab listener write to, so it must run before
        // setUpPager selects the starting tab. The date picker is used only after the user picks
        // the dated expiration option.
        view = inflater.inflate(R.layout.fragment_stock_buy_sell_info, container, false);
        initViewModels();
        initViews(type);
        setUpPager();
        initDatePicker();
        return view;
    }

    /**
     * Builds the end-date picker once per view; it is shown later from showBottomSheetExpiration.
     */
    private void initDatePicker() {
        endDayPicker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setActionTextColor(Color.GRAY)
                .setTitleColor(ContextCompat.getColor(G.context, R.color.foreground))
                .setBackgroundColor(ContextCompat.getColor(G.context, R.color.background))
                .setPickerBackgroundColor(ContextCompat.getColor(G.context, R.color.background))
                .setTypeFace(G.lightSans)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // The picked Persian date goes as year/month/day into both side labels, so
                        // switching sides keeps the same date. The same date, converted to
                        // Gregorian, replaces endDate for the next order or draft.
                        tvDateBuy.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        tvDateSell.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                        endDate = new PersianDate().convertToSimpleGregorianDate(persianPickerDate.getPersianDay(), persianPickerDate.getPersianMonth(), persianPickerDate.getPersianYear());
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
    }

    /**
     * Centres the indicator view under a tab by animating translationX over 200 ms. The first
     * child of mTabs is the strip holding the tab views, and a position with no view returns
     * early. Example: a tab at left 200 with width 200, under a 40-wide indicator, gives 200 + 100
     * − 20 = 280. width / 2 is integer division, so an odd width of 201 also adds 100.
     */
    private void moveIndicatorToTab(int position) {
        View tabView = ((ViewGroup) mTabs.getChildAt(0)).getChildAt(position);
        if (tabView == null) return;
        int left = tabView.getLeft();
        int width = tabView.getWidth();
        float translation = left + (width / 2) - (indicator.getWidth() / 2f);
        indicator.animate()
                .translationX(translation)
                .setDuration(200)
                .start();
    }

    private void setUpPager() {
        //TabLayout
        mTabs = view.findViewById(R.id.tab);
        llTabs = view.findViewById(R.id.ll_tabs);
        indicator = view.findViewById(R.id.tabIndicator);
        mTabs.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mTabs.addTab(mTabs.newTab().setText("خرید"));
        mTabs.addTab(mTabs.newTab().setText("فروش"));
        //set text color
        mTabs.setTabTextColors(ContextCompat.getColor(G.context, R.color.six), ContextCompat.getColor(G.context, com.mohammedalaa.seekbar.R.color.white));
        // Posted rather than run inline, because tab positions and widths are zero until the strip
        // is laid out.
        mTabs.post(() -> {
            int position = mTabs.getSelectedTabPosition();
            moveIndicatorToTab(position);
        });

        //Set Tab Click Listeners
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tab 0 is buy and tab 1 is sell. Besides restyling the text, this handler sets type
            // and side, runs the background transition, recolours both seek bars, toggles
            // StockFragment's buy-power and owning rows, and reruns initViews so the captured
            // listeners use the new side.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                moveIndicatorToTab(tab.getPosition());

                //tab text style
                View view = tab.view;
                // Bolds every TextView directly inside the tab view; onTabUnselected sets them
                // back to NORMAL.
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
                if (tab.getPosition() == 0) {
                    changeColor(true);
                    mTabs.setTabTextColors(ContextCompat.getColor(G.context, R.color.six), ContextCompat.getColor(G.context, com.mohammedalaa.seekbar.R.color.white));
                    type = "buy";
                    side = 1;
                    priceSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_primary));
                    priceSeek.setProgressTintList(ColorStateList.valueOf(G.accentPrimary));
                    countSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_primary));
                    countSeek.setProgressTintList(ColorStateList.valueOf(G.accentPrimary));
                    StockFragment.llBuyPower.setVisibility(View.VISIBLE);
                    StockFragment.llOwningAmount.setVisibility(View.GONE);
                } else {
                    changeColor(false);
                    mTabs.setTabTextColors(ContextCompat.getColor(G.context, R.color.six), ContextCompat.getColor(G.context, com.mohammedalaa.seekbar.R.color.white));
                    type = "sell";
                    side = 2;
                    priceSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_red));
                    priceSeek.setProgressTintList(ColorStateList.valueOf(G.accentRed));
                    countSeek.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_red));
                    countSeek.setProgressTintList(ColorStateList.valueOf(G.accentRed));
                    StockFragment.llBuyPower.setVisibility(View.GONE);
                    StockFragment.llOwningAmount.setVisibility(View.VISIBLE);
                }
                // Half a second after a switch, a held lock is released by clicking it. With
                // locked true the click takes the unlock branch, removes the stock observer and
                // clears locked, so the price stops following the previous side's quote.
                new Handler().postDelayed(() -> {
                    if (locked) {
                        imgLock.callOnClick();
                    }
                }, 500);
                // Clears the count, value and commission fields for the new side but leaves the
                // typed price in place. It also restarts the background looper.
                initViews(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Finds the tab view by its position in the strip, clears its background and
                // returns its text to normal weight.
                View view = ((ViewGroup) mTabs.getChildAt(0)).getChildAt(tab.getPosition());
                view.setBackgroundResource(android.R.color.transparent);
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Any type other than "buy" opens the sell tab.
        if (type.equals("buy")) {
            Objects.requireNonNull(mTabs.getTabAt(0)).select();
            side = 1;
        } else {
            Objects.requireNonNull(mTabs.getTabAt(1)).select();
            side = 2;

        }
    }

    private void initViewModels() {
        // homeViewModel is the host activity's instance, so this cast throws unless the fragment
        // sits in HomeActivity. wSViewModel is scoped to this fragment.
        homeViewModel = ((HomeActivity) requireActivity()).homeViewModel;
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        createStockModel = CreateStockModelTest.Companion.getInstance();

        // Fills price and volume from a HomeViewModel price map. Each key is parsed in its own
        // try, so a missing or unreadable price does not stop the volume. Values of zero or below,
        // such as the map sent from onDestroyView, are skipped.
        homeViewModel.getPriceChangeResponse().observe(getViewLifecycleOwner(), map -> {
            // update your UI here
            try {
                if (Double.parseDouble(Objects.requireNonNull(map.get("price"))) > 0) {
                    edtPrice.setText(textFormatter.addThousandSeparatorDouble(Double.parseDouble(Objects.requireNonNull(map.get("price")))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (Double.parseDouble(Objects.requireNonNull(map.get("volume"))) > 0) {
                    edtCount.setText(textFormatter.addThousandSeparatorDouble(Double.parseDouble(Objects.requireNonNull(map.get("volume")))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Keeps the latest login token. A null response leaves the previous token in place.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginResponse -> {
            if (loginResponse != null) {
                token = loginResponse.token;
            }
        });

        // Success shows a confirmation snack, clears the last trading book held by
        // CreateStockModelTest and calls invalidate on it. Failure shows res.errorMessage as an
        // error snack. The loading overlay hidden afterwards depends on type when the response
        // arrives, not on the side the order was sent for.
        wSViewModel.newOrderResponse().observe(getViewLifecycleOwner(), res -> {
            if (res != null) {
                if (res.isSuccess) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("message", "سفارش شما ثبت شد");
                    map.put("type", "message");
                    homeViewModel.onShowSnack(map);
                    createStockModel.setLastTradingBook(null);
                    createStockModel.invalidate();
                } else {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("message", res.errorMessage);
                        map.put("type", "error");
                        homeViewModel.onShowSnack(map);
                    } catch (Exception e) {
                    }
                }
                if (type.equals("buy")) {
                    llLoadingBuy.setVisibility(View.GONE);
                } else if (type.equals("sell")) {
                    llLoadingSell.setVisibility(View.GONE);
                }
            }
        });
        // A non-null error string hides the current side's loading overlay and is shown as an
        // error snack.
        wSViewModel.newOrderError().observe(getViewLifecycleOwner(), res -> {
            if (res != null) {
                if (type.equals("buy")) {
                    llLoadingBuy.setVisibility(View.GONE);
                } else if (type.equals("sell")) {
                    llLoadingSell.setVisibility(View.GONE);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("message", res);
                map.put("type", "error");
                homeViewModel.onShowSnack(map);
            }
        });
        // Any non-null draft response is reported with the saved message. callDraftOrderService
        // shows no overlay, so none is hidden here.
        wSViewModel.draftResponse().observe(getViewLifecycleOwner(), res -> {
            if (res != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("message", "پیش نویس شما ثبت شد");
                map.put("type", "message");
                homeViewModel.onShowSnack(map);
            }
        });
        // Hides the current side's loading overlay and shows the error text as an error snack.
        wSViewModel.draftError().observe(getViewLifecycleOwner(), res -> {
            if (res != null) {
                if (type.equals("buy")) {
                    llLoadingBuy.setVisibility(View.GONE);
                } else if (type.equals("sell")) {
                    llLoadingSell.setVisibility(View.GONE);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("message", res);
                map.put("type", "error");
                homeViewModel.onShowSnack(map);
            }
        });

        // Requests a login so the observer above can fill token before the user sends an order.
        callLoginService();

    }

    /**
     * Looks up every form view and attaches its listeners for the given side. The lock, calculator
     * and setting handlers use this type parameter, while the expiration picker reads the field.
     * The method runs from onCreateView and again on every tab selection.
     */
    private void initViews(String type) {
        /*price seek bar*/
        this.priceSeek = view.findViewById(R.id.price_seek);
        /*count seek bar*/
        countSeek = view.findViewById(R.id.count_seek);
        // Seek bars measure offsets from the lower bounds. Example: minap 1,000, maxap 1,100 and
        // aofpt 10 give priceRange 100 and a price bar max of 10, where progress 3 means 1,030.
        // mineq 1 and maxeq 10,000 give a count bar max of 9,999, where progress 0 means 1.
        int priceRange = stockModel.full.t.maxap - stockModel.full.t.minap; // max ap - minap
        int countRange = stockModel.full.i.maxeq - stockModel.full.i.mineq; // maxeq - mineq

        // initial value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            priceSeek.setMin(0);
            countSeek.setMin(0);
        } else {
            priceSeek.setProgress(0);
            countSeek.setProgress(0);
        }
        // Integer division drops any remainder. With a range of 105 and aofpt 10 the bar has 10
        // steps, so its top reaches minap + 100 rather than maxap.
        priceSeek.setMax(priceRange / stockModel.full.i.aofpt);
        countSeek.setMax(countRange);
        priceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (touchingPriceSeek) {
                    try {
                        // Progress i maps back to minap + i × aofpt. The touching check keeps the
                        // price watcher's own setProgress from writing the field a second time.
                        edtPrice.setText(String.valueOf((i * stockModel.full.i.aofpt) + stockModel.full.t.minap));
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (touchingCountSeek) {
                    try {
                        // Progress i maps back to mineq + i.
                        edtCount.setText(String.valueOf(i + stockModel.full.i.mineq));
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

        /*Plus Minus Buttons*/
        ImageView imgPlusPrice = view.findViewById(R.id.img_plus_price);
        ImageView imgMinusPrice = view.findViewById(R.id.img_minus_price);
        ImageView imgPlusCount = view.findViewById(R.id.img_plus_count);
        ImageView imgMinusCount = view.findViewById(R.id.img_minus_count);
        // Steps by aofpt and ignores any step past maxap, so this button never takes the price
        // above the upper bound. An empty field starts at minap. Long.parseLong throws on text it
        // cannot read, such as a decimal point, and this handler has no catch.
        imgPlusPrice.setOnClickListener(v -> {
            if (edtPrice.getText().toString().length() > 0) {
                long price = Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString()));
                if ((price + stockModel.full.i.aofpt) <= stockModel.full.t.maxap) {
                    edtPrice.setText(String.valueOf(price + stockModel.full.i.aofpt));
                }
            } else {
                edtPrice.setText(String.valueOf(stockModel.full.t.minap));
            }
        });
        // Mirrors the plus button. A step that would go below minap is ignored, and an empty field
        // also starts at minap.
        imgMinusPrice.setOnClickListener(v -> {
            if (edtPrice.getText().toString().length() > 0) {
                long price = Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString()));
                if ((price - stockModel.full.i.aofpt) >= stockModel.full.t.minap) {
                    edtPrice.setText(String.valueOf(price - stockModel.full.i.aofpt));
                }
            } else {
                edtPrice.setText(String.valueOf(stockModel.full.t.minap));
            }
        });
        // The count moves by one inside mineq..maxeq, and an empty field starts at mineq for both
        // buttons.
        imgPlusCount.setOnClickListener(v -> {
            if (edtCount.getText().toString().length() > 0) {
                long value = Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString()));
                if (value < stockModel.full.i.maxeq)
                    edtCount.setText(String.valueOf(value + 1));
            } else {
                edtCount.setText(String.valueOf(stockModel.full.i.mineq));
            }
        });
        imgMinusCount.setOnClickListener(v -> {
            if (edtCount.getText().toString().length() > 0) {
                long value = Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString()));
                if (value > stockModel.full.i.mineq)
                    edtCount.setText(String.valueOf(value - 1));
            } else {
                edtCount.setText(String.valueOf(stockModel.full.i.mineq));
            }
        });
        txtPercent = view.findViewById(R.id.txt_percent);
        imgSetting = view.findViewById(R.id.img_setting);
        imgSetting.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), QueueSettingActivity.class));
        });

        imgLock = view.findViewById(R.id.img_lock);
        // Turning the lock on copies the first bl entry into the price (sp on the buy side, bp on
        // the sell side). It then asks CreateStockModelTest for this ISIN in "single" mode and
        // observes its LiveData, so each update rewrites the price from the same field. Turning it
        // off removes that observer and restores the idle icon colours.
        imgLock.setOnClickListener(v -> {
            if (!locked) {
                if (type.equals("buy")) {
                    edtPrice.setText(String.valueOf((long) stockModel.full.bl.get(0).sp));
                } else {
                    edtPrice.setText(String.valueOf((long) stockModel.full.bl.get(0).bp));
                }
                imgLock.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple_button));
                imgLock.setColorFilter(ContextCompat.getColor(G.context, com.mohammedalaa.seekbar.R.color.white));
                ArrayList<String> stockModelsISIN = new ArrayList<>();
                stockModelsISIN.add(stockModel.full.i.isin);
                createStockModel.getStockModel(stockModelsISIN, "single");
                getStockModelLiveData = createStockModel.getStockModelLiveData();
                // The first model in each update supplies the price. The (long) cast truncates, so
                // 1,030.9 is shown as 1030.
                getStockModelObserver = stockModels -> {
                    if (stockModels != null) {
                        double price;
                        if (type.equals("buy")) {
                            price = stockModels.get(0).full.bl.get(0).sp;
                        } else {

                            price = stockModels.get(0).full.bl.get(0).bp;
                        }
                        edtPrice.setText(String.valueOf((long) price));

                    }
                };
                getStockModelLiveData.observe(getViewLifecycleOwner(), getStockModelObserver);
                locked = true;

            } else {
                getStockModelLiveData.removeObserver(getStockModelObserver);
                imgLock.setBackground(ContextCompat.getDrawable(G.context, R.drawable.ripple));
                imgLock.setColorFilter(ContextCompat.getColor(G.context, R.color.five));
                locked = false;
            }
        });

        ImageView imgCalculator = view.findViewById(R.id.img_calculator);

        // Opens the calculator for the side this initViews call was made with.
        imgCalculator.setOnClickListener(v -> {
            showBottomSheetCalculator(type);
        });

        /*Expiration Type*/
        LinearLayout llExpirationBuy = view.findViewById(R.id.ll_expiration_type_buy);
        txtExpirationBuy = view.findViewById(R.id.txt_expiration_buy);
        LinearLayout llExpirationSell = view.findViewById(R.id.ll_expiration_type_sell);
        txtExpirationSell = view.findViewById(R.id.txt_expiration_sell);
        // Label order sets the expiration codes: the chosen position plus one becomes
        // expirationType. showBottomSheetExpiration also switches on these exact strings, so any
        // edit here must change both places together.
        ArrayList<String> list = new ArrayList<>();
        list.add("روز");
        list.add("معتبر تا لغو");
        list.add("معتبر تا تاریخ");
        list.add("اجرای فوری و حذف");
        txtExpirationBuy.setText(list.get(0));
        txtExpirationBuy.setOnClickListener(v -> {
            showBottomSheetExpiration(list);
        });
        llExpirationBuy.setOnClickListener(view1 -> {
            showBottomSheetExpiration(list);
        });
        txtExpirationSell.setText(list.get(0));
        txtExpirationSell.setOnClickListener(v -> {
            showBottomSheetExpiration(list);
        });
        llExpirationSell.setOnClickListener(view1 -> {
            showBottomSheetExpiration(list);
        });

        // date
        tvDateBuy = view.findViewById(R.id.tv_date_buy);
        // Both date labels start at today, and endDate starts as today converted to a Gregorian
        // string. An order sent before any date is picked therefore carries today.
        String today = new PersianDate().todayDatePersian();
        endDate = new PersianDate().convertToSimpleGregorianDate(new PersianDate().todayDatePersianWhole().getShDay(), new PersianDate().todayDatePersianWhole().getShMonth(), new PersianDate().todayDatePersianWhole().getShYear());
        tvDateBuy.setText(today);
        // Tapping a date label reopens the expiration list. The picker itself appears only when
        // the dated option is chosen there.
        tvDateBuy.setOnClickListener(v -> {
            showBottomSheetExpiration(list);
        });
        tvDateSell = view.findViewById(R.id.tv_date_sell);
        tvDateSell.setText(today);
        tvDateSell.setOnClickListener(v -> {
            showBottomSheetExpiration(list);
        });

        flDate = view.findViewById(R.id.fl_date);
        // Setting any listener makes the frame clickable, so taps on it are consumed here and do
        // nothing.
        flDate.setOnClickListener(v -> {
        });

        /* Edit Texts */
        edtPrice = view.findViewById(R.id.edt_price);
        edtCount = view.findViewById(R.id.edt_count);
        tvPriceFrom = view.findViewById(R.id.tv_price_from);
        tvPriceTo = view.findViewById(R.id.tv_price_to);
        tvCountFrom = view.findViewById(R.id.tv_count_from);
        tvCountto = view.findViewById(R.id.tv_count_to);

        /*insert starting price to edit text*/
        tvPriceFrom.setOnClickListener(v -> edtPrice.setText(tvPriceFrom.getText().toString()));
        tvPriceTo.setOnClickListener(v -> edtPrice.setText(tvPriceTo.getText().toString()));

        /*insert starting count to edit text*/
        tvCountFrom.setOnClickListener(v -> edtCount.setText(tvCountFrom.getText().toString()));
        tvCountto.setOnClickListener(v -> edtCount.setText(tvCountto.getText().toString()));

        // The price and count watchers later parse tvPriceTo and tvCountto back as their caps.
        // These texts must therefore stay numeric after ThousandSeparator.replace.
        tvPriceFrom.setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.minap));
        tvPriceTo.setText(textFormatter.addThousandSeparatorInt(stockModel.full.t.maxap));
        tvCountFrom.setText(textFormatter.addThousandSeparatorInt(stockModel.full.i.mineq));
        tvCountto.setText(textFormatter.addThousandSeparatorInt(stockModel.full.i.maxeq));
        edtValueSell = view.findViewById(R.id.edt_value_sell);
        edtValueBuy = view.findViewById(R.id.edt_value_buy);
        tvComissionSell = view.findViewById(R.id.tv_comission_sell);
        tvComissionBuy = view.findViewById(R.id.tv_comission_buy);
        tvEqualPriceBuy = view.findViewById(R.id.tv_equal_price_buy);
        llLoadingSell = view.findViewById(R.id.ll_loading_sell);
        llLoadingBuy = view.findViewById(R.id.ll_loading_buy);
        llLoadingSellContinius = view.findViewById(R.id.ll_loading_sell_continuous);
        llLoadingBuyContinius = view.findViewById(R.id.ll_loading_buy_continuous);

        /* recall continuous mode */
        FrameLayout flBuy = view.findViewById(R.id.fl_buy_continuous);
        FrameLayout flSell = view.findViewById(R.id.fl_sell_continuous);
        // The continuous-order frames appear only when the "Continius" preference is true.
        boolean b = recallContinuous();
        if (b) {
            flBuy.setVisibility(View.VISIBLE);
            flSell.setVisibility(View.VISIBLE);
        } else {
            flBuy.setVisibility(View.GONE);
            flSell.setVisibility(View.GONE);
        }

        /* Buttons */
        LinearLayout llBuy = view.findViewById(R.id.ll_buy);
        TextView btnBuy = view.findViewById(R.id.btn_buy);
        TextView btnSell = view.findViewById(R.id.btn_sell);
        ImageView imgSaveBuy = view.findViewById(R.id.img_save_buy);
        ImageView imgSaveSell = view.findViewById(R.id.img_save_sell);
        // Both save icons send the same draft; side decides whether it is a buy or a sell.
        imgSaveBuy.setOnClickListener(v -> callDraftOrderService());
        imgSaveSell.setOnClickListener(v -> callDraftOrderService());

        LinearLayout llSell = view.findViewById(R.id.ll_sell);

        TextView btnBuyContinuous = view.findViewById(R.id.btn_buy_continuous);
        TextView btnSellContinuous = view.findViewById(R.id.btn_sell_continuous);

        // Plain and continuous buttons on either side share one method each; type and side pick
        // the overlay and the order side.
        btnBuy.setOnClickListener(view1 -> callNewOrderService());
        btnSell.setOnClickListener(view1 -> callNewOrderService());

        btnBuyContinuous.setOnClickListener(v -> callNewOrderContiniusService());
        btnSellContinuous.setOnClickListener(v ->
                callNewOrderContiniusService()
        );

        //set default options
        if (type.equals("buy")) {
            llBuy.setVisibility(View.VISIBLE);
            llSell.setVisibility(View.GONE);
            StockFragment.llBuyPower.setVisibility(View.VISIBLE);
            StockFragment.llOwningAmount.setVisibility(View.GONE);
        } else {
            llBuy.setVisibility(View.GONE);
            llSell.setVisibility(View.VISIBLE);
            StockFragment.llBuyPower.setVisibility(View.GONE);
            StockFragment.llOwningAmount.setVisibility(View.VISIBLE);
        }

        //set default text
        edtCount.setText("");
        edtValueBuy.setText("");
        edtValueSell.setText("");
        tvComissionSell.setText("");
        tvComissionBuy.setText("");

        /*buy or sell types*/

        TextView tvRemainVolume = view.findViewById(R.id.tv_remain_volume);
        FrameLayout flOwning = view.findViewById(R.id.fl_owning);

        // Copies the displayed remaining volume, separators included, into the count field.
        flOwning.setOnClickListener(v -> {
            edtCount.setText(tvRemainVolume.getText().toString());
        });

        // Without a portfolio the owning frame is hidden and the remaining volume reads 0.
        if (stockModel.portfolio != null) {
            tvRemainVolume.setText(textFormatter.addThousandSeparatorInt(stockModel.portfolio.remainVolume));
        } else {
            flOwning.setVisibility(View.GONE);
            tvRemainVolume.setText(String.valueOf(0));
        }
        //TextWatchers

        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("PriceHandlerThread");
        handlerThread.start();
        backgroundHandlerPrice = new Handler(handlerThread.getLooper());
        backgroundHandlerCount = new Handler(handlerThread.getLooper());

        // Reacts to calculateFund writing edtValueSell. Each change cancels the previous Timer and
        // runs the work at once on a new Timer thread, then posts the result to the main looper.
        edtValueSell.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (edtValueSell.getText().length() > 0 && edtPrice.getText().length() > 0 && edtCount.getText().length() > 0) {
                            // Commission is |ceil(value − price × count)|. Example: price 1,000,
                            // count 100 and value 99,500 give |ceil(99,500 − 100,000)| = 500.
                            long price = Double.valueOf(Math.abs(Math.ceil(Double.parseDouble(ThousandSeparator.replace(edtValueSell.getText().toString())) - (Double.parseDouble(ThousandSeparator.replace(edtPrice.getText().toString())) * Double.parseDouble(ThousandSeparator.replace(edtCount.getText().toString())))))).longValue();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                tvComissionSell.setText(textFormatter.addThousandSeparatorLong(price));
                            });
                        }
                    }
                }, 0);
            }
        });
        // Buy-side counterpart of the sell watcher. The value text only triggers it; the result is
        // recomputed from the price and count fields.
        edtValueBuy.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // All three fields must hold text, or no commission or equal price is
                        // shown.
                        if (edtValueBuy.getText().length() > 0 && edtPrice.getText().length() > 0 && edtCount.getText().length() > 0) {
                            double price = Double.parseDouble(ThousandSeparator.replace(edtPrice.getText().toString()));
                            double count = Double.parseDouble(ThousandSeparator.replace(edtCount.getText().toString()));
                            double basePrice = price * count;
                            // Worked through with price 1,000, count 100, buyWage 0.0035 and
                            // sellWage 0.005. basePrice is 100,000 and finalPriceWithCommission is
                            // 100,350, the buy value. price2 is then 350, and price3 adds the sell
                            // wage: ceil((100,350 + 500) / 100) = 1,009.
                            double finalPriceWithCommission = Math.ceil(basePrice * (1 + (Objects.requireNonNull(stockModel).full.buyWage)));
                            long price2 = Math.abs(Double.valueOf(Math.ceil(finalPriceWithCommission - basePrice)).longValue());
                            long price3 = Double.valueOf(Math.ceil((finalPriceWithCommission + (basePrice * ((Objects.requireNonNull(stockModel).full.sellWage)))) / (count))).longValue();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                tvComissionBuy.setText(textFormatter.addThousandSeparatorLong(price2));
                                tvEqualPriceBuy.setText(textFormatter.addThousandSeparatorLong(price3));
                            });
                        }
                    }
                }, 0);
            }
        });

        // Debounced by 300 ms on the background looper. Each keystroke removes the job still
        // waiting and posts a new one, so only the last text inside the window is handled. That
        // job updates the percent label, caps the price, recalculates the fund and moves the seek
        // bar.
        edtPrice.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (pendingRunnablePrice != null) {
                    backgroundHandlerPrice.removeCallbacks(pendingRunnablePrice);
                }
                // Copied on the main thread, because the job reads it later on the background
                // looper.
                String inputText = editable.toString();
                pendingRunnablePrice = () -> {
                    try {
                        // An empty or unreadable text throws here, and the outer catch swallows
                        // it, so nothing after this line runs for that text.
                        double price = Double.parseDouble(ThousandSeparator.replace(inputText));

                        // Percent is measured against full.t.z. A price of 1,050 against 1,000
                        // gives 5.0, shown as " % 5.0" in green. A fall shows its absolute value
                        // in red, and exactly zero is also red.
                        double percent = (price - stockModel.full.t.z) / stockModel.full.t.z * 100;
                        mainHandler.post(() -> {
                            try {
                                String formattedPercent = String.format("%.1f", Math.abs(percent));
                                txtPercent.setText(" % " + formattedPercent);
                                int colorRes = percent > 0 ? R.color.green : R.color.red;
                                int color = ContextCompat.getColor(G.context, colorRes);
                                txtPercent.setTextColor(color);
                            } catch (Exception ignored) {
                            }
                        });

                        // The cap is read from the tvPriceTo text. A larger price posts that cap
                        // back into the field, which fires this watcher again with the capped
                        // value.
                        int maxPrice = Integer.parseInt(ThousandSeparator.replace(tvPriceTo.getText().toString()));
                        long inputPrice = ThousandSeparator.replace(inputText).isEmpty() ? 0 : Long.parseLong(ThousandSeparator.replace(inputText));

                        if (inputPrice > maxPrice) {
                            mainHandler.post(() -> edtPrice.setText(textFormatter.addThousandSeparatorInt(maxPrice)));                        }

                        // An empty count counts as 0. calculateFund still posts nothing unless
                        // both fields have text.
                        long count = edtCount.getText() != null && !edtCount.getText().toString().isEmpty() ? Long.parseLong(ThousandSeparator.replace(edtCount.getText().toString())) : 0;
                        calculateFund(count, inputPrice);

                        if (!touchingPriceSeek) {
                            // Example: minap 1,000 and aofpt 10 put price 1,030 at progress 3.0. A
                            // price between steps is cut by the int cast, so 1,035 also shows 3.
                            double progress = (double) (price - stockModel.full.t.minap) / (double) stockModel.full.i.aofpt;
                            mainHandler.post(() -> priceSeek.setProgress((int) progress));
                        }
                    } catch (Exception ignored) {}
                };

                backgroundHandlerPrice.postDelayed(pendingRunnablePrice, 300);
            }
        });


        // Same 300 ms debounce as the price watcher, on the same looper.
        edtCount.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (pendingRunnableCount != null) {
                    backgroundHandlerCount.removeCallbacks(pendingRunnableCount);
                }
                String inputText = editable.toString();
                pendingRunnableCount = () -> {
                    try {
                        // The cap comes from the tvCountto text; a larger count posts it back into
                        // the field and fires this watcher again.
                        int maxQuantity = Integer.parseInt(ThousandSeparator.replace(tvCountto.getText().toString()));
                        long inputQuantity;

                        if (ThousandSeparator.replace(inputText).isEmpty()) {
                            inputQuantity = 0;
                        } else {
                            try {
                                // Whole numbers parse as long. Text such as "12.0" fails that, so
                                // it is read as a double and truncated to 12.
                                inputQuantity = Long.parseLong(ThousandSeparator.replace(inputText));
                            } catch (NumberFormatException e) {
                                inputQuantity = Double.valueOf(Double.parseDouble(ThousandSeparator.replace(inputText))).longValue();
                            }
                        }

                        if (inputQuantity > maxQuantity) {
                            mainHandler.post(() -> edtCount.setText(textFormatter.addThousandSeparatorInt(maxQuantity)));
                        }

                        long price = edtPrice.getText() != null && !edtPrice.getText().toString().isEmpty() ? Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString())) : 0;
                        calculateFund(inputQuantity, price);

                        if (!touchingCountSeek) {
                            // Progress is the count minus mineq, so 250 with mineq 1 gives 249.
                            double progress = Double.parseDouble(ThousandSeparator.replace(inputText)) - stockModel.full.i.mineq;
                            mainHandler.post(() -> countSeek.setProgress((int) progress));
                        }
                    } catch (Exception ignored) {}
                };

                backgroundHandlerCount.postDelayed(pendingRunnableCount, 300);
            }
        });
    }

    /**
     * "price" returns the price field, and any other non-null name returns the count field. Both
     * may be null after onDestroyView.
     */
    public View getDestinationView(String destinationViewName) {
        if (destinationViewName.equals("price")) {
            return edtPrice;
        } else {
            return edtCount;
        }
    }

    /**
     * Switches the side from outside this fragment. warnAnimation may show a snack first, then
     * type and side are set and the matching tab is selected. The tab listener runs as well
     * whenever the selection actually changes.
     */
    public void changeTab(String typeTab) {
        if (this.type != null && this.type != typeTab) {
            warnAnimation(typeTab);
        }
        type = typeTab;
        if (typeTab.equals("buy")) {
            Objects.requireNonNull(mTabs.getTabAt(0)).select();
            StockFragment.llBuyPower.setVisibility(View.VISIBLE);
            StockFragment.llOwningAmount.setVisibility(View.GONE);
            side = 1;
        } else {
            Objects.requireNonNull(mTabs.getTabAt(1)).select();
            StockFragment.llBuyPower.setVisibility(View.GONE);
            StockFragment.llOwningAmount.setVisibility(View.VISIBLE);
            side = 2;
        }
    }
    /**
     * Shows an error-typed snack naming the new side; no animation is started here.
     */
    private void warnAnimation(String typeTab) {
        if (typeTab.equals("buy")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "تغییر سفارش به خرید");
            map.put("type", "error");
            homeViewModel.onShowSnack(map);

        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "تغییر سفارش به فروش");
            map.put("type", "error");
            homeViewModel.onShowSnack(map);
        }

    }


    /**
     * llTabs' background must be a TransitionDrawable, or the cast throws. false (sell) runs the
     * transition forward and true (buy) reverses it, each over 100 ms.
     */
    public void changeColor(boolean change) {
        TransitionDrawable transition = (TransitionDrawable) llTabs.getBackground();
        if (!change) {
            transition.startTransition(100);
        } else {
            transition.reverseTransition(100);
        }
    }

    /**
     * Reads the "Continius" flag through SharedPreferenceHelper, which needs the fragment to be
     * attached.
     */
    private Boolean recallContinuous() {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper();
        return sharedPreferenceHelper.recallBoolean("Continius", requireContext());
    }

    /**
     * Only selects the tab. type and side change through the tab listener.
     */
    public void setType(String type) {
        if (type.equals("buy")) {
            Objects.requireNonNull(mTabs.getTabAt(0)).select();
        } else {
            Objects.requireNonNull(mTabs.getTabAt(1)).select();
        }
    }

    /**
     * Called from background threads; it only posts the result. Buy writes ceil(quantity × price ×
     * (1 + buyWage)) to edtValueBuy, and sell writes ceil(quantity × price × (1 − sellWage)) to
     * edtValueSell, which then fires the commission watchers. Example: 100 × 1,000 with sellWage
     * 0.005 gives 99,500. Nothing is written unless both main fields have text.
     */
    private void calculateFund(long quantity, long price) {
        try {
            if (edtCount.getText().toString().length() > 0 && edtPrice.getText().toString().length() > 0) {
                if (type.equals("buy")) {
                    long total = Double.valueOf(Math.ceil(quantity * (price) * (1 + Objects.requireNonNull(stockModel).full.buyWage))).longValue();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        edtValueBuy.setText(textFormatter.addThousandSeparatorLong(total));
                    });

                } else if (type.equals("sell")) {
                    long total = Double.valueOf(Math.ceil(quantity * (price) * (1 - Objects.requireNonNull(stockModel).full.sellWage))).longValue();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        edtValueSell.setText(textFormatter.addThousandSeparatorLong(total));
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a Timer thread from the calculator watchers. The fund is divided by the price with
     * the side's wage applied, then floored. Example: buy with fund 1,000,000, price 1,000 and
     * buyWage 0.0035 gives floor(996.51…) = 996. A price of 0 makes the double division give
     * infinity or NaN rather than throw.
     */
    public void calculateQuantity(long fund, long price) {
        if (edtFundCalculator.getText().toString().length() > 0 && edtPriceCalculator.getText().toString().length() > 0) {
            double value = 0;

            if (type.equals("buy")) {
                value = Math.floor(fund / (price * (1 + Objects.requireNonNull(stockModel).full.buyWage)));
            } else if (type.equals("sell")) {
                value = Math.floor(fund / (price * (1 - Objects.requireNonNull(stockModel).full.sellWage)));
            }
            double finalValue = value;
            new Handler(Looper.getMainLooper()).post(() -> {
                tvCountCalculator.setText(textFormatter.addThousandSeparatorDouble(finalValue));
            });

        }
    }

    /**
     * Sends the same newOrder from a Timer thread every 40 ms, starting at once. The timer is
     * cancelled and the overlays hidden 20 seconds later on the main looper, so about 500 requests
     * go out. Count and price are read once before the timer starts, so edits made during the run
     * are not sent.
     */
    private void callNewOrderContiniusService() {
        if (edtCount.getText().length() > 0 && edtPrice.getText().length() > 0) {

            if (type.equals("buy")) {
                llLoadingBuyContinius.setVisibility(View.VISIBLE);
                llLoadingSellContinius.setVisibility(View.GONE);
            } else if (type.equals("sell")) {
                llLoadingSellContinius.setVisibility(View.VISIBLE);
                llLoadingBuyContinius.setVisibility(View.GONE);
            }

            String count = ThousandSeparator.replace(edtCount.getText().toString());
            String price = ThousandSeparator.replace(edtPrice.getText().toString());

            Timer timer = new Timer();
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {

                            wSViewModel.newOrder(
                                    token,
                                    Objects.requireNonNull(stockModel).full.i.isin,
                                    count,
                                    price,
                                    side,
                                    expirationType,
                                    endDate
                            );
                        }
                    },
                    0,
                    40     //amount in milliseconds
            );
            new Handler().postDelayed(() -> {
                timer.cancel();
                llLoadingBuyContinius.setVisibility(View.GONE);
                llLoadingSellContinius.setVisibility(View.GONE);
            }, 20000);

        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "ورود تعداد و قیمت ضروری است");
            map.put("type", "error");
            homeViewModel.onShowSnack(map);
        }

    }

    /**
     * Both fields must have text. The current side's overlay is shown here and hidden by the
     * newOrderResponse or newOrderError observer. The text is cleaned by
     * ThousandSeparator.replace, the same form the watchers parse.
     */
    private void callNewOrderService() {
        if (edtCount.getText().length() > 0 && edtPrice.getText().length() > 0) {
            if (type.equals("buy")) {
                llLoadingBuy.setVisibility(View.VISIBLE);
                llLoadingSell.setVisibility(View.GONE);
            } else if (type.equals("sell")) {
                llLoadingSell.setVisibility(View.VISIBLE);
                llLoadingBuy.setVisibility(View.GONE);
            }
            String count = ThousandSeparator.replace(edtCount.getText().toString());
            String price = ThousandSeparator.replace(edtPrice.getText().toString());
            wSViewModel.newOrder(token, Objects.requireNonNull(stockModel).full.i.isin, count, price, side, expirationType, endDate);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "ورود تعداد و قیمت ضروری است");
            map.put("type", "error");
            homeViewModel.onShowSnack(map);
        }
    }

    /**
     * Same checks and arguments as a new order, but no loading overlay is shown.
     */
    private void callDraftOrderService() {
        if (edtCount.getText().length() > 0 && edtPrice.getText().length() > 0) {
            String count = ThousandSeparator.replace(edtCount.getText().toString());
            String price = ThousandSeparator.replace(edtPrice.getText().toString());
            wSViewModel.draft(token, Objects.requireNonNull(stockModel).full.i.isin, count, price, side, expirationType, endDate);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", "ورود تعداد و قیمت ضروری است");
            map.put("type", "error");
            homeViewModel.onShowSnack(map);
        }
    }

    /**
     * The result arrives through the login response observer, which stores token.
     */
    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    /**
     * Builds a fresh calculator dialog each time. Buy shows buying power from
     * CreateStockModelTest's last trading book, which requireNonNull needs to be present, and a
     * successful order clears it. Sell shows the portfolio's remaining volume, or 0. The fund and
     * price watchers, each debounced by one second on a Timer, recompute the quantity through
     * calculateQuantity.
     */
    private void showBottomSheetCalculator(String type) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_calculator, null));

        TextView btnContinue = bottomSheetDialog.findViewById(R.id.btn_continue);
        // These fields are replaced on every open, and calculateQuantity reads whichever dialog
        // set them last.
        tvCountCalculator = bottomSheetDialog.findViewById(R.id.tv_count);
        edtFundCalculator = bottomSheetDialog.findViewById(R.id.edt_fund);
        edtPriceCalculator = bottomSheetDialog.findViewById(R.id.edt_price);

        FrameLayout flOwning = bottomSheetDialog.findViewById(R.id.fl_owning);
        FrameLayout flBuyPower = bottomSheetDialog.findViewById(R.id.fl_buy_power);

        TextView tvBuyPower = bottomSheetDialog.findViewById(R.id.buy_power);
        TextView tvRemainVolume = bottomSheetDialog.findViewById(R.id.tv_remain_volume);
        TextView tvPriceFromCalculator = bottomSheetDialog.findViewById(R.id.tv_price_from);
        TextView tvCalculatorPriceTo = bottomSheetDialog.findViewById(R.id.tv_price_to);
        Objects.requireNonNull(tvPriceFromCalculator).setText(textFormatter.addThousandSeparatorInt(Objects.requireNonNull(stockModel).full.t.minap));
        Objects.requireNonNull(tvCalculatorPriceTo).setText(textFormatter.addThousandSeparatorInt(stockModel.full.t.maxap));
        tvPriceFromCalculator.setOnClickListener(v -> edtPriceCalculator.setText(tvPriceFromCalculator.getText().toString()));
        tvCalculatorPriceTo.setOnClickListener(v -> edtPriceCalculator.setText(tvCalculatorPriceTo.getText().toString()));


        if (type.equals("buy")) {
            flOwning.setVisibility(View.GONE);
            flBuyPower.setVisibility(View.VISIBLE);
            tvBuyPower.setText(textFormatter.addThousandSeparatorDouble(Objects.requireNonNull(createStockModel.getLastTradingBook()).buyingPower));
        } else if (type.equals("sell")) {
            flOwning.setVisibility(View.VISIBLE);
            flBuyPower.setVisibility(View.GONE);
            if (stockModel.portfolio != null) {
                tvRemainVolume.setText(textFormatter.addThousandSeparatorInt(stockModel.portfolio.remainVolume));
            } else {
                tvRemainVolume.setText(String.valueOf(0));
            }
        }
        // Starts the calculator from the current price, if any.
        if (!edtPrice.getText().toString().isEmpty())
            edtPriceCalculator.setText(edtPrice.getText().toString());


        // Writing into edtCount and edtPrice fires the main watchers, which recompute the value,
        // the commission and the seek bars.
        btnContinue.setOnClickListener(v -> {
            try {
                edtCount.setText(tvCountCalculator.getText().toString());
                edtPrice.setText(edtPriceCalculator.getText().toString());
            } catch (Exception ignored) {

            }
            bottomSheetDialog.dismiss();
            hideKeyboard(requireActivity());
        });

        tvBuyPower.setOnClickListener(v -> edtFundCalculator.setText(tvBuyPower.getText().toString()));

        // Sets the count to the whole remaining volume and, when a price is present, the fund to
        // floor(volume × price × (1 − sellWage)). Example: 200 × 1,000 × 0.995 gives 199,000. The
        // flag is raised first, so the fund watcher skips its next recomputation and the count
        // stays 200.
        tvRemainVolume.setOnClickListener(v -> {
            remainVolumeClicked = true;
            tvCountCalculator.setText(tvRemainVolume.getText().toString());
            if (edtPriceCalculator.getText().toString().length() > 0) {
                double fund = Math.floor(Double.parseDouble(ThousandSeparator.replace(tvRemainVolume.getText().toString())) * (Integer.parseInt(ThousandSeparator.replace((edtPriceCalculator.getText().toString()))) * (1 - Objects.requireNonNull(stockModel).full.sellWage)));
                edtFundCalculator.setText(textFormatter.addThousandSeparatorDouble(fund));
            }
        });
        bottomSheetDialog.show();
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Focuses the fund field, then asks the input method to show the keyboard for whatever
        // view holds focus.
        edtFundCalculator.requestFocus();
        View currentFocus = requireActivity().getCurrentFocus();
        if (currentFocus == null) {
            edtFundCalculator.requestFocus();
        } else {
            InputMethodManager input = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            input.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
        }


        edtFundCalculator.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A remaining-volume tap already set both values, so this run only clears
                        // the flag.
                        if (!remainVolumeClicked) {
                            long fund = ThousandSeparator.replace(editable.toString()).length() > 0 ? Long.parseLong(ThousandSeparator.replace(editable.toString())) : 0;
                            long price = edtPriceCalculator.getText() != null && edtPriceCalculator.getText().toString().length() > 0 ? Long.parseLong(ThousandSeparator.replace(edtPriceCalculator.getText().toString())) : 0;
                            calculateQuantity(fund, price);
                        }
                        remainVolumeClicked = false;
                    }
                }, 1000);

            }
        });

        edtPriceCalculator.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Caps the calculator price at the range label, as the main price watcher
                        // does, then recomputes with the fund field's value.
                        int maxPrice = Integer.parseInt(ThousandSeparator.replace(tvCalculatorPriceTo.getText().toString()));
                        long price = ThousandSeparator.replace(editable.toString()).length() > 0 ? Long.parseLong(ThousandSeparator.replace(editable.toString())) : 0;

                        if (price > maxPrice) {
                            mainHandler.post(() -> edtPriceCalculator.setText(textFormatter.addThousandSeparatorInt(maxPrice)));
                        }

                        long fund = Objects.requireNonNull(edtFundCalculator).getText() != null && edtFundCalculator.getText().toString().length() > 0 ? Long.parseLong(ThousandSeparator.replace(edtFundCalculator.getText().toString())) : 0;
                        calculateQuantity(fund, price);
                    }
                }, 1000);

            }
        });
        // Continue stays disabled and grey until a quantity is shown.
        tvCountCalculator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    btnContinue.setEnabled(true);
                    btnContinue.setTextColor(ContextCompat.getColor(G.context, com.mohammedalaa.seekbar.R.color.white));
                } else {
                    btnContinue.setEnabled(false);
                    btnContinue.setTextColor(ContextCompat.getColor(G.context, R.color.grey_medium));
                }
            }
        });

    }

    /**
     * Treats the given buying-power text as the fund and fills edtCount with the quantity
     * affordable at the current price. Empty text becomes 0.
     */
    public void calculateBuyPower(String buyPower) {
        String s = ThousandSeparator.replace(buyPower);
        long fund = s.length() > 0 ? Long.parseLong(s) : 0;
        long price = edtPrice.getText() != null && edtPrice.getText().toString().length() > 0 ? Long.parseLong(ThousandSeparator.replace(edtPrice.getText().toString())) : 0;
        calculateQuantityDirectly(fund, price);
    }

    /**
     * Uses the same formula as calculateQuantity but writes edtCount, which fires the count
     * watcher. Only the price field is checked for text, and the Log lines print the fund, the
     * price and the result.
     */
    public void calculateQuantityDirectly(long fund, long price) {
        Log.d("fund", String.valueOf(fund));
        Log.d("price", String.valueOf(price));
        if (String.valueOf(fund).length() > 0 && edtPrice.getText().toString().length() > 0) {
            double value = 0;
            if (type.equals("buy")) {
                value = Math.floor(fund / (price * (1 + Objects.requireNonNull(stockModel).full.buyWage)));
            } else if (type.equals("sell")) {
                value = Math.floor(fund / (price * (1 - Objects.requireNonNull(stockModel).full.sellWage)));
            }
            Log.d("quantity", String.valueOf(value));
            double finalValue = value;
            new Handler(Looper.getMainLooper()).post(() -> {
                edtCount.setText(textFormatter.addThousandSeparatorDouble(finalValue));
            });

        }
    }

    /**
     * Lists the four expiration labels. Picking one writes it into the current side's label and
     * sets expirationType by matching the exact string. The dated option swaps the label for the
     * date view and opens endDayPicker; the other three show the label and hide the date. The type
     * field at pick time decides which side's views change.
     */
    private void showBottomSheetExpiration(ArrayList<String> list) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        Objects.requireNonNull(bottomSheetDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_expiration_type, null));
        RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.rv_gateway);
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemSelect(int position) {
                (type.equals("buy") ? txtExpirationBuy : txtExpirationSell).setText(list.get(position));
                if (type.equals("buy")) {
                    switch (list.get(position)) {
                        case "معتبر تا تاریخ":
                            flDate.setVisibility(View.GONE);
                            txtExpirationBuy.setVisibility(View.GONE);
                            tvDateBuy.setVisibility(View.VISIBLE);
                            endDayPicker.show();
                            expirationType = 3;
                            break;
                        case "معتبر تا لغو":
                            flDate.setVisibility(View.GONE);
                            expirationType = 2;
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            break;
                        case "روز":
                            flDate.setVisibility(View.GONE);
                            expirationType = 1;
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            break;
                        case "اجرای فوری و حذف":
                            flDate.setVisibility(View.GONE);
                            txtExpirationBuy.setVisibility(View.VISIBLE);
                            tvDateBuy.setVisibility(View.GONE);
                            expirationType = 4;
                            break;
                    }

                } else {
                    switch (list.get(position)) {
                        case "معتبر تا تاریخ":
                            flDate.setVisibility(View.GONE);
                            txtExpirationSell.setVisibility(View.GONE);
                            tvDateSell.setVisibility(View.VISIBLE);
                            endDayPicker.show();
                            expirationType = 3;
                            break;
                        case "معتبر تا لغو":
                            flDate.setVisibility(View.GONE);
                            expirationType = 2;
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            break;
                        case "روز":
                            flDate.setVisibility(View.GONE);
                            expirationType = 1;
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            break;
                        case "اجرای فوری و حذف":
                            flDate.setVisibility(View.GONE);
                            txtExpirationSell.setVisibility(View.VISIBLE);
                            tvDateSell.setVisibility(View.GONE);
                            expirationType = 4;
                            break;
                    }
                }
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onItemClick(String name, int pos, String url) {

            }
        };
        ExpirationTypeAdapter adapter = new ExpirationTypeAdapter(list, onItemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        Objects.requireNonNull(recyclerView).setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        adapter.setDataSource(list);
        bottomSheetDialog.show();
    }


    /**
     * When nothing has focus, a new View is used, so getWindowToken still has a receiver.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Restores StockFragment's rows to the buy defaults and sends a zero price map typed "sell"
     * through onPriceChange. It then quits the background looper, dropping any pending price or
     * count job, and sets the view fields, including the static edtCount and edtPrice, to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //init and default state
        StockFragment.llBuyPower.setVisibility(View.VISIBLE);
        StockFragment.llOwningAmount.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sell");
        map.put("price", "0");
        map.put("volume", "0");
        homeViewModel.onPriceChange(map);
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        //views
        view = null;
        mTabs = null;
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
