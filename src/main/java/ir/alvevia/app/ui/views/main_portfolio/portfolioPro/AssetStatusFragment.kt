/*
 * Shows a portfolio status page with a two-series asset chart covering the last three months,
 * total profit/loss and net worth figures, an ROI percentage and a paged holdings list. The work
 * runs as a chain of view-model calls. A login response supplies a token, and the token fetches
 * the asset history. The history observer requests the holdings list and draws the chart. The list
 * observer merges values from G.PORTFOLIO, computes ROI and fills the adapter. lastPortfolioList
 * holds every item, while limitedLastPortfolioList holds only the rows shown and grows by pageSize
 * whenever the scroll view reaches its bottom.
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
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.LastPortfolioModel
import ir.alvevia.app.ui.adapter.LastPortfolioAdapter
import ir.alvevia.app.ui.interfaces.FragmentCallbackListener
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.StockModelListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

class AssetStatusFragment() : Fragment() {
    // The system re-creates the page through the no-argument constructor; PortfolioProActivity then
    // hands the callback again.
    lateinit var fragmentCallbackListener: FragmentCallbackListener

    /**
     * Used by newInstance; the click listeners in initView call this callback, and reading the
     * lateinit property before it is set throws UninitializedPropertyAccessException.
     */
    constructor(fragmentCallbackListener: FragmentCallbackListener) : this() {
        this.fragmentCallbackListener = fragmentCallbackListener
    }

    private lateinit var lineChart: LineChart
    private lateinit var rvPortfolio: RecyclerView
    private lateinit var rvSnack: RecyclerView
    private lateinit var tvName: TextView
    private lateinit var tvDesc: TextView
    private lateinit var llParent: LinearLayout
    private lateinit var llStockDividend: LinearLayout
    private lateinit var llIncreaseTransactions: LinearLayout
    private lateinit var flFrame: FrameLayout
    private lateinit var tvNetWorth: TextView
    private lateinit var tvTotalProfitLoss: TextView
    private lateinit var tvRoiPercent: TextView
    private lateinit var tvDate: TextView
    private lateinit var llLoading : LinearLayout

    private val textFormatter = TextFormatter()

    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var tvExchangeTitle: TextView
    private lateinit var tvBoardTitle: TextView

    /**
     * Set to null in onDestroyView, so the next onCreateView registers the observers again against
     * the new view lifecycle.
     */
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * Filled by the login observer; both later service calls unwrap it with !!, so they only work
     * after login has answered.
     */
    private var token: String? = null
    private var firstTime: Boolean = true
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Percentage of summed profit/loss over summed book cost, recomputed on each handled holdings
     * response.
     */
    private var roi: Double = 0.0


    companion object Factory {

        fun newInstance(param: FragmentCallbackListener): Fragment {
            return AssetStatusFragment(param)
        }
    }

    /**
     * Restores the full list from the view model's last value and refills the first page only when
     * onPause left the shown list empty; any exception here is ignored.
     */
    override fun onResume() {
        super.onResume()
        try{
            wSViewModel?.lastPortfolioResponse()?.value?.let {
                lastPortfolioList = it.toMutableList()
                if (limitedLastPortfolioList.isEmpty()) {
                    limitedLastPortfolioList.addAll(lastPortfolioList.take(pageSize))
                    lastPortfolioAdapter?.notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {

        }
    }

    /**
     * Empties both lists and sets page back to 1 so paging restarts from the first page; the !!
     * throws when no adapter exists yet, and that exception is ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            lastPortfolioList = arrayListOf()
            limitedLastPortfolioList.clear()
            page = 1
            lastPortfolioAdapter!!.notifyDataSetChanged()

        } catch (e: Exception) {

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_asset_status, container, false)
        // The history window runs from three months ago to today; today's Persian day, month and
        // year are turned into a Gregorian date.
        startDate = PersianDate().getThreeMonthAgo()
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )
        // Views must be bound before the observers and the chart touch them, and the observers
        // must exist before the login call so its response is caught.
        initView(view)
        if (wSViewModel == null) {
            initViewModel()
        }
        callLoginService()

        setUpLineChart()

        return view
    }

    private fun setUpLineChart() {
        // Animates the X direction over 2000 ms with a cubic ease-in.
        lineChart.animateX(2000, Easing.EasingOption.EaseInCubic)
        lineChart.description.isEnabled = false
        val xAxis: XAxis = lineChart.xAxis
        val yAxis: YAxis = lineChart.axisLeft

        yAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            String.format("%.2f $", value)
        }

        xAxis.setDrawGridLines(false)
        xAxis.textColor = lineChart.resources.getColor(R.color.foreground)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // X values are only point positions, so their labels are hidden.
        xAxis.setDrawLabels(false)
        xAxis.granularity = 1f

        // Leaves room at the right edge, where the right Y axis keeps its labels while the left
        // axis is disabled.
        lineChart.extraRightOffset = 30f
        lineChart.axisLeft.isEnabled = false


        val rightYAxis: YAxis = lineChart.axisRight
        rightYAxis.setDrawAxisLine(false)
        rightYAxis.setDrawGridLines(false)
        rightYAxis.setDrawZeroLine(false)
        rightYAxis.textColor = lineChart.resources.getColor(R.color.foreground)



        lineChart.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        lineChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        lineChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        lineChart.legend.textSize = 12f
        lineChart.legend.form = Legend.LegendForm.CIRCLE
        lineChart.legend.textColor = lineChart.resources.getColor(R.color.foreground)
    }

    private fun initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // A non-null login response stores the token and starts the asset history request, the
        // second link of the chain.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, { response ->
            if (response != null) {
                token = response.token
                callAssetCompositionHistoryService()
            }
        })
        // These sums are captured by the lastPortfolio observer below. They are reset at the start
        // of each merged response.
        var bookCostSum = 0.0
        var sellNetAmountSum = 0.0


        // The holdings request is sent before the chart is drawn, so it goes out even when the
        // chart code throws or the response is null.
        wSViewModel!!.assetCompositionHistoryResponse().observe(viewLifecycleOwner, { response ->
            callLastPortfolioService()
            try {
                val totalAssetEntries = ArrayList<Entry>()
                val netAssetEntries = ArrayList<Entry>()
                if (response!!.result.size > 0) {
                    // Walks the results backwards, so the last result sits at x 0; with 3 results,
                    // i 2 maps to x 0 and i 0 maps to x 2.
                    for (i in response.result.size - 1 downTo 0) {
                        totalAssetEntries.add(
                            Entry(
                                /* x = */ response.result.size - 1 - i.toFloat(),
                                /* y = */ response.result[i].netAsset.toFloat()
                            )
                        )
                        netAssetEntries.add(
                            Entry(
                                /* x = */ response.result.size - 1 - i.toFloat(),
                                /* y = */ response.result[i].totalAsset.toFloat()
                            )
                        )
                    }


                    // set1 is built from netAsset values and drawn thick and green; set2 is built
                    // from totalAsset values and drawn thin and blue.
                    val set1 = LineDataSet(totalAssetEntries, "خالص دارایی")
                    set1.lineWidth = 3f
                    set1.setDrawValues(false)
                    set1.setDrawCircles(false)
                    set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    set1.setDrawFilled(true)
                    set1.fillColor = ContextCompat.getColor(requireContext(), R.color.green)
                    set1.color = ContextCompat.getColor(requireContext(), R.color.green)


                    val set2 = LineDataSet(netAssetEntries, "دارایی کل")
                    set2.lineWidth = 1f
                    set2.setDrawValues(false)
                    set2.setDrawCircles(false)
                    set2.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    set2.setDrawFilled(true)
                    set2.fillColor = ContextCompat.getColor(requireContext(), R.color.blue_primary)
                    set2.color = ContextCompat.getColor(requireContext(), R.color.blue_primary)


                    val dataSets = ArrayList<ILineDataSet>()
                    // set2 goes into the list first and set1 second, and the chart draws the data
                    // sets in list order.
                    dataSets.add(set2)
                    dataSets.add(set1)
                    val data = LineData(dataSets)
                    lineChart.data = data
                    lineChart.invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })


        // Acts only while loadingNextPage is true; callLastPortfolioService and
        // loadNextDataFromApi set that flag, and the end of this block clears it.
        wSViewModel!!.lastPortfolioResponse().observe(viewLifecycleOwner, { response ->

            lastPortfolioList = response as MutableList<LastPortfolioModel>
            if (loadingNextPage) {
                // Publishes the full list through the shared G.LAST_PORTFOLIO field.
                G.LAST_PORTFOLIO = lastPortfolioList
                // Resets the captured sums so a repeated delivery does not add onto the last
                // totals.
                bookCostSum = 0.0
                sellNetAmountSum = 0.0
                // This fills the first page only: with pageSize 10, items 0 to 9 replace
                // whatever limitedLastPortfolioList held before.
                limitedLastPortfolioList.clear()
                for (i in lastPortfolioList.indices) {
                    if (i < pageSize) {
                        limitedLastPortfolioList.add(lastPortfolioList[i])
                    }
                }
                for (i in response.indices) {
                    // Book cost is the remaining volume as an Int times the average buy price; 100
                    // units at 2500 add 250000.
                    bookCostSum += response[i].remainVolume.toInt() * response[i].buyAvgPrice
                    sellNetAmountSum += response[i].totalProfitOrLoss
                    // Copies live price fields from the G.PORTFOLIO entry with the same isin; when
                    // several entries match, the last one wins. The first-page rows are the same
                    // objects, so they show the merged values.
                    for (j in G.PORTFOLIO.indices) {
                        if (lastPortfolioList[i].isin == G.PORTFOLIO[j].isin) {
                            lastPortfolioList[i].equalPrice = G.PORTFOLIO[j].equalPrice
                            lastPortfolioList[i].sellNetValue = G.PORTFOLIO[j].sellNetValue
                            lastPortfolioList[i].sellNetYesterdayValue = G.PORTFOLIO[j].sellNetYesterdayValue
                            lastPortfolioList[i].profitLoss = G.PORTFOLIO[j].profitLoss
                            lastPortfolioList[i].profitLossPercent = G.PORTFOLIO[j].profitLossPercent
                            lastPortfolioList[i].todayProfitLossByLastPrice = G.PORTFOLIO[j].todayProfitLossByLastPrice
                            lastPortfolioList[i].todayProfitLossByLastPriceToShow = G.PORTFOLIO[j].todayProfitLossByLastPriceToShow
                            lastPortfolioList[i].profitLossToShow = G.PORTFOLIO[j].profitLossToShow
                            lastPortfolioList[i].finalPrice = G.PORTFOLIO[j].finalPrice
                            lastPortfolioList[i].remainVolumeFormat = G.PORTFOLIO[j].remainVolumeFormat
                            lastPortfolioList[i].todayWorthFormat = G.PORTFOLIO[j].todayWorthFormat
                            lastPortfolioList[i].potfoPercentage = G.PORTFOLIO[j].potfoPercentage
                        }
                    }
                }
                // Example: 25000 over 250000 gives 10.0. When bookCostSum is 0, roi is 0.0.
                roi = if (bookCostSum != 0.0) (sellNetAmountSum / bookCostSum) * 100 else 0.0
                // Zero falls to red.
                if (roi > 0) {
                    tvRoiPercent.setTextColor(G.context.resources.getColor(R.color.green))
                } else {
                    tvRoiPercent.setTextColor(G.context.resources.getColor(R.color.red))
                }
                // The sign is stripped and the color carries it instead; a roi of -3.456 shows as
                // "3.46 %" in red.
                tvRoiPercent.text = String.format("%.2f", roi).replace("-", "") + " %"
                initLastPortfolioAdapter()
                // Clearing the flag stops the observer from handling another delivery until a new
                // request or a page load sets it again.
                loadingNextPage = false

            }
        })
    }

    private var lastPortfolioList: MutableList<LastPortfolioModel> = arrayListOf()
    private var limitedLastPortfolioList: ArrayList<LastPortfolioModel> = arrayListOf()
    private var lastPortfolioAdapter: LastPortfolioAdapter? = null
    /**
     * Creates the adapter and layout manager on the first call and afterwards hands the same shown
     * list back through setDataSource; either way the loading view is hidden.
     */
    private fun initLastPortfolioAdapter() {
        Log.i("page sizes 3", limitedLastPortfolioList.size.toString())

        if (llLoading.visibility == View.VISIBLE) VisibilityHelper.GONE(llLoading)

        if (lastPortfolioAdapter == null) {

            lastPortfolioAdapter = LastPortfolioAdapter(limitedLastPortfolioList, object:
                OnItemListener {
                // Item clicks and selections do nothing on this page.
                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}

                override fun onItemSelect(position: Int) {

                }
            })
            val lManager = LinearLayoutManager(context)
            rvPortfolio.adapter = lastPortfolioAdapter
            rvPortfolio.layoutManager = lManager
        } else {
            lastPortfolioAdapter!!.setDataSource(limitedLastPortfolioList)
        }


    }

    /**
     * Shows the loading view, which initLastPortfolioAdapter hides once the holdings list arrives.
     */
    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    private fun callAssetCompositionHistoryService() {
        // Throws on !! when the token is null, which the login observer prevents by setting the
        // token first.
        wSViewModel!!.assetCompositionHistory(token!!, startDate, endDate)
    }


    private var loadingNextPage = false

    private fun callLastPortfolioService() {
        // Raises the flag before the request so the holdings observer handles the reply.
        loadingNextPage = true
        wSViewModel!!.lastPortfolio(token!!)
    }



    private fun initView(view: View) {
       llStockDividend = view.findViewById(R.id.ll_stock_dividend)
       // Each layout sends a fixed key to the callback listener, which decides what to open.
       llStockDividend.setOnClickListener {
           fragmentCallbackListener.onOpen("stock_dividened")
       }
        llIncreaseTransactions = view.findViewById(R.id.ll_increase_transactions)
        llIncreaseTransactions.setOnClickListener {
            fragmentCallbackListener.onOpen("increase_transactions")
        }

        tvTotalProfitLoss = view.findViewById(R.id.tv_total_profit_loss)
        tvRoiPercent = view.findViewById(R.id.tv_roi_percent)
        tvNetWorth = view.findViewById(R.id.tv_net_worth)
        tvDate = view.findViewById(R.id.tv_date)
        llLoading = view.findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading)
        // Every listener method is a no-op; only the totals LiveData is used, and it is observed
        // for the life of this view.
        CreateStockModelTest.getInstance(object: StockModelListener {
            override fun invalidate() {

            } override fun initViewModel() { }

            override fun callFull(
                isinsBackup: ArrayList<String>?, isins: ArrayList<String>?,
                single: Boolean,
            ) { }

            override fun subscribeSingle(isin: String?) { }

            override fun subscribeGroup(isinGroup: ArrayList<String>) { }

            override fun invalidatePortfolio() { }

            override fun unsubscribe(isinGroup: ArrayList<String>) { }

            override fun unsubscribeSingle(isinGroup: ArrayList<String>) { }

            override fun unsubscribePortfolio() { }
        }).getTotalPricesLiveData().observe(viewLifecycleOwner,{
            try {
                it?.let {
                    // The sign of the total profit/loss is stripped and the color carries it; zero
                    // shows red.
                    tvTotalProfitLoss.text = textFormatter.addThousandSeparatorLong(it["totalProfitLoss"]).replace("-","")
                    if (it["totalProfitLoss"]!! > 0) {
                        tvTotalProfitLoss.setTextColor(G.context.resources.getColor(R.color.green))
                    } else tvTotalProfitLoss.setTextColor(G.context.resources.getColor(R.color.red))
                    // Net worth is portfolio worth plus remain, so 1000000 and 250000 format as
                    // 1250000; a missing key throws on !! and is caught below.
                    tvNetWorth.text = textFormatter.addThousandSeparatorLong(it["totalPortfoWorth"]!! + it["remain"]!!)
                }

            } catch (e:Exception) {
                e.printStackTrace()
            }
        })

        lineChart = view.findViewById(R.id.lineChart)

        rvPortfolio = view.findViewById(R.id.rv_portfo)

        messageQueue = arrayListOf()

        rvSnack = view.findViewById(R.id.rv_snack)
        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = view.findViewById(R.id.tv_board_title)
        llParent = view.findViewById(R.id.ll_parent)

        flFrame = view.findViewById(R.id.fl_frame)

        val ll: NestedScrollView = view.findViewById(R.id.nested_scroll)
        ll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Logs the scroll direction and loads the next page at the bottom
                if (scrollY > oldScrollY) {
                    Log.i("page", "Scroll DOWN")
                }
                if (scrollY < oldScrollY) {
                    Log.i("page", "Scroll UP")
                }
                if (scrollY == 0) {
                    Log.i("page", "TOP SCROLL")
                }
                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's, which is the largest scroll offset.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    Log.i("page", "BOTTOM SCROLL")
                    // mIsLoading blocks repeated page loads while the view sits at the bottom;
                    // loadNextDataFromApi clears it after 200 ms.
                    if (!mIsLoading) {
                        mIsLoading = true
                        loadNextDataFromApi()
                    }
                }
            }
        })
    }

    /**
     * Each page load reveals this many more rows of the full list.
     */
    private var pageSize = 10
    private var mIsLoading: Boolean = false
    private var page = 1
    private fun loadNextDataFromApi() {
        // Raising the flag lets the next holdings delivery be handled even though no request is
        // sent from here.
        loadingNextPage = true
        try {
            // The page number moves first, and a Handler on the current thread clears mIsLoading
            // 200 ms later.
            page++
            android.os.Handler().postDelayed({
                mIsLoading = false
            }, 200)

            Log.d("page", "$page ${limitedLastPortfolioList.size}")
            val s = limitedLastPortfolioList.size
            // Also takes the last, partly filled page
            val end = minOf(page * pageSize, lastPortfolioList.size)
            // With 25 items, page 2 adds items 10 to 19, page 3 adds 20 to 24, and page 4 adds
            // nothing because s already equals end.
            if (s < end) {
                for (i in limitedLastPortfolioList.size until end) {
                    limitedLastPortfolioList.add(lastPortfolioList[i])
                }
                // Inserting only the new range keeps the rows already shown and animates only the
                // added ones.
                lastPortfolioAdapter!!.notifyItemRangeInserted(
                    s,
                    limitedLastPortfolioList.size - s
                )

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view model and adapter makes the next onCreateView rebuild both and bind
        // them to the new view's lifecycle.
        wSViewModel = null
        lastPortfolioAdapter = null
    }

}
