/*
 * Shows the full order queue for the instrument passed in the "isin" extra. After login it
 * requests a web-service snapshot and starts two SignalR services, one for buy updates and one for
 * sell updates. Each snapshot or update replaces buyQueue or sellQueue, and updateViews pairs that
 * side with the other side's last list. It builds BestLimitModel rows off the main thread, and
 * updateList shows them on the main thread. The SignalR connection id is kept in G.QUEUE_ID for
 * subscribing and unsubscribing. Tapping a row returns a type, price and cumulative volume to the
 * caller through setResult.
 */
package ir.alvevia.app.ui.views.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.data.apiService.SignalRBuyQueueService;
import ir.alvevia.app.data.apiService.SignalRSellQueueService;
import ir.alvevia.app.domain.SignalRClient;
import ir.alvevia.app.models.BestLimitModel;
import ir.alvevia.app.models.FullModel;
import ir.alvevia.app.models.FullQueueModel;
import ir.alvevia.app.models.LoginModel;
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.adapter.FullQueueDiffAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.SignalRViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.utils.CreateStockModelTest;
import ir.alvevia.app.utils.VisibilityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullQueueActivity extends AppCompatActivity {

    private WebServiceViewModel wSViewModel;
    private SignalRViewModel signalRViewModel;
    private CreateStockModelTest createStockModel;
    private StockModel stockModel;

    private LiveData<List<StockModel>> getStockModelLiveData;
    private Observer<List<StockModel>> getStockModelObserver;
    private boolean shouldBeClosed=false;


    private TextView txtTitle;
    private String name;

    private RecyclerView rvQuote;
    private FullQueueDiffAdapter quoteAdapter;
    private ArrayList<FullModel.Bl> quoteList;

    /**
     * Rows currently shown, set only in updateList on the main thread; the row click handler reads
     * from it, so it stays null until the first update arrives.
     */
    private ArrayList<BestLimitModel> fullQueue;
    private LinearLayout llLoading;

    /**
     * Latest list for each side, from the snapshot or from SignalR; an update for one side is
     * merged with the stored list of the other.
     */
    private ArrayList<FullQueueModel.Buy> buyQueue;
    private ArrayList<FullQueueModel.Sell> sellQueue;

    private String isin;
    private String token;

    /**
     * Carries connection state strings from the queue services; the observer acts on
     * "disconnected" and ignores "connected".
     */
    private MutableLiveData<String> signalRQueueLiveData = new MutableLiveData<>();
    /**
     * Receives each new SignalR connection id, which is used to subscribe to this instrument's
     * queue.
     */
    private MutableLiveData<String> signalRQueueConnectionIdLiveData = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_queue);

       Intent intent=getIntent();
        isin=intent.getStringExtra("isin");
        name=intent.getStringExtra("name");
        // initViews must run first, because it reads name for the title and creates quoteAdapter,
        // which the view-model observers below push data into.
        initViews();
        initViewModels();
    }

    private void initViewModels(){
        wSViewModel= ViewModelProviders.of(this).get(WebServiceViewModel.class);
        signalRViewModel=ViewModelProviders.of(this).get(SignalRViewModel.class);
        // Both services get the same connection-id and state LiveData objects, so their events
        // reach the single pair of observers registered below.
        SignalRBuyQueueService signalRBuyQueueService=new SignalRBuyQueueService(new SignalRQueueBuyInterface() {
            @Override
            public void onCompleted(ArrayList<FullQueueModel.Buy> buy) {

                Log.d("debugging tag queue buy",String.valueOf(buy.size()));
                buyQueue=buy;
                // sellQueue may still be null at this point; updateViews then does nothing until
                // both sides exist.
                updateViews(buy,sellQueue);
            }
        },signalRQueueConnectionIdLiveData,signalRQueueLiveData);
        SignalRSellQueueService signalRSellQueueService=new SignalRSellQueueService(new SignalRQueueSellInterface() {
            @Override
            public void onCompleted(ArrayList<FullQueueModel.Sell> sell) {

                Log.d("debugging tag queue sell",String.valueOf(sell.size()));
                sellQueue=sell;
                updateViews(buyQueue,sell);
            }
        },signalRQueueConnectionIdLiveData,signalRQueueLiveData);

        wSViewModel.getLoginResponse().observe(this, new androidx.lifecycle.Observer<LoginModel>() {
            @Override
            public void onChanged(LoginModel loginModel) {
                // On login the token is stored, a full snapshot is requested and both live
                // services are started. If a connection id from an earlier connection is already
                // in G.QUEUE_ID, the subscription is renewed at once.
                if (loginModel != null) {
                    token = loginModel.token;
                    wSViewModel.fullQueue(token, isin);
                    signalRBuyQueueService.main(token, isin);
                    signalRSellQueueService.main(token, isin);

                    if (G.QUEUE_ID != null && G.QUEUE_ID.length() > 0) {
                        wSViewModel.callSubscribeQueue(G.QUEUE_ID, isin, token);
                    }
                }
            }
        });
        wSViewModel.fullQueueResponse().observe(this, new androidx.lifecycle.Observer<FullQueueModel>() {
            @Override
            public void onChanged(FullQueueModel fullQueueModel) {
                if(fullQueueModel!=null){
                    // The snapshot lists are copied into new ArrayLists, so later SignalR updates
                    // replace the copies, not the model's lists.
                    buyQueue=new ArrayList<>();
                    buyQueue.addAll(fullQueueModel.buy);
                    sellQueue=new ArrayList<>();
                    sellQueue.addAll(fullQueueModel.sell);
                    updateViews(fullQueueModel.buy,fullQueueModel.sell);
                    // Handler() uses the looper of the current thread, which is the main thread
                    // here because LiveData observers run there; the loading overlay is hidden
                    // 1000 ms after each snapshot.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VisibilityHelper.GONE(llLoading);
                        }
                    },1000);
                }
            }
        });
        // Starts the chain: the token and the queue requests above only happen once this login
        // result reaches the getLoginResponse observer.
        wSViewModel.callLogin("","",0,"","",
                false,false);
        wSViewModel.getSubscribeQueueError().observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

            }
        });
        wSViewModel.getSubscribeQueueResponse().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
        signalRQueueConnectionIdLiveData.observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String connectionId) {
                Log.d("queue connectionID", connectionId);
                // The id is saved globally so it can be reused on the next login and when
                // unsubscribing from the back arrow or back press.
                G.QUEUE_ID=connectionId;
                wSViewModel.callSubscribeQueue(connectionId,isin,token);
            }
        });
        signalRQueueLiveData.observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String active) {
                if (active.equals("disconnected")) {
                    // On "disconnected" the queue clients are reset with the current token and the
                    // connection-id LiveData, so a new id can arrive and trigger a new
                    // subscription; failures are only printed.
                    try {
                       SignalRClient.Companion.resetQueueClients(token,signalRQueueConnectionIdLiveData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (active.equals("connected")) {

                }
            }
        });

    }

    private void initViews(){
        llLoading=findViewById(R.id.ll_loading);
        VisibilityHelper.VISIBLE(llLoading);
        txtTitle=findViewById(R.id.txt_title);
        txtTitle.setText(name);
        rvQuote=findViewById(R.id.rv_quote);
        ImageView imgBack=findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unsubscribes with the stored connection id before closing, so the server stops
                // pushing this instrument's queue.
                wSViewModel.callUnsubscribeQueue(G.QUEUE_ID,isin,token);
                finish();
            }
        });
        Button btnFullQueue=findViewById(R.id.btn_full_queue);
        btnFullQueue.setVisibility(View.GONE);
        initQuoteAdapter();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The unsubscribe call still runs after super has started finishing the activity.
        wSViewModel.callUnsubscribeQueue(G.QUEUE_ID,isin,token);
    }
    /**
     * Builds one row per index up to the longer of the two lists, on AsyncTask's background
     * executor. For example, 3 buy entries and 1 sell entry give 3 rows; rows 1 and 2 get zero
     * sell fields and spv false.
     */
    private void updateViews(List<FullQueueModel.Buy> buy, List<FullQueueModel.Sell> sell){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if(buy!=null && sell!=null){
                    try{
                    int buySize=0;
                    int sellSize=0;
                        // Each size comes from its parameter, but only when the matching field is
                        // non-null; otherwise that side counts as 0 rows.
                        if(buyQueue!=null){
                            buySize=buy.size();
                        }
                        if(sellQueue!=null){
                            sellSize=sell.size();
                        }
                    ArrayList<BestLimitModel> fullQueue=new ArrayList<>();

                    if(buySize>sellSize){
                        for(int i=0;i<buySize;i++){
                            BestLimitModel bestLimitModel=new BestLimitModel();
                            bestLimitModel.boc=buy.get(i).c;
                            // intValue drops any fractional part of the price, so a price such as
                            // 1250.7 becomes 1250.
                            bestLimitModel.bp=buy.get(i).p.intValue();
                            bestLimitModel.bv=buy.get(i).v;
                            bestLimitModel.bpv=buy.get(i).pv;

                            if(sell.size()>i){
                                bestLimitModel.soc=sell.get(i).c;
                                bestLimitModel.sp=sell.get(i).p.intValue();
                                bestLimitModel.sv=sell.get(i).v;
                                bestLimitModel.spv=sell.get(i).pv;
                            }else{
                                bestLimitModel.soc=0;
                                bestLimitModel.sp=0;
                                bestLimitModel.sv=0;
                                bestLimitModel.spv=false;
                            }
                            fullQueue.add(bestLimitModel);
                        }
                    }else if(sellSize>buySize){
                        for(int i=0;i<sellSize;i++){
                            BestLimitModel bestLimitModel=new BestLimitModel();
                            if(buy.size()>i){
                                bestLimitModel.boc=buy.get(i).c;
                                bestLimitModel.bp=buy.get(i).p.intValue();
                                bestLimitModel.bv=buy.get(i).v;
                                bestLimitModel.bpv=buy.get(i).pv;
                            }else{
                                bestLimitModel.boc=0;
                                bestLimitModel.bp=0;
                                bestLimitModel.bv=0;
                                bestLimitModel.bpv=false;
                            }
                            bestLimitModel.soc=sell.get(i).c;
                            bestLimitModel.sp=sell.get(i).p.intValue();
                            bestLimitModel.sv=sell.get(i).v;
                            bestLimitModel.spv=sell.get(i).pv;
                            fullQueue.add(bestLimitModel);
                        }
                    }else if(sellSize==buySize){
                        for(int i=0;i<buySize;i++){
                            BestLimitModel bestLimitModel=new BestLimitModel();
                            bestLimitModel.boc=buy.get(i).c;
                            bestLimitModel.bp=buy.get(i).p.intValue();
                            bestLimitModel.bv=buy.get(i).v;
                            bestLimitModel.bpv=buy.get(i).pv;

                            bestLimitModel.soc=sell.get(i).c;
                            bestLimitModel.sp=sell.get(i).p.intValue();
                            bestLimitModel.sv=sell.get(i).v;
                            bestLimitModel.spv=sell.get(i).pv;
                            fullQueue.add(bestLimitModel);
                        }
                    }
                    // The rows are handed back to the main thread, where the adapter and fullQueue
                    // are changed together.
                    updateList(fullQueue);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void initQuoteAdapter(){
        // The guard keeps the adapter from being rebuilt; the first list given to it holds 50 null
        // entries.
        if(quoteAdapter==null){
            ArrayList<BestLimitModel> list=new ArrayList<>();
            for(int i=0;i<50;i++){
                list.add(null);
            }
            quoteAdapter = new FullQueueDiffAdapter(new OnItemListener() {
                @Override
                public void onItemClick(String orderId, int orderStatus,String type) {
                    try {

                        long volume = 0;
                        int price = 0;
                        // orderStatus is used as the row index. The price is taken from the tapped
                        // row, and the volume adds up that side's volumes from row 0 to the tapped
                        // row. For example, buy volumes 100, 200 and 50 with row 2 tapped give
                        // volume 350 and the price of row 2.
                        if(type.equals("buy")){
                            price=(int)fullQueue.get(orderStatus).bp;
                            for(int i=orderStatus;i>=0;i--){
                                volume+=fullQueue.get(i).bv;
                            }
                        }else{
                            price=(int)fullQueue.get(orderStatus).sp;
                            for(int i=orderStatus;i>=0;i--){
                                volume+=fullQueue.get(i).sv;
                            }
                        }
                        // The caller receives type, price and volume as strings in a HashMap under
                        // "data", with RESULT_OK, and the activity closes.
                        HashMap<String,String> map=new HashMap<>();
                        map.put("type",type);
                        map.put("price",String.valueOf(price));
                        map.put("volume",String.valueOf(volume));
                        Intent intent=new Intent();
                        intent.putExtra("data",map);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onItemSelect(int position) {

                }
            });
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
            rvQuote.setAdapter(quoteAdapter);
            rvQuote.setLayoutManager(layoutManager);
            quoteAdapter.submitNewList(list);
        }
    }

    private void updateList(ArrayList<BestLimitModel> list){
        // The post runs on the main looper, so the adapter is only touched on the UI thread.
        // fullQueue is replaced in the same step, so click indexes match the rows shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try{
                    fullQueue=list;
                    quoteAdapter.submitNewList(list);
                }catch (Exception e){}
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callbacks through which the buy queue service delivers each new buy list.
     */
    public interface SignalRQueueBuyInterface{
        void onCompleted(ArrayList<FullQueueModel.Buy> topTen);
    }
    /**
     * Callbacks through which the sell queue service delivers each new sell list.
     */
    public interface SignalRQueueSellInterface{
        void onCompleted(ArrayList<FullQueueModel.Sell> topTen);
    }

}
