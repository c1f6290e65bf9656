/*
 * Shows one existing order for a single instrument so that it can be edited: a header with prices
 * and volumes, a five-quote pager, and a nested buy/sell edit form in fl_frame_info. The order's
 * values come in through the constructor and the fragment arguments, are restored in onCreate, and
 * are handed unchanged to StockBuySellIEditFragment when the form opens. onCreateView registers
 * view-model observers and binds the views. onViewCreated then asks the shared
 * CreateStockModelTest instance for the stock model, and the first matching model fills the header
 * and opens the form. Price-change events from HomeViewModel can open the form again for a side
 * chosen by the "QueueTouch" preference, and a note sheet logs in, loads the note for the isin and
 * saves a new one.
 */
package ir.alvevia.app.ui.views.stock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.LastTradingBookModel;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.adapter.ViewPagerAdapter;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.ui.views.WebActivity;
import ir.alvevia.app.ui.views.main_home.payment.PaymentActivity;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.SharedPreferenceHelper;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderEditFragment extends Fragment {
    private StockModel stockModel;
    private CreateStockModelTest createStockModel;
    private WebServiceViewModel wSViewModel;

    private View view;
    private ViewPagerAdapter tabFragmentAdapter;
    private TextView tvRemainVolume, tvName, tvTradeVolume, tvCp, tvCpc, tvCup, tvCupc, tvBuyingPower;
    private ViewPager2 mViewPager;
    private View mIndicator;
    private NestedScrollView nsv;
    private FrameLayout flFrame;
    /**
     * The LiveData and its observer are kept in fields so onDestroyView can remove this exact
     * observer from the shared LiveData.
     */
    private LiveData<List<StockModel>> getStockModelsLiveData;
    private Observer<List<StockModel>> getStockModelsObserver;
    private String token;
    /**
     * These are static, so they hold the views of whichever instance ran initView last.
     */
    public static FrameLayout llBuyPower;
    public static FrameLayout llOwningAmount;
    private final TextFormatter textFormatter = new TextFormatter();
    private ChartActivity chartFragment;
    private TabLayout mTabs;
    private int indicatorWidth;
    /**
     * Set the first time a matching model arrives, so openStockFragment adds the form at most once
     * per instance; onDestroyView does not reset it.
     */
    private boolean formOpened;
    private ImageView imgState;

    /**
     * Order values passed to the edit form; they are set by a constructor or restored from the
     * arguments in onCreate.
     */
    private String isin,type,serialNumber,date;
    private Double price;
    private Double remainedVolume;
    private Integer validity;
    /**
     * A null value means no form is held. It is cleared when HomeViewModel reports the "buySell"
     * back event, and openStockBuySellFragment only creates a form while it is null.
     */
    private StockBuySellIEditFragment stockBuySellFragment;


    /**
     * The defaults are a buy order with price and remaining volume 0.0 and empty strings. No
     * arguments are set, so onCreate keeps these values.
     */
    public OrderEditFragment() {
        // Required empty public constructor
        isin="";
        price=0.0;
        remainedVolume=price;
        serialNumber="";
        validity=0;
        type="buy";
        date="";
    }
    /**
     * Any type other than 1 becomes "sell", so 1 gives "buy" and 2 gives "sell". A null type
     * throws a NullPointerException when it is unboxed for the comparison.
     */
    public OrderEditFragment(String isin , Integer type , Double price , Double remainedVolume , String serialNumber , Integer validity , String date) {
        this.isin=isin;
        this.price=price;
        this.remainedVolume=remainedVolume;
        this.serialNumber=serialNumber;
        this.validity=validity;
        this.date=date;
        if (type==1){
            this.type="buy";
        }else{
            this.type="sell";
        }
        // Kept in the arguments too, which are all a fragment re-created by the system has.
        Bundle args=new Bundle();
        args.putString("isin",isin);
        args.putString("type",this.type);
        args.putSerializable("price",price);
        args.putSerializable("remainedVolume",remainedVolume);
        args.putString("serialNumber",serialNumber);
        args.putSerializable("validity",validity);
        args.putString("date",date);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments, when present, replace the fields. The numbers were stored as Serializable and
        // are cast back to Double and Integer here.
        Bundle args=getArguments();
        if (args!=null){
            isin=args.getString("isin");
            type=args.getString("type");
            price=(Double) args.getSerializable("price");
            remainedVolume=(Double) args.getSerializable("remainedVolume");
            serialNumber=args.getString("serialNumber");
            validity=(Integer) args.getSerializable("validity");
            date=args.getString("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_order_edit, container, false);
        // initViewModel has to run first, because initView reads the cached trading book from
        // createStockModel, which is assigned there.
        initViewModel();
        initView();
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request carries a one-element list with this order's isin in "single" mode. The
        // result arrives through the shared LiveData read on the next line, not as a return value.
        ArrayList<String> isins=new ArrayList<>();
        isins.add(isin);
        createStockModel.getStockModel(isins,"single");
        getStockModelsLiveData=createStockModel.getStockModelLiveData();
        getStockModelsObserver=stockModels -> {
            // An empty list leaves the views unchanged. Only the first model is used, since a
            // single isin is requested; the LiveData is shared, so a list that still holds another
            // instrument's model, such as the one shown before, is skipped.
            if (stockModels.size()>0 && stockModels.get(0).isin.equals(isin)){
                stockModel=stockModels.get(0);
                updateViews();
            }
        };
        getStockModelsLiveData.observe(getViewLifecycleOwner(),getStockModelsObserver);

        // The adapter is nulled in onDestroyView, so a recreated view builds a new pager, while
        // the same view does not build it twice.
        if (tabFragmentAdapter== null){
            setUpViewPager();
        }
    }
    /**
     * Reads the stored int under "QueueTouch" each time it is called. The price-change observer
     * calls it up to twice per branch.
     */
    private int recallQueue() {
        SharedPreferenceHelper sharedPreferenceHelper=new SharedPreferenceHelper();
        return sharedPreferenceHelper.recallInt("QueueTouch",getContext());
    }
    private void initViewModel() {
        // The WebServiceViewModel is scoped to this fragment, while createStockModel is one shared
        // instance, so its LiveData and cached book are shared with other screens.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        createStockModel=CreateStockModelTest.Companion.getInstance();

        // The host must be a HomeActivity; any other activity makes this cast throw a
        // ClassCastException.
        HomeViewModel homeViewModel = ((HomeActivity)requireActivity()).homeViewModel;
        Objects.requireNonNull(homeViewModel).getBackResponse().observe(getViewLifecycleOwner(), s -> {
            if (s.equals("buySell")){
                stockBuySellFragment=null;
            }
        });
        // The map carries "price", "volume" and "type" as strings, and parseDouble throws on a
        // missing or non-numeric value. A positive price is checked first, then a positive volume;
        // if both are zero or less, nothing happens. With QueueTouch 1 the opposite side opens,
        // with 2 the same side opens, and otherwise the tapped side opens. For example, price "0",
        // volume "500", type "sell" and QueueTouch 1 open "buy". openStockBuySellFragment does
        // nothing while a form exists, so every branch only takes effect after the form was
        // cleared.
        homeViewModel.getPriceChangeResponse().observe(getViewLifecycleOwner(), stringStringHashMap -> {
            if (Double.parseDouble(stringStringHashMap.get("price")) > 0) {
                if (stringStringHashMap.get("type").equals("buy")) {
                    if (recallQueue() == 1) {
                        openStockBuySellFragment("sell");
                    } else if (recallQueue() == 2) {
                        openStockBuySellFragment("buy");
                    } else {
                        if (stockBuySellFragment==null) {
                            openStockBuySellFragment("buy");
                        }
                    }
                } else {
                    if (recallQueue() == 1) {
                        openStockBuySellFragment("buy");
                    } else if (recallQueue() == 2) {
                        openStockBuySellFragment("sell");
                    } else {
                        if (stockBuySellFragment==null) {
                            openStockBuySellFragment("sell");
                        }
                    }
                }
            } else if (Double.parseDouble(stringStringHashMap.get("volume")) > 0) {
                if (stringStringHashMap.get("type").equals("buy")) {
                    if (recallQueue() == 1) {
                        openStockBuySellFragment("sell");
                    } else if (recallQueue() == 2) {
                        openStockBuySellFragment("buy");
                    } else {
                        if (stockBuySellFragment==null) {
                            openStockBuySellFragment("buy");
                        }
                    }
                } else {
                    if (recallQueue() == 1) {
                        openStockBuySellFragment("buy");
                    } else if (recallQueue() == 2) {
                        openStockBuySellFragment("sell");
                    } else {
                        if (stockBuySellFragment==null) {
                            openStockBuySellFragment("sell");
                        }
                    }
                }
            }
        });
        // The null check covers a trading-book reply that arrives before initView has bound the
        // field.
        wSViewModel.getLastTradingBookResponse().observe(getViewLifecycleOwner(), lastTradingBookModel -> {
            if (tvBuyingPower!=null)
            tvBuyingPower.setText(textFormatter.addThousandSeparatorDouble(lastTradingBookModel.buyingPower));
        });
    }

    /**
     * Any exception while the header is filled, such as a missing part of stockModel.full, is
     * swallowed. Because openStockFragment is the last step inside the try, such a failure also
     * leaves the form unopened for that update.
     */
    private void updateViews() {
        try {
            tvCup.setText(textFormatter.addThousandSeparatorDouble(stockModel.full.t.cup));
            tvCupc.setText(stockModel.full.t.cupc+" ("+stockModel.full.t.cupcp+"%)");
            tvCp.setText(textFormatter.addThousandSeparatorDouble(stockModel.full.i.cp));
            tvCpc.setText(stockModel.full.i.cpc+" ("+stockModel.full.i.cpcp+"%)");
            // longValue drops any fractional part of the traded volume.
            tvTradeVolume.setText(String.valueOf(stockModel.full.t.tnst.longValue()));
            if (stockModel.portfolio!=null){
                // intValue truncates the remaining volume; a stock with no portfolio entry shows
                // 0.
                tvRemainVolume.setText(String.valueOf(stockModel.portfolio.remainVolume.intValue()));
            }else {
                tvRemainVolume.setText(String.valueOf(0));
            }
            tvName.setText(stockModel.full.i.s);
            // Spaces are removed from the state code before it is looked up for its icon.
            String ncs=stockModel.full.i.ncs.replace(" ","");
            imgState.setImageDrawable(textFormatter.getState(ncs));
            // The form opens only after the header fields are set, and only on the first
            // successful update.
            openStockFragment(stockModel);
        }catch (Exception ignored){

        }
    }
    private void initView() {
        llBuyPower = view.findViewById(R.id.ll_buypower);
        llOwningAmount = view.findViewById(R.id.ll_owning_amount);
        LinearLayout cvBottomSheet = view.findViewById(R.id.cv_btmsht);
        nsv = view.findViewById(R.id.nsv);
        TextView tvPayment = view.findViewById(R.id.tv_payment);
        tvPayment.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PaymentActivity.class));
        });
        tvCup= view.findViewById(R.id.tv_cup);
        tvCupc= view.findViewById(R.id.tv_cupc);
        tvCp= view.findViewById(R.id.tv_cp);
        tvCpc= view.findViewById(R.id.tv_cpc);
        tvTradeVolume= view.findViewById(R.id.tv_trade_volume);
        tvRemainVolume= view.findViewById(R.id.tv_remain);
        tvBuyingPower= view.findViewById(R.id.tv_buying_power);
        tvName= view.findViewById(R.id.tv_name);
        // fl_frame_info is the container that openStockBuySellFragment replaces with the edit
        // form.
        flFrame= view.findViewById(R.id.fl_frame_info);
        mTabs = view.findViewById(R.id.tab);
        mIndicator = view.findViewById(R.id.indicator);

        // The cached book is used when available. Otherwise the login reply, which brings the
        // token, sends a request, and the observer set in initViewModel fills the field when the
        // reply arrives.
        LastTradingBookModel lastTradingBookModel=createStockModel.getLastTradingBook();
        if (lastTradingBookModel!=null)
        tvBuyingPower.setText(textFormatter.addThousandSeparatorDouble(lastTradingBookModel.buyingPower));

        // The card opens a sheet with blocked amount, property worth, credit and buying power.
        cvBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog();
            }
        });

        imgState= view.findViewById(R.id.img_state);
        ImageView imgChart= view.findViewById(R.id.img_chart);
        ImageView imgTsetmc= view.findViewById(R.id.img_tsetmc);
        ImageView imgKodal= view.findViewById(R.id.img_kodal);
        ImageView imgNote= view.findViewById(R.id.img_note);

        imgChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChartFragment();
            }
        });
        imgTsetmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This needs stockModel, which is set only after the first non-empty model list
                // arrives; a tap before that does nothing.
                if (stockModel==null) return;
                // Opens an in-app web page for the instrument's ic code; WebActivity receives the
                // address and a title as extras.
                String url="http://www.tsetmc.com/Loader.aspx?ParTree=151311&i="+stockModel.full.i.ic;
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",url)
                        .putExtra("name","Tsetmc"));
            }
        });
        imgKodal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockModel==null) return;
                // Same as above, but the page is looked up by the instrument symbol s.
                String url="https://codal.ir/ReportList.aspx?search&Symbol="+stockModel.full.i.s;
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",url)
                        .putExtra("name","کدال"));
            }
        });
        imgNote.setOnClickListener(v -> showNoteBottomSheet());
    }

    private void openChartFragment() {
        // The chart screen receives both the isin and the whole model, so it waits until a model
        // has arrived.
        if (stockModel==null) return;
        Intent chartIntent=new Intent(getActivity(),ChartActivity.class);
        chartIntent.putExtra("isin",isin);
        chartIntent.putExtra("model",stockModel);
        startActivity(chartIntent);
    }

    @SuppressWarnings("deprecation")
    private void showNoteBottomSheet() {
        // Each time the sheet opens, a login call starts; its reply, handled by the login observer
        // below, stores the token and asks for this isin's note.
        wSViewModel.callLogin("","",0,"",
                "",false,false);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_note, null);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        dialog.setContentView(dialogView);

        ImageView imgClose=dialog.findViewById(R.id.btn_close);
        EditText edtNote=dialog.findViewById(R.id.edt_note);
        // These observers are added each time the sheet opens and live until the view is
        // destroyed.
        // A stock without a stored note gets an empty list, and the field stays empty.
        wSViewModel.getNoteResponse().observe(getViewLifecycleOwner(), noteModels -> {
            if (noteModels!=null && !noteModels.isEmpty()) {
                edtNote.setText(noteModels.get(0).note);
            }
        });
        // A login reply stores the token and then requests the book, when none is cached, and the
        // note for this isin.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel!=null) {
                token=loginModel.token;
                if (createStockModel.getLastTradingBook()==null)
                    wSViewModel.callLastTradingBook(token);
                wSViewModel.getNote(token,isin);
            }
        });
        wSViewModel.addNoteResponse().observe(getViewLifecycleOwner(), responseBody -> {

        });
        TextView btnTry=dialog.findViewById(R.id.btn_try);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and keeps the sheet open. Otherwise the note is
                // sent with the token from the latest login reply and the sheet closes.
                if (edtNote.getText().length()>0) {
                    String note = edtNote.getText().toString();
                    wSViewModel.addNote(token, isin, note);
                    dialog.dismiss();
                }else {
                    Toast.makeText(getContext(), "هیچ متنی وارد نکرده اید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    private void store(String model) {
        SharedPreferenceHelper sharedPreferenceHelper=new SharedPreferenceHelper();
        sharedPreferenceHelper.saveString(stockModel.full.i.ic,model, G.context);
    }
    private String recall() {
        SharedPreferences sharedPreferences= G.context.getSharedPreferences(G.context.getResources().getString(R.string.app_name),0);
        return sharedPreferences.getString(stockModel.full.i.ic,"");
    }

    private void showBottomSheetDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_stock, null);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        dialog.setContentView(dialogView);
        TextView tvBlockedAmount=dialog.findViewById(R.id.tv_blocked_amount);
        TextView tvPropertyWorth=dialog.findViewById(R.id.tv_property_worth);
        TextView tvCreditType=dialog.findViewById(R.id.tv_credit_type);
        TextView tvBuyingPower=dialog.findViewById(R.id.tv_buying_power);
        // Without a cached trading book, all four fields show "0".
        if (createStockModel.getLastTradingBook()!=null) {
            Objects.requireNonNull(tvBlockedAmount).setText(textFormatter.addThousandSeparatorDouble(Objects.requireNonNull(createStockModel.getLastTradingBook()).blockRemain));
            // Property worth is the total portfolio worth plus buying power; for example, 1000000
            // plus 250000 shows as 1,250,000 with separators.
            Objects.requireNonNull(tvPropertyWorth).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getTotalPortfoWorth()+createStockModel.getLastTradingBook().buyingPower));
            Objects.requireNonNull(tvCreditType).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getLastTradingBook().credit));
            Objects.requireNonNull(tvBuyingPower).setText(textFormatter.addThousandSeparatorDouble(createStockModel.getLastTradingBook().buyingPower));
        }else {
            Objects.requireNonNull(tvBlockedAmount).setText("0");
            Objects.requireNonNull(tvPropertyWorth).setText("0");
            Objects.requireNonNull(tvCreditType).setText("0");
            Objects.requireNonNull(tvBuyingPower).setText("0");
        }

        dialog.show();
    }
    private void setUpViewPager() {
        // The adapter uses the activity's fragment manager with this fragment's lifecycle, and its
        // only page is FiveQuoteFragment for this isin.
        tabFragmentAdapter = new ViewPagerAdapter(requireActivity().getSupportFragmentManager(), getLifecycle());
        tabFragmentAdapter.addFragment(FiveQuoteFragment.Companion.newInstance(isin));
        ViewPager2 homeViewPager = view.findViewById(R.id.view_pager_home);
        mTabs.setLayoutDirection(ViewPager2.LAYOUT_DIRECTION_RTL);

        homeViewPager.setAdapter(tabFragmentAdapter);
        // With a single page, the tab strip and its indicator are hidden.
        mTabs.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
    }


    /**
     * The form opens once per instance, for the side taken from the order's type. The model
     * argument itself is not read; openStockBuySellFragment uses the stockModel field.
     */
    private void openStockFragment(StockModel stockModel) {
        if (!formOpened){
            formOpened = true;
            flFrame.setVisibility(View.VISIBLE);
            openStockBuySellFragment(type);
        }
    }

    private void openStockBuySellFragment(String type) {
        // A new form is built only when none is held. It gets the order's price, remaining volume,
        // serial number, validity and date, together with the side asked for.
        if (stockBuySellFragment==null){
            flFrame.setVisibility(View.VISIBLE);
            stockBuySellFragment = new StockBuySellIEditFragment(type, stockModel,price,remainedVolume,serialNumber,validity,date);
            // The activity's fragment manager puts the form into fl_frame_info under the tag
            // "stockBuySellEditFragment" and adds it to the back stack, so a back press removes
            // it.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_frame_info, stockBuySellFragment, "stockBuySellEditFragment")
                    .addToBackStack("stockBuySellEditFragment")
                    .commit();
        }
    }

    private void slideUp(View view){
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.animate().translationY(0).setDuration(100);
    }

    private void slideDown(View view){
        view.clearAnimation();
        view.animate().translationY(view.getHeight()).setDuration(100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        },250);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped so they are not held past the view's lifetime.
        view=null;
        tabFragmentAdapter=null;
        tvRemainVolume=null;
        mIndicator=null;
        tvName=null;
        nsv=null;
        flFrame=null;
        mTabs=null;
        tvTradeVolume=null;
        tvCp=null;
        tvCpc=null;
        tvCup=null;
        tvCupc=null;
        if (stockBuySellFragment!=null)
        stockBuySellFragment.onDestroy();
        // The stock-model observer is removed directly, as the LiveData belongs to the shared
        // CreateStockModelTest instance.
        getStockModelsLiveData.removeObserver(getStockModelsObserver);
    }
}
