/*
 * Shows a portfolio performance screen built from web-service responses that arrive through a
 * shared WebServiceViewModel. Observers are registered in onCreate, and onCreateView then starts a
 * login call. The login response stores the token and fires three portfolio requests, and each
 * response is summed on an IO coroutine before the totals are written to views on the main thread.
 * The aggregate response also fills a paged list for the RecyclerView, which grows by pageSize
 * rows each time the NestedScrollView reaches its bottom. A companion factory hands out one shared
 * instance until that instance is destroyed.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioPro

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.models.LastPortfolioModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.StockDividendTransactionsModel
import ir.alvevia.app.ui.adapter.CustomerDailyProfitLossAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PortfolioPerformanceFragment : Fragment() {

    /**
     * Set only by the login observer, and read with !! by callPortfolioPerformanceServices, so the
     * portfolio requests must follow a login response.
     */
    private var token: String? = null

    private var rvSnack: RecyclerView? = null
    private var tvName: TextView? = null
    private var rvPortfolio: RecyclerView? = null
    private var messageQueue: ArrayList<HashMap<String, String>>? = null
    internal lateinit var tvProfitWorth: TextView
    internal lateinit var tvSymbols: TextView

    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null
    private var flFrame: FrameLayout? = null
    private var llParent: LinearLayout? = null
    private lateinit var llLoading: LinearLayout
    internal lateinit var tvSymbolCountPerformance: TextView
    internal lateinit var tvSellFinalPrice: TextView
    internal lateinit var tvPerformance: TextView
    internal lateinit var tvRoiPerformance: TextView
    internal lateinit var tvSymbolCount: TextView
    internal lateinit var tvFinalPrice: TextView
    internal lateinit var tvProfitLossWorth: TextView
    internal lateinit var tvRoi: TextView


    private lateinit var customerDPLAggregateLiveData: MutableLiveData<CustomerDPLAggregateModel>
    private lateinit var customerDPLAggregateObserver: Observer<CustomerDPLAggregateModel>

    private lateinit var stockDividendProfitLossLiveData: MutableLiveData<StockDividendTransactionsModel>
    private lateinit var stockDividendProfitLossObserver: Observer<StockDividendTransactionsModel>

    private lateinit var lastPortfolioLiveData: MutableLiveData<List<LastPortfolioModel>>
    private lateinit var lastPortfolioObserver: Observer<List<LastPortfolioModel>>

    private lateinit var loginLiveData: LiveData<LoginModel>
    private lateinit var getLoginObserver: Observer<LoginModel>

    private lateinit var rootView: View
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Number of rows added to limitedDPLList per page, both for the first fill and for each scroll
     * to the bottom.
     */
    var pageSize = 10
    /**
     * Count of pages shown so far; loadNextDataFromApi raises it before computing the new row
     * limit, and onDestroyView sets it back to 1.
     */
    private var page = 1

    private var customerDailyProfitLossAdapter: CustomerDailyProfitLossAdapter? = null
    /**
     * Keeps the last portfolio response list so onDestroyView can clear it.
     */
    internal var lastPortfo: MutableList<LastPortfolioModel>? = null
    /**
     * Guards against starting a second page load while a bottom-scroll event is still being
     * handled.
     */
    private var mIsLoading: Boolean = false

    /**
     * Full aggregate result list; paging copies rows from here into limitedDPLList.
     */
    var customerDPLList: List<CustomerDPLAggregateModel.Result> = ArrayList()
    /**
     * The prefix of customerDPLList that the adapter displays; it is appended in place, so the
     * adapter keeps the same list object.
     */
    val limitedDPLList = ArrayList<CustomerDPLAggregateModel.Result>()
    val textFormatter = TextFormatter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered here, before any view exists, and use the fragment as lifecycle
        // owner, so they outlive each view.
        initViewModel()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_portfolio_performance, container, false)

        // The start date is a fixed Persian calendar date converted to Gregorian, and the end date
        // is today's Persian date converted the same way; both are passed to the date-ranged
        // requests.
        startDate = PersianDate().convertToGregorianDate(13, 5, 1399)
        endDate =
            PersianDate().convertToGregorianDate(
                PersianDate().todayDatePersianWhole().shDay,
                PersianDate().todayDatePersianWhole().shMonth,
                PersianDate().todayDatePersianWhole().shYear
            )
        // Views must be bound before callLoginService, which makes llLoading visible.
        initView(rootView)
        callLoginService()
        return rootView


    }

    private fun initViewModel() {
        // The one view model instance holds both the request methods and the LiveData that the
        // observers below read.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)


        // run first service
        loginLiveData = wSViewModel.loginResponse
        // Every login response starts the portfolio requests again with the new token.
        getLoginObserver = Observer { loginModel: LoginModel ->
            token = loginModel.token
            // run other services after login service
            callPortfolioPerformanceServices()
        }
        loginLiveData.observe(this, getLoginObserver)

        customerDPLAggregateLiveData = wSViewModel.customerDPLAggregateResponse()
        customerDPLAggregateObserver = Observer { customerDPLAggregateModel ->

            // show response
            Log.i("view model 2", "response")
            // Summing runs on an IO coroutine from a new scope, and every view write is moved to
            // Dispatchers.Main with withContext.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Totals over all result rows are the summed trades, bookCost and pl; pl is
                    // shown as the performance amount.
                    var symbCountPerform = 0.0
                    var sellPriceTodayPerform = 0.0
                    var perform = 0.0
                    customerDPLList = customerDPLAggregateModel.result
                    for (i in 0 until customerDPLAggregateModel.result.size) {
                        symbCountPerform += customerDPLAggregateModel.result[i].trades
                        sellPriceTodayPerform += customerDPLAggregateModel.result[i].bookCost
                        perform += customerDPLAggregateModel.result[i].pl
                    }
                    withContext(Dispatchers.Main) {
                        tvSymbolCountPerformance.text =
                            textFormatter.addThousandSeparatorDouble(symbCountPerform)
                        tvSellFinalPrice.text =
                            textFormatter.addThousandSeparatorDouble(sellPriceTodayPerform)


                        // signum keeps the sign, so a gain smaller than one unit is not coloured red.
                        checkColor(Math.signum(perform).toLong(), tvPerformance)
                        // The minus sign is stripped from the text, so the sign is shown only by
                        // the colour from checkColor.
                        tvPerformance.text =
                            textFormatter.addThousandSeparatorDouble(perform).replace("-", "")

                        // ROI percent is total pl over total bookCost, e.g. pl 500 on bookCost
                        // 10,000 gives 5.00. A zero bookCost leaves the ROI at 0.
                        val roiPerf = if (sellPriceTodayPerform != 0.0) (perform / sellPriceTodayPerform) * 100 else 0.0
                        // Math.signum maps the ROI to -1, 0 or 1 before the Long conversion, e.g.
                        // 0.4 gives 1 and is not coloured red, while -0.4 gives -1.
                        checkColor(Math.signum(roiPerf).toLong(), tvRoiPerformance)
                        tvRoiPerformance.text =
                            String.format("%.2f", roiPerf)
                                .replace("-", "")
                    }
                    // Only the first pageSize rows are copied, e.g. with pageSize 10 and 25
                    // results rows 0 to 9 are added; with 7 results all 7 are added.
                    for (i in 0 until customerDPLList.size) {
                        if (i < pageSize) {
                            limitedDPLList.add(customerDPLList[i])
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // The adapter is built or refreshed only after limitedDPLList holds the
                        // first page.
                        initLastPortfolioAdapter()
                    }

                } catch (e: Exception) {
                    // On failure the loading indicator is still hidden so it does not stay on
                    // screen.
                    Log.e("view model 2", "aggregate response processing failed", e)
                    withContext(Dispatchers.Main) {
                        VisibilityHelper.GONE(llLoading)
                    }
                }
            }
        }

        customerDPLAggregateLiveData.observe(this, customerDPLAggregateObserver)

        stockDividendProfitLossLiveData = wSViewModel.stockDividendProfitLossResponse()
        stockDividendProfitLossObserver = Observer { stockDividendTransactionsModel ->

            // show response
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // This sum is a Long, so large totals do not wrap around.
                    var currentTotalProfLoss = 0L
                    // Sums totalPrice across all dividend transactions; the row count is shown
                    // separately as the symbol count.
                    for (i in 0 until stockDividendTransactionsModel.result.size) {
                        currentTotalProfLoss += stockDividendTransactionsModel.result[i].totalPrice
                    }
                    withContext(Dispatchers.Main) {
                        tvSymbols.text = stockDividendTransactionsModel.result.size.toString()
                        // The raw total is passed, so a zero or negative total turns the text red.
                        checkColor(currentTotalProfLoss.toLong(), tvProfitWorth)
                        tvProfitWorth.text =
                            textFormatter.addThousandSeparatorDouble(currentTotalProfLoss.toDouble())
                                .replace("-", "")
                    }
                } catch (e: Exception) {
                    // A failure is only logged, so the views keep whatever text they had before.
                    Log.d("debug", "Ooops:connectionError")
                }
            }
        }
        stockDividendProfitLossLiveData.observe(this, stockDividendProfitLossObserver)

        lastPortfolioLiveData = wSViewModel.lastPortfolioResponse()
        lastPortfolioObserver = Observer { lastPortfolioList ->

            // show response
            CoroutineScope(Dispatchers.IO).launch {
                // The reference is kept in lastPortfo so onDestroyView can clear it.
                lastPortfo = lastPortfolioList as MutableList<LastPortfolioModel>
                try {
                    var totalPrice = 0.0
                    var totalRemainVolume = 0.0
                    var roi = 0.0
                    for (i in lastPortfolioList.indices) {
                        // Cost basis is remainVolume times buyAvgPrice for each row, e.g. 100
                        // shares at 200 add 20,000; totalRemainVolume collects totalProfitOrLoss,
                        // not volumes.
                        totalPrice += lastPortfolioList[i].remainVolume * lastPortfolioList[i].buyAvgPrice
                        totalRemainVolume += lastPortfolioList[i].totalProfitOrLoss
                    }
                    // ROI percent is total profit or loss over cost basis, e.g. 1,000 on 20,000
                    // gives 5.00. An empty list has no cost basis and leaves the ROI at 0.
                    if (totalPrice != 0.0) roi += ((totalRemainVolume / totalPrice) * 100)

                    withContext(Dispatchers.Main) {
                        // The symbol count is the number of rows in the last portfolio response.
                        tvSymbolCount.text = lastPortfolioList.size.toString()
                        tvFinalPrice.text = textFormatter.addThousandSeparatorDouble(totalPrice)
                        checkColor(Math.signum(totalRemainVolume).toLong(), tvProfitLossWorth)
                        tvProfitLossWorth.text =
                            textFormatter.addThousandSeparatorDouble(totalRemainVolume)
                                .replace("-", "")

                        checkColor(Math.signum(roi).toLong(), tvRoi)
                        tvRoi.text =
                            String.format("%.2f", roi).replace("-", "")
                    }

                } catch (e: Exception) {
                    Log.d("debug", "Ooops:connectionError")
                }
            }
        }
        lastPortfolioLiveData.observe(this, lastPortfolioObserver)
    }

    /**
     * Called on the main thread after the first page is in limitedDPLList; it hides the loading
     * indicator and binds or refreshes the list.
     */
    internal fun initLastPortfolioAdapter() {
        Log.i("page sizes", limitedDPLList.size.toString())
        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }
        // The adapter is created once per view and bound to rvPortfolio with a vertical
        // LinearLayoutManager; later calls only pass the same list again through setDataSource.
        if (customerDailyProfitLossAdapter == null) {
            customerDailyProfitLossAdapter =
                CustomerDailyProfitLossAdapter(limitedDPLList, object :
                    OnItemListener {
                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                    }
                    override fun onItemSelect(position: Int) {

                    }
                })
            val portfoAdapter = customerDailyProfitLossAdapter
            val mLayoutManager = LinearLayoutManager(context)
            rvPortfolio!!.adapter = portfoAdapter
            rvPortfolio!!.layoutManager = mLayoutManager
        } else {
            customerDailyProfitLossAdapter!!.setDataSource(limitedDPLList)
        }
    }

    /**
     * Adds the next page of aggregate rows to the displayed list and tells the adapter only about
     * the inserted range.
     */
    private fun loadNextDataFromApi() {

        try {
            page++
            Handler().postDelayed({ mIsLoading = false }, 200)
            // The size before appending is the start position for notifyItemRangeInserted.
            val itemCount =
                limitedDPLList.size
            Log.d("page", "$page ${limitedDPLList.size}")
            if (limitedDPLList.size < customerDPLList.size) {
                // The new limit is page times pageSize, capped at the full size: with 25 rows and
                // 10 shown, page 2 gives min(20, 25) = 20 and adds rows 10 to 19; page 3 gives 25
                // and adds rows 20 to 24.
                val currentPageLimit = minOf(page * pageSize, customerDPLList.size)
                for (i in limitedDPLList.size until currentPageLimit) {
                    limitedDPLList.add(customerDPLList[i])
                }
                // Inserts are reported by range, so rows already shown are not rebound.
                customerDailyProfitLossAdapter!!.notifyItemRangeInserted(
                    itemCount,
                    limitedDPLList.size - itemCount
                )
            }

        } catch (e: Exception) {
            // Any failure, including a null adapter at the !!, is printed and the page stays
            // advanced.
            e.printStackTrace()

        }
    }

    private fun callLoginService() {
        // The loading indicator stays visible until the aggregate response is handled.
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * Issues three independent requests; each result comes back through its own observer
     * registered in initViewModel, in whatever order they finish.
     */
    private fun callPortfolioPerformanceServices() {
        //portfolio
        wSViewModel.stockDividendProfitLoss(token!!, startDate, endDate)
        wSViewModel.lastPortfolio(token!!)
        wSViewModel.customerDailyProfitLossAggregate(token!!, startDate, endDate)

    }

    /**
     * Binds the views the observers write to, and installs the scroll listener that drives paging.
     */
    private fun initView(rootView: View) {
        llLoading = rootView.findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading)
        tvSymbolCountPerformance = rootView.findViewById(R.id.tv_symbol_count_performance)
        tvSellFinalPrice = rootView.findViewById(R.id.tv_sell_final_price)
        tvPerformance = rootView.findViewById(R.id.tv_performance)
        tvRoiPerformance = rootView.findViewById(R.id.tv_roi_performance)

        tvSymbolCount = rootView.findViewById(R.id.tv_symbol_count)
        tvFinalPrice = rootView.findViewById(R.id.tv_final_price)
        tvProfitLossWorth = rootView.findViewById(R.id.tv_profit_loss_worth)
        tvRoi = rootView.findViewById(R.id.tv_roi)

        tvSymbols = rootView.findViewById(R.id.symbols)
        tvProfitWorth = rootView.findViewById(R.id.profit_worth)
        rvPortfolio = rootView.findViewById(R.id.rv_portfo)
        messageQueue = ArrayList()
        rvSnack = rootView.findViewById(R.id.rv_snack)
        tvName = rootView.findViewById(R.id.tv_name)

        tvDesc = rootView.findViewById(R.id.tv_desc)
        tvExchangeTitle = rootView.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = rootView.findViewById(R.id.tv_board_title)
        llParent = rootView.findViewById(R.id.ll_parent)
        flFrame = rootView.findViewById(R.id.fl_frame)

        val nestedScroll: NestedScrollView = rootView.findViewById(R.id.nested_scroll)
        // The listener only logs direction and top; paging is triggered solely at the exact bottom
        // position.
        nestedScroll.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (scrollY > oldScrollY) {
                Log.i("page", "Scroll DOWN")
            }
            if (scrollY < oldScrollY) {
                Log.i("page", "Scroll UP")

            }
            if (scrollY == 0) {
                Log.i("page", "TOP SCROLL")

            }
            // The bottom is reached when scrollY equals content height minus viewport height, e.g.
            // 3000 minus 1200 gives 1800.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                Log.i("page", "BOTTOM SCROLL")
                // mIsLoading is set before the load and cleared by the delayed post inside
                // loadNextDataFromApi.
                if (!mIsLoading) {
                    mIsLoading = true
                    loadNextDataFromApi()
                }
            }
        }
    }

    /**
     * Colours the text red only for zero or a negative value; for a positive value no colour is
     * set, so the view keeps its current colour.
     */
    internal fun checkColor(profitLoss: Long, tvTodayProfitLoss: TextView) {
        if (profitLoss <= 0) {
            tvTodayProfitLoss.setTextColor(
                G.context.resources
                    .getColor(R.color.error_red_dark)
            )

        }
    }

    /**
     * Resets paging state so a recreated view starts from page 1 with an empty displayed list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            Log.d("portfo per", "destroy called")
            lastPortfo?.clear()
            limitedDPLList.clear()
            page = 1
            // The adapter is dropped after being told the list is empty, so the next
            // initLastPortfolioAdapter builds a new one for the new RecyclerView; if no adapter
            // exists, the !! throws and the empty catch skips these two steps.
            customerDailyProfitLossAdapter!!.notifyDataSetChanged()
            customerDailyProfitLossAdapter = null
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared instance only if it is this fragment, so a newer instance is not
        // dropped.
        if (instance === this) instance = null
    }

    companion object Factory {

        /**
         * Holds the one fragment that newInstance hands out.
         */
        private var instance: PortfolioPerformanceFragment? = null

        /**
         * Returns the cached fragment if there is one; otherwise creates it, stores it and returns
         * it.
         */
        fun newInstance(): Fragment {
            return if (instance != null) {
                instance as Fragment
            } else {
                instance =
                    PortfolioPerformanceFragment()
                instance as Fragment
            }
        }
    }
}
