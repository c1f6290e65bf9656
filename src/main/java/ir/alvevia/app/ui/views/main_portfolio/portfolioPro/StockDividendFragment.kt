/*
 * Logs in through WebServiceViewModel, then fetches stock dividends between startDate and endDate
 * and shows them as a bar chart and two lists. onCreateView binds the views and registers the
 * observers. The login observer stores token and requests dividends, and the dividend observer
 * then fills the chart and the first page of both lists. Reaching the bottom of the scroll view
 * appends the next pageSize rows from the list already loaded, with no new request. A tap on a
 * vertical row opens the bottom sheet and requests that announcement's timings, and their observer
 * fills the sheet's list.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioPro

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.alvevia.app.R
import ir.alvevia.app.models.StockDividenTimingsByAssemblyTraceNumberModel
import ir.alvevia.app.models.StockDividendModel
import ir.alvevia.app.ui.adapter.StockDividendAdapter
import ir.alvevia.app.ui.adapter.StockDividendTimingAdapter
import ir.alvevia.app.ui.interfaces.FragmentCallbackListener
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.WebActivity
import ir.alvevia.app.utils.BarChartXAxisFormatter
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

import java.util.ArrayList
import java.util.HashMap

/**
 * Screen for stock dividends. It shows a bar chart sorted by totalPrice, a horizontal list and a
 * vertical list paged locally pageSize rows at a time, and a bottom sheet with the timings of one
 * announcement. param is told "stock_dividened" when the back image is tapped (a re-created one,
 * without param, pops itself).
 */
class StockDividendFragment(var param: FragmentCallbackListener?) : Fragment() {
    // The system re-creates the overlay through this constructor; its back button then pops it off
    // the host's back stack, as the host's callback does.
    constructor() : this(null)

    companion object Factory {
        fun newInstance(param: FragmentCallbackListener): Fragment {
            return StockDividendFragment(param)
        }
    }

    /**
     * Holds the chart that setUpLineChart styles once and the dividend observer fills with one bar
     * per row.
     */
    private lateinit var lineChart: BarChart
    /**
     * Holds the same list object as stockDividendList once a response arrives, so sorting it in
     * place also reorders the rows that the lists page through.
     */
    private lateinit var stockDividendListForChart: MutableList<StockDividendModel.Result>

    /**
     * Rows added per page; page * pageSize is the end index of the rows shown so far.
     */
    private var pageSize = 10
    private var page = 1
    /**
     * Every row of the last dividend response; loadNextDataFromApi copies pages from it.
     */
    private var stockDividendList: List<StockDividendModel.Result> = ArrayList()
    /**
     * Rows handed to both adapters: the first pageSize rows plus each page appended on scroll.
     */
    private var limitedStockDividendList: ArrayList<StockDividendModel.Result> = ArrayList()
    private lateinit var rvStockDividend: RecyclerView
    /**
     * When true, the next dividend response resets the lists to page one and rebinds both
     * adapters. The login observer and loadNextDataFromApi set it, and the reset clears it.
     */
    private var loadingNextPage = false
    private var stockDividendAdapter: StockDividendAdapter? = null
    private var stockDividendHorizontalAdapter: StockDividendAdapter? = null
    private lateinit var rvPortfolio: RecyclerView
    private lateinit var llLoading: LinearLayout

    /**
     * Built on the first row click by showBottomSheetDialog, and dismissed in onDestroyView.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var bottomSheetView: View? = null
    /**
     * Set in onCreateView before any request and sent unchanged with each dividend request.
     */
    private lateinit var endDate: String
    private var flFrame: FrameLayout? = null
    private lateinit var imgBack: ImageView
    private var llParent: LinearLayout? = null

    private lateinit var messageQueue: ArrayList<HashMap<String, String>>

    private var rvSnack: RecyclerView? = null
    private var roi = 0.00
    private lateinit var rvHistoryChild: RecyclerView

    /**
     * Assigned only by the timings observer, so it is uninitialized until the first timings
     * response.
     */
    private lateinit var stockDividendTimingList: ArrayList<StockDividenTimingsByAssemblyTraceNumberModel>

    private var stockDividendTimingAdapter: StockDividendTimingAdapter? = null
    /**
     * Set by the login observer; the dividend and timing requests read it with !!, so they need a
     * finished login.
     */
    private var token: String? = null
    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null

    private var wSViewModel: WebServiceViewModel? = null
    /**
     * Blocks repeated bottom-of-scroll events from appending more than one page; cleared 200 ms
     * after each append.
     */
    private var mIsLoading = false
    private val textFormatter = TextFormatter()

