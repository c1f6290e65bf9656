/*
 * Shows a two-sided order queue, with buy and sell levels side by side, for the instrument whose
 * isin comes in the fragment arguments. Once a login response arrives, it asks the web service for
 * a full queue snapshot and starts the buy and sell SignalR services. Each of these sources
 * replaces buyQueue or sellQueue and calls updateViews, which merges both sides row by row on a
 * background thread and hands the rows to updateList for the adapter. The SignalR connection id is
 * kept in G.QUEUE_ID and used to subscribe this isin, and a "disconnected" status resets the queue
 * clients. Tapping a row sends its price and the volume summed from the top row down to it to the
 * shared HomeViewModel.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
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
import ir.alvevia.app.models.StockModel;
import ir.alvevia.app.ui.adapter.FullQueueDiffAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.HomeViewModel;
import ir.alvevia.app.ui.viewmodels.SignalRViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.HomeActivity;
import ir.alvevia.app.utils.CreateStockModelTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FullQueueFragment extends Fragment {


    private View view;
    private HomeViewModel homeViewModel;
    private WebServiceViewModel wSViewModel;
    private SignalRViewModel signalRViewModel;
    private RecyclerView rvQuote;
    private FullQueueDiffAdapter quoteAdapter;
    private ArrayList<FullModel.Bl> quoteList;
    private StockModel stockModel;
    private TextView txtTitle;
    private LiveData<List<StockModel>> getStockModelLiveData;
    private Observer<List<StockModel>> getStockModelObserver;
    private CreateStockModelTest createStockModel;
    private ArrayList<BestLimitModel> fullQueue;
    private String isin = "";
    private String token;
    private ArrayList<FullQueueModel.Buy> buyQueue;
    private ArrayList<FullQueueModel.Sell> sellQueue;
    private LinearLayout llLoading;
    /**
     * Set when the arguments carry no "isin"; onCreateView then inflates the layout but skips
     * views and view models, so nothing is loaded.
     */
    private boolean shouldBeClosed = false;

    /**
     * Connection status strings shared by both SignalR services; only "disconnected" is acted on
     * below.
     */
    private MutableLiveData<String> signalRQueueLiveData = new MutableLiveData<>();
    /**
     * Connection ids posted by the SignalR services; each id triggers a queue subscription below.
     */
    private MutableLiveData<String> signalRQueueConnectionIdLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null && extras.getString("isin") != null) {
            isin = extras.getString("isin");
        } else {
            shouldBeClosed = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_full_quote, container, false);
        if (!shouldBeClosed) {
            initViews();
            initViewModels();
        }
        return view;
    }

    private void initViewModels() {
        // Comes from the host activity, so this fragment must be hosted by HomeActivity or the
        // cast throws ClassCastException.
        homeViewModel = ((HomeActivity) requireActivity()).homeViewModel;
        wSViewModel = new ViewModelProvider(this).get(WebServiceViewModel.class);
        signalRViewModel = new ViewModelProvider(this).get(SignalRViewModel.class);

        // Each callback stores its own side and redraws with the last known other side, so a buy
        // update keeps the current sell rows; a side not yet received is null, which updateViews
        // treats as empty.
        SignalRBuyQueueService buyService = new SignalRBuyQueueService((response -> {
            buyQueue = response;

            updateViews(buyQueue, sellQueue);
        }), signalRQueueConnectionIdLiveData, signalRQueueLiveData);
        SignalRSellQueueService sellService = new SignalRSellQueueService((response -> {
            sellQueue = response;

            updateViews(buyQueue, sellQueue);
        }), signalRQueueConnectionIdLiveData, signalRQueueLiveData);

        // Every network call waits for this token. If G.QUEUE_ID already holds an id from an
        // earlier connection, the subscription is sent at once instead of waiting for a new id.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginModel -> {
            if (loginModel != null) {
                token = loginModel.token;
                wSViewModel.fullQueue(token, isin);
                buyService.main(token, isin);
                sellService.main(token, isin);

                if (G.QUEUE_ID != null && G.QUEUE_ID.length() > 0) {
                    wSViewModel.callSubscribeQueue(G.QUEUE_ID, isin, token);
                }
            }
        });

        // The snapshot seeds both sides, so later single-side SignalR updates are merged against
        // it.
        wSViewModel.fullQueueResponse().observe(getViewLifecycleOwner(), fullQueueModel -> {
            if (fullQueueModel != null) {
                buyQueue = new ArrayList<>(fullQueueModel.buy);
                sellQueue = new ArrayList<>(fullQueueModel.sell);

                updateViews(fullQueueModel.buy, fullQueueModel.sell);
            }


        });

        // The result comes back through the getLoginResponse observer above, which starts the
        // snapshot and SignalR flow.
        wSViewModel.callLogin("", "", 0, "",
                "", false, false);

        wSViewModel.getSubscribeQueueError().observe(getViewLifecycleOwner(), error -> {

        });
        wSViewModel.getSubscribeQueueResponse().observe(getViewLifecycleOwner(), response -> {

        });
        // A new id overwrites the global G.QUEUE_ID, which later instances reuse, and subscribes
        // this isin with the current token.
        signalRQueueConnectionIdLiveData.observe(getViewLifecycleOwner(), id -> {

            if (id != null) {
                Log.d("queue connectionID", id);

                G.QUEUE_ID = id;
                wSViewModel.callSubscribeQueue(id, isin, token);

            } else {
                Log.d("queue connectionID", "null");
            }
        });

        signalRQueueLiveData.observe(getViewLifecycleOwner(), s -> {

            if ("disconnected".equals(s)) {
                try {

                    // The id LiveData is passed along, so an id posted there after the reset
                    // reaches the observer above, which subscribes again.
                    SignalRClient.Companion.resetQueueClients(token, signalRQueueConnectionIdLiveData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void initViews() {
        rvQuote = view.findViewById(R.id.rv_quote);
        initQuoteAdapter();
    }

    /**
     * Row count is the longer side; with 3 buy and 5 sell levels there are 5 rows, and rows 3 and
     * 4 carry only sell fields while their buy fields keep BestLimitModel defaults.
     */
    private void updateViews(List<FullQueueModel.Buy> bl, List<FullQueueModel.Sell> sl) {
        // Rows are built off the main thread. fullQueue is replaced on the main thread once the
        // rows are complete, and the click handler reads it from the main thread.
        AsyncTask.execute(() -> {
            try {
                int buySize = bl != null ? bl.size() : 0;
                int sellSize = sl != null ? sl.size() : 0;
                int maxLength = Math.max(buySize, sellSize);
                ArrayList<BestLimitModel> rows = new ArrayList<>();

                for (int x = 0; x < maxLength; x++) {
                    BestLimitModel model = new BestLimitModel();

                    if (bl != null && x < bl.size()) {
                        model.boc = bl.get(x).c;
                        // intValue drops any fraction, so a price of 1234.9 becomes 1234.
                        model.bp = bl.get(x).p.intValue();
                        model.bv = bl.get(x).v;
                        model.bpv = bl.get(x).pv;
                    }

                    if (sl != null && x < sl.size()) {
                        model.soc = sl.get(x).c;
                        model.sp = sl.get(x).p.intValue();
                        model.sv = sl.get(x).v;
                        model.spv = sl.get(x).pv;
                    }

                    rows.add(model);
                }

                // The finished rows go to updateList, which installs them on the main thread.
                updateList(rows);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initQuoteAdapter() {
        // When the view is recreated, the else branch attaches the existing adapter to the new
        // RecyclerView with a fresh layout manager, keeping the last list shown.
        if (quoteAdapter == null) {
            // Fifty null placeholder rows fill the list until the first real queue arrives. The
            // null check makes the adapter and placeholders get created only once.
            ArrayList<BestLimitModel> list = new ArrayList<>(Collections.nCopies(50, null));
            quoteAdapter = new FullQueueDiffAdapter(new OnItemListener() {
                @Override
                public void onItemSelect(int position) {

                }

                @Override
                public void onItemClick(String code, int position, String type) {
                    try {
                        double price = 0;
                        long volume = 0;

                        // Any type other than "buy" is handled as the sell side.
                        if ("buy".equals(type)) {
                            // Before the first real list is posted, fullQueue is null, so the
                            // exception is caught below and the tap does nothing.
                            price = (int) fullQueue.get(position).bp;
                            // Volume adds every level from row 0 through the tapped row; with bv
                            // of 100, 200 and 300, tapping row 2 gives 600.
                            for (int i = position; i >= 0; i--) {
                                volume += fullQueue.get(i).bv;

                            }
                        } else {
                            price = (int) fullQueue.get(position).sp;
                            for (int i = position; i >= 0; i--) {
                                volume += fullQueue.get(i).sv;

                            }
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", type);
                        map.put("price", String.valueOf((int) price));
                        map.put("volume", String.valueOf(volume));

                        // The values go over as strings under the keys "type", "price" and
                        // "volume", with price already cut to an int.
                        homeViewModel.onPriceChange(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            rvQuote.setLayoutManager(new LinearLayoutManager(getContext()));
            rvQuote.setAdapter(quoteAdapter);

            quoteAdapter.submitNewList(list);
        } else {
            rvQuote.setLayoutManager(new LinearLayoutManager(getContext()));
            rvQuote.setAdapter(quoteAdapter);
        }
    }

    private void updateList(ArrayList<BestLimitModel> newList) {
        // Posting to the main looper sets fullQueue and submits the list in one step on the thread
        // where clicks read it.
        new Handler(Looper.getMainLooper()).post(() -> {
            fullQueue = newList;
            try {
                quoteAdapter.submitNewList(newList);
            } catch (Exception e) {
            }
        });
    }


}
