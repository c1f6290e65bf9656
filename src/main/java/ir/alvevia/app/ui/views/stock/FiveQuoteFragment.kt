/*
 * Shows a five-level order book for one instrument, identified by the "isin" argument that
 * newInstance stores. onCreate reads that argument. onViewCreated then binds the RecyclerView and
 * subscribes to the CreateStockModelTest live data. Each accepted update stores the first model,
 * builds an ordered list padded with nulls off the main thread, and hands it to the adapter. Taps
 * on price or volume cells send a map to HomeViewModel.onPriceChange, and so does a positive price
 * returned from FullQueueActivity.
 */
package ir.alvevia.app.ui.views.stock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.R
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.adapter.FiveQuoteAdapter
import ir.alvevia.app.ui.interfaces.OnTextTransferListener
import ir.alvevia.app.ui.interfaces.QuuoteItemListener
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.utils.Calculator
import ir.alvevia.app.utils.CreateStockModelTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FiveQuoteFragment : Fragment() {
    /**
     * Set in onCreate when the arguments carry no "isin", so onViewCreated skips both view binding
     * and observing.
     */
    private var shouldBeClosed = false
    private var homeViewModel: HomeViewModel? = null
    private var getStockModelObserver: Observer<List<StockModel>>? = null
    private var getStockModelLiveData: LiveData<List<StockModel>>? = null
    private var isin = ""

    private var quoteAdapter: FiveQuoteAdapter? = null
    private var rvQuote: RecyclerView? = null
    private var stockModel: StockModel? = null
    /**
     * Rows the click handler reads by the index the adapter reports, so it must stay in the same
     * order as the rows the adapter shows.
     */
    var quoteList = ArrayList<FullModel.Bl?>()
    private var fragmentView: View? = null
    var listeners: OnTextTransferListener? = null
    /**
     * Throttle flag that lets at most one model through per 1500 ms window; emissions arriving
     * while it is true are dropped, not queued.
     */
    private var updating = false
    private var createStockModel: CreateStockModelTest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        val isinArg = args?.getString("isin")
        if (isinArg != null) {
            isin = isinArg
        } else {
            shouldBeClosed = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        fragmentView = inflater.inflate(R.layout.fragment_five_quote, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("five quote", "on view created")
        if (!shouldBeClosed) {
            initViews()
            initViewModels()
        }
    }

    private fun initViewModels() {
        // The host must be HomeActivity, otherwise this cast throws ClassCastException.
        val activity = requireActivity() as HomeActivity
        homeViewModel = activity.homeViewModel
        createStockModel = CreateStockModelTest.getInstance()
        val array = arrayListOf(isin)
        createStockModel?.getStockModel(array, "single")
        getStockModelLiveData = createStockModel?.getStockModelLiveData()
        getStockModelObserver = Observer { stockModelFromServer ->
            try {
                if (!updating) {
                    updating = true
                    // Only the first model in the emitted list is used.
                    this.stockModel = stockModelFromServer[0]
                    Log.d("updating", "update from five")
                    updateViews()
                    // Clears the throttle on the main looper 1500 ms later, so the next emission
                    // after that window is applied.
                    Handler(Looper.getMainLooper()).postDelayed({
                        updating = false
                    }, 1500)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        // Bound to viewLifecycleOwner, so delivery stops with the view even before onDestroyView
        // removes the observer explicitly.
        getStockModelLiveData?.observe(viewLifecycleOwner, getStockModelObserver!!)
    }

    private fun initViews() {
        if (fragmentView != null) {
            rvQuote = fragmentView!!.findViewById(R.id.rv_quote)

            fragmentView!!.findViewById<TextView>(R.id.btn_full_queue).setOnClickListener {
                // Until the first model arrives the button does nothing, since the extras come
                // from that model.
                val model = stockModel ?: return@setOnClickListener
                val intent = Intent(activity, FullQueueActivity::class.java)

                intent.putExtra("isin", model.full.i.isin)
                intent.putExtra("name", model.full.i.s)
                // The reply from FullQueueActivity is handled by resultLauncher below.
                resultLauncher.launch(intent)
            }
        }

        initQuoteAdapter()
    }

    private fun updateViews() {
        // The list is built on the IO dispatcher, while quoteList is only replaced on Main, where
        // the adapter and the click handler also read it.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val modifiedList = ArrayList<FullModel.Bl?>()
                // Place each level at the position given by its row number (1..5)
                stockModel?.full?.bl?.let {
                    for (item in it) {
                        when (item.r) {
                            1 -> modifiedList.add(0, item)
                            2 -> modifiedList.add(1, item)
                            3 -> modifiedList.add(2, item)
                            4 -> modifiedList.add(3, item)
                            5 -> modifiedList.add(4, item)
                        }
                    }
                }
                // Pads so the adapter gets at least five rows; with only rows 1 and 2 present the
                // result is [r1, r2, null, null, null].
                while (modifiedList.size < 5) {
                    modifiedList.add(null)
                }
                withContext(Dispatchers.Main) {
                    this@FiveQuoteFragment.quoteList.clear()
                    this@FiveQuoteFragment.quoteList.addAll(modifiedList)
                    this@FiveQuoteFragment.updateList()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun initQuoteAdapter() {
        if (quoteAdapter == null) {
            // Five empty rows shown before any data arrives; this list is separate from the
            // quoteList field.
            val quoteList = arrayListOf<FullModel.Bl?>(null, null, null, null, null)

            this.quoteAdapter = FiveQuoteAdapter(this.stockModel, requireContext(), quoteList, object : QuuoteItemListener {
                override fun onItemClick(itemType: String, index: Int, sellOrBuy: String, root: View) {
                    try {
                        val item = this@FiveQuoteFragment.quoteList.getOrNull(index)
                            ?: return
                        val map = HashMap<String, String>()

                        if (itemType == "price") {
                            // A price tap sends the buy or sell price of that level as the price,
                            // with volume "0".
                            val price: Number? = if (sellOrBuy == "buy") item.bp else item.sp
                            map["type"] = sellOrBuy
                            map["price"] = price.toString()
                            map["volume"] = "0"
                        } else {
                            // A volume tap sums that side's volumes from the tapped level up to
                            // level one; tapping index 2 with buy volumes 100, 200, 300 sends 600.
                            // Null rows count as 0.
                            var cumulative: Long = 0
                            for (i in index downTo 0) {
                                val listItem = this@FiveQuoteFragment.quoteList[i]
                                val volume: Number = if (sellOrBuy == "buy") listItem?.bv ?: 0 else listItem?.sv ?: 0
                                cumulative += volume.toLong()
                            }

                            map["type"] = sellOrBuy
                            map["price"] = "0"
                            map["volume"] = cumulative.toString()
                        }

                        homeViewModel?.onPriceChange(map)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onItemSelect(index: Int) {

                }
            }, 1)

            rvQuote?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = quoteAdapter
            }
        }
    }

    internal fun updateList() {
        // Runs on the raw levels from the model before the adapter receives the new model and
        // list.
        Calculator.getInstance().percentage(stockModel?.full?.bl ?: emptyList())

        // Posted to the main looper, so the adapter update runs on a later loop pass than the
        // caller; exceptions here are swallowed without logging.
        Handler(Looper.getMainLooper()).post {
            try {
                quoteAdapter?.apply {
                    setStockModel(this@FiveQuoteFragment.stockModel)
                    setDataSource(this@FiveQuoteFragment.quoteList)
                }
            } catch (ex: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("five quote", "on destroy")
        try {
            // Detaches the observer and drops the view and adapter references so nothing keeps the
            // destroyed view alive; a fresh view rebuilds them in initViews and initQuoteAdapter.
            getStockModelLiveData?.removeObserver(getStockModelObserver!!)

            createStockModel = null
            fragmentView = null
            rvQuote = null
            quoteAdapter = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Registered in a property initializer, so it exists before the fragment is started, as the
     * Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            var price = 0
            if (result?.resultCode == Activity.RESULT_OK) {
                try {
                    val data = result.data?.getSerializableExtra("data") as? HashMap<String, String>
                    // The price must parse as an Int: "1200" passes, while "1200.5" or a missing
                    // key becomes 0 and the result is ignored.
                    price = data?.get("price")?.toIntOrNull() ?: 0
                    if (price > 0 && data != null) {
                        homeViewModel?.onPriceChange(data)
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
    companion object {
        /**
         * Puts the isin under the key that onCreate reads; a fragment created without it shows no
         * data.
         */
        fun newInstance(isin: String): FiveQuoteFragment {
            val fragment = FiveQuoteFragment()
            val args = Bundle()
            args.putString("isin", isin)
            fragment.arguments = args
            return fragment
        }
    }
}