    private lateinit var txtPlaceHolder: TextView

    private lateinit var startDate: String

    private var firstTime = true


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_stock_dividend, container, false)

        // The request window runs from startDate to endDate, and both are computed once per view.
        startDate = PersianDate().getYearsAgo(2)
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )

        // Must run first: it assigns llLoading, which callLoginService shows, and lineChart, which
        // setUpLineChart styles.
        initView(view)

        // wSViewModel is null on first creation and again after onDestroyView, so the observers
        // are registered once for each view.
        if (wSViewModel == null) {
            initViewModel()
        }

        // The login response reaches the login observer, which chains the dividend request. No
        // dividend call is made from here directly.
        callLoginService()
        setUpLineChart()
        return view
    }

    private fun setUpLineChart() {
        val xAxis = lineChart.getXAxis()
        // Animates the bars along the x direction over 2000 ms with a cubic ease-in.
        lineChart.animateX(2000, Easing.EasingOption.EaseInCubic);
        lineChart.getDescription().setEnabled(false);
        // Left-axis values get two decimals and a dollar sign, e.g. 1.5 becomes 1.50 $.
        lineChart.axisLeft.valueFormatter = IAxisValueFormatter { value, _ ->
            String.format("%.2f $", value) // two decimals followed by a '$' suffix
        };

        xAxis.setDrawGridLines(false)

        xAxis.setTextColor(lineChart.resources.getColor(R.color.foreground))
        xAxis.setDrawAxisLine(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Labels stay hidden until the dividend observer sets a symbol formatter and turns them
        // back on.
        xAxis.setDrawLabels(false)
        // Keeps axis steps at whole numbers, which match the integer x index of each bar.
        xAxis.granularity = 1f // only whole-number intervals

        lineChart.setExtraRightOffset(30f);
        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawZeroLine(false)
            setTextColor(lineChart.resources.getColor(R.color.foreground))
        }
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL)
        lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        lineChart.getLegend().setTextSize(12f)
        lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE)
        lineChart.getLegend().setTextColor(lineChart.resources.getColor(R.color.foreground))
    }

    private fun initViewModel() {
        // ViewModelProviders.of(this) scopes the ViewModel to the fragment, so a re-created view
        // gets the same instance back.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        /**
         * Call when we have Login Response
         */
        wSViewModel!!.loginResponse.observe(
            viewLifecycleOwner
        ) { response ->
            if (response != null) {
                token = response.token
                // Marks the coming dividend response as a fresh first page for the lists.
                loadingNextPage = true

                // start calling end point once login is successful
                callStockDividendService()
            }
        }

        /**
         * Call when we have Stock Dividend Response
         */
        wSViewModel!!.stockDividendResponse().observe(viewLifecycleOwner) { response ->

            try {


                val entries = ArrayList<BarEntry>()
                val labels = ArrayList<String>()

                stockDividendListForChart = response.result

                // sortBy sorts ascending in place and puts null totalPrice values first.
                if (stockDividendListForChart.size > 1)
                    stockDividendListForChart.sortBy { it.totalPrice }

                if (stockDividendListForChart.size > 0) {
                    // Example: totalPrices 5, null and 2 sort to null, 2, 5 and give bars (0, 0),
                    // (1, 2) and (2, 5), with labels in the same order.
                    for (r in stockDividendListForChart.indices) {
                        // A null totalPrice is drawn as a zero-height bar.
                        entries.add(BarEntry(r.toFloat(), stockDividendListForChart[r].totalPrice?.toFloat() ?: 0f))
                        labels.add(stockDividendListForChart[r].symbol)
                    }

                    val barDataSet = BarDataSet(
                        entries,
                        "مطالبات سودهای تقسیمی"
                    );
                    barDataSet.setDrawValues(false)

                    barDataSet.color = ContextCompat.getColor(requireContext(), R.color.green)

                    val dataSets = ArrayList<IBarDataSet>()
                    dataSets.add(barDataSet)

                    val barData = BarData(dataSets)

                    val xAxis: XAxis = lineChart.getXAxis()
                    // labels holds each symbol at the same index as its bar's x value.
                    xAxis.valueFormatter = BarChartXAxisFormatter(labels)
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.gridColor = ContextCompat.getColor(requireContext(), R.color.grey_medium);
                    xAxis.setDrawGridLines(false)
                    xAxis.setDrawAxisLine(false)
                    xAxis.setDrawLabels(true);
                    xAxis.granularity =
                        1f;

                    xAxis.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.foreground
                        )
                    )


                    lineChart.description.isEnabled = false

                    lineChart.data = barData
                    // Redraws the chart with the new data.
                    lineChart.invalidate()


                }


                // This is the same list object that was sorted above, so the lists follow the
                // chart's ascending totalPrice order.
                stockDividendList = response.result

                if (loadingNextPage) {
                    limitedStockDividendList.clear()
                    page = 1

                    // Copies at most pageSize rows; with 25 rows and pageSize 10, indices 0 to 9.
                    for (i in stockDividendList.indices) {
                        if (i < pageSize) {
                            limitedStockDividendList.add(stockDividendList[i])
                        }
                    }

                    // Both adapters receive limitedStockDividendList, and each call hides the
                    // loading overlay.
                    initStockDividendAdapter()
                    initStockDividendHorizontalAdapter()
                    loadingNextPage = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Replaces the bottom sheet's timing rows with each new response.
        wSViewModel!!.stockDividenTimingsResponse().observe(viewLifecycleOwner) { response ->

            try {
                stockDividendTimingList.clear()
                stockDividendTimingAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                // nothing to clear before the first response
            }

            // Replaces the reference that the adapter is refreshed from in
            // initStockDividendTimingsAdapter.
            stockDividendTimingList = response as ArrayList<StockDividenTimingsByAssemblyTraceNumberModel>

            // Needs txtPlaceHolder and rvHistoryChild, which showBottomSheetDialog assigns.
            // onItemClick shows the sheet before it sends the request.
            initStockDividendTimingsAdapter()
        }
    }

    private fun initStockDividendHorizontalAdapter() {
        Log.i("page sizes 3", limitedStockDividendList.size.toString())
        // Hides the overlay shown by initView and callLoginService.
        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }

        // The first response builds the adapter and sets a horizontal layout manager. Later
        // responses only pass the new rows to setDataSource.
        if (stockDividendHorizontalAdapter == null) {
            stockDividendHorizontalAdapter = StockDividendAdapter(
                limitedStockDividendList,
                object : OnItemListener {
                    // Taps on horizontal rows do nothing.
                    override fun onItemSelect(position: Int) {
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {


                    }
                },
                true
            )

            //Layout Manager
            var mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvStockDividend.apply {
                adapter = stockDividendHorizontalAdapter
                layoutManager = mLayoutManager
            }
        } else {
            stockDividendHorizontalAdapter!!.setDataSource(limitedStockDividendList)
        }
    }

    private fun initStockDividendAdapter() {
        Log.i("page sizes 3", limitedStockDividendList.size.toString())
        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }

        if (stockDividendAdapter == null) {
            stockDividendAdapter = StockDividendAdapter(
                limitedStockDividendList,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        // Builds a report page address from the row's announcementId and opens it
                        // in WebActivity, with a name extra for display.
                        val url =
                            "https://codal.ir/ReportList.aspx?search&TracingNo=${limitedStockDividendList[position].announcementId}"
                        startActivity(
                            Intent(
                                activity,
                                WebActivity::class.java
                            ).putExtra("url", url).putExtra("name", "کدال")
                        )
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                        // The announcementId, as text, selects whose timings are loaded. The sheet
                        // is shown first so its views exist when the response arrives.
                        var p = "${limitedStockDividendList[position].announcementId}"
                        showBottomSheetDialog()
                        /**
                         * Load the dividend timings of the selected announcement
                         */
                            wSViewModel!!.stockDividenTimings(token!!, p, "")

                    }
                },
                false
            )

            //Layout Manager
            val mLayoutManager = LinearLayoutManager(context)
            rvPortfolio.apply {
                adapter = stockDividendAdapter
                layoutManager = mLayoutManager
            }
        } else {
            stockDividendAdapter!!.setDataSource(limitedStockDividendList)
        }
    }


    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading)
        // Shows the loading overlay, which stays until an adapter is bound.
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    private fun callStockDividendService() {
        // token is non-null here because this is called only from the login observer, after token
        // is assigned.
        wSViewModel!!.stockDividend(token!!, startDate, endDate)
    }

    private fun initView(view: View) {
        imgBack = view.findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            param?.onClose("stock_dividened") ?: parentFragmentManager.popBackStack()
        }

        llLoading = view.findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading)
        lineChart = view.findViewById(R.id.lineChart)
        rvStockDividend = view.findViewById(R.id.rv_stock_dividend)
        rvPortfolio = view.findViewById(R.id.rv_portfo)
        messageQueue = ArrayList<HashMap<String, String>>()
        rvSnack = view.findViewById(R.id.rv_snack)
        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = view.findViewById(R.id.tv_board_title)
        llParent = view.findViewById(R.id.ll_parent)
        flFrame = view.findViewById(R.id.fl_frame)
        var nestedScroll = view.findViewById<androidx.core.widget.NestedScrollView>(R.id.nested_scroll)

        /**
         * Set a listener to the scroll view to listen when user has reached the end of the scroll
         * and show the next page of the list
         */
        nestedScroll.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                Log.i("page", "Scroll DOWN")
            }
            if (scrollY < oldScrollY) {
                Log.i("page", "Scroll UP")
            }
            if (scrollY == 0) {
                Log.i("page", "TOP SCROLL")
            }
            // Bottom means the maximum scroll offset: child height minus viewport height, e.g.
            // 3000 - 1000 = 2000.
            if (scrollY == v.getChildAt(0)?.measuredHeight!! - v.measuredHeight) {
                Log.i("page", "BOTTOM SCROLL")
                // Without this guard, several scroll events at the same offset would each append a
                // page.
                if (!mIsLoading) {
                    mIsLoading = true
                    loadNextDataFromApi()
                }
            }
        }
    }

    private fun loadNextDataFromApi() {
        loadingNextPage = true
        try {
            // page grows on every call, even when no rows are left to add.
            page += 1
            // The Handler posts on the current thread's looper, the main thread for scroll
            // callbacks. It lifts the guard after 200 ms.
            Handler().postDelayed(
                {
                    mIsLoading = false
                },
                200
            )
            Log.d("page", "$page ${limitedStockDividendList.size}")
            val currentSize: Int = limitedStockDividendList.size
            // With 25 rows, page 2 adds indices 10 to 19 and page 3 adds 20 to 24. After that,
            // currentSize equals the total and nothing is added.
            if (currentSize < stockDividendList.size) {
                for (i in currentSize until minOf(page * pageSize, stockDividendList.size)) {
                    limitedStockDividendList.add(stockDividendList[i])
                }
                // Both adapters are notified of the inserted range.
                stockDividendAdapter!!.notifyItemRangeInserted(
                    currentSize, limitedStockDividendList.size - currentSize
                )
                // Receives the same start and count as the vertical adapter, e.g. 10 and 10 for
                // page 2.
                stockDividendHorizontalAdapter?.notifyItemRangeInserted(
                    currentSize, limitedStockDividendList.size - currentSize
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these fields makes the next onCreateView register fresh observers and bind
        // new adapters to the new RecyclerViews.
        wSViewModel = null
        stockDividendAdapter = null
        stockDividendHorizontalAdapter = null
        limitedStockDividendList = ArrayList()
        page = 1
        // Dismissing the dialog keeps it from staying on screen after its view is gone.
        bottomSheetDialog?.dismiss()
    }


    private fun showBottomSheetDialog() {
        // The sheet is inflated once per fragment instance, and later clicks show the same dialog
        // again.
        if (bottomSheetView == null) {
            bottomSheetView =
                layoutInflater.inflate(R.layout.bottom_sheet_stock_dividend_timing, null)

            bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
            bottomSheetDialog!!.setContentView(bottomSheetView!!)

            // Both ids must exist in the sheet layout, or !! throws.
            txtPlaceHolder = bottomSheetDialog!!.findViewById(R.id.txt_placeholder)!!
            rvHistoryChild = bottomSheetDialog!!.findViewById(R.id.rv_history_child)!!
        }

        bottomSheetDialog!!.show()
    }


    private fun initStockDividendTimingsAdapter() {
        Log.i("page sizes 3", stockDividendTimingList.size.toString())

        // The placeholder shows only when the announcement has no timings.
        if (stockDividendTimingList.size == 0) {
            txtPlaceHolder.visibility = View.VISIBLE
        }else{
            txtPlaceHolder.visibility = View.GONE
        }

        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }

        // Built on the first response; later responses pass the new list reference to
        // setDataSource.
        if (stockDividendTimingAdapter == null) {
            stockDividendTimingAdapter = StockDividendTimingAdapter(
                stockDividendTimingList,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {

                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                    }
                }
            )

            //Layout Manager
            val mLayoutManager = LinearLayoutManager(context)
            rvHistoryChild.apply {
                adapter = stockDividendTimingAdapter
                layoutManager = mLayoutManager
            }
        } else {
            stockDividendTimingAdapter!!.setDataSource(stockDividendTimingList)
        }
    }
}
