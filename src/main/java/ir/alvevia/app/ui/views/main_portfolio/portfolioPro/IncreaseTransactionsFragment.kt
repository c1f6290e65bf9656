/*
 * Shows a portfolio's capital-increase transactions as a bar chart plus a horizontal and a
 * vertical list, fetched through WebServiceViewModel. On view creation it sets a date range,
 * registers observers, starts a login call and styles the chart. The login observer stores the
 * token and requests the transactions. The transactions observer then fills the chart and the
 * first page of both lists. Both adapters share one growing list, which scrolling to the bottom
 * extends page by page from the full result held in memory, and the loadingNextPage flag decides
 * whether a response resets that list to page one.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import ir.alvevia.app.R
import ir.alvevia.app.models.IncreaseCapitalTransactionsModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.adapter.IncreaseCapitalTransactionsAdapter
import ir.alvevia.app.ui.interfaces.FragmentCallbackListener
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.WebActivity
import ir.alvevia.app.utils.BarChartXAxisFormatter
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

/**
 * Holds an optional FragmentCallbackListener; when it is null the back button pops the fragment
 * from parentFragmentManager instead of calling onClose.
 */
class IncreaseTransactionsFragment(var param: FragmentCallbackListener?) : Fragment() {
    // The system re-creates the overlay through this constructor; its back button then pops it off
    // the host's back stack, as the host's callback does.
    constructor() : this(null)

    private var llLoading: LinearLayout? = null
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * Set by the login observer; callStockDividendService dereferences it with !!, so transactions
     * can only be requested after a login response has arrived.
     */
    private var token: String? = null
    private var imgBack: ImageView? = null
    private var firstTime = true
    /**
     * Filled in onCreateView before any request; both dates are passed with !! to
     * increaseCapitalTransactions.
     */
    private var startDate : String? = null
    private  var endDate : String? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters here: the dates must exist before a login response can trigger the fetch,
        // and initView must run before callLoginService and setUpLineChart because they use
        // llLoading and lineChart with !!. The view model must also exist before callLoginService.
        val view = inflater.inflate(R.layout.fragment_increase_transactions, container, false)
        // The start is whatever PersianDate returns for two years back; the end is today's Persian
        // day, month and year passed to convertToGregorianDate.
        startDate  = PersianDate().getYearsAgo(2)
        endDate = PersianDate().convertToGregorianDate(PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear)
        initView(view)
        // wSViewModel is null on first creation and after onDestroyView, so observers are
        // registered once per view, each bound to the current viewLifecycleOwner.
        if (wSViewModel == null)
            initViewModel()
        callLoginService()
        setUpLineChart()
        return view
    }

    companion object Factory {
        /**
         * Builds the fragment with a host callback, so the back button reports to the host rather
         * than popping the back stack.
         */
        fun newInstance(param: FragmentCallbackListener): Fragment {
            val fragment = IncreaseTransactionsFragment(param)
            return fragment
        }
    }

    private var rvStockDividend: RecyclerView? = null
    private var IncreaseCapitalTransactionsHorizontalAdapter: IncreaseCapitalTransactionsAdapter? = null
    private var IncreaseCapitalTransactionsAdapter: IncreaseCapitalTransactionsAdapter? = null
    private var lineChart: BarChart? = null
    private var increaseCapitalTransactionsForChart : MutableList<IncreaseCapitalTransactionsModel.Result> = mutableListOf()
    private var rvPortfolio: RecyclerView? = null
    private var rvSnack: RecyclerView? = null
    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null
    private var llParent: LinearLayout? = null
    private var flFrame: FrameLayout? = null
    private var messageQueue: ArrayList<HashMap<String, String>>? = null
    private val textFormatter = TextFormatter()
    /**
     * Rows are revealed pageSize at a time, and page counts the pages meant to be visible,
     * starting at 1.
     */
    private var pageSize: Int= 10
    private var page: Int= 1
    /**
     * Guards the bottom-of-scroll trigger: it is set when a page is loaded and cleared 200 ms
     * later.
     */
    private var mIsLoading = false
    /**
     * When true, the next transactions response rebuilds the visible list from page one; it is
     * raised by the login observer and by each page load, and cleared after the rebuild.
     */
    private var loadingNextPage = false
    /**
     * Full result of the last response. It is the same list object the chart sorted, so rows
     * appear in ascending totalPrice order whenever the result had more than one row.
     */
    private var increaseCapitalTransactionsList: MutableList<IncreaseCapitalTransactionsModel.Result> = mutableListOf()
    /**
     * The visible prefix of the full list; both adapters receive this same ArrayList, so appending
     * to it and notifying both adapters updates both lists.
     */
    private var limitedIncreaseCapitalTransactionsList: ArrayList<IncreaseCapitalTransactionsModel.Result> = arrayListOf()


    private var roi = 0.0
    /**
     * Applies fixed styling once per view. The x axis starts with its labels hidden and its grid
     * and axis lines off, values are shown on the right axis only, and the legend sits centered at
     * the bottom with circle forms.
     */
    private fun setUpLineChart() {
        lineChart?.animateX(2000, Easing.EasingOption.EaseInCubic)
        lineChart?.description?.isEnabled = false
        val xl: XAxis = lineChart!!.xAxis
        lineChart!!.axisLeft.valueFormatter =
            IAxisValueFormatter { value, axis -> String.format("%.2f $", value) }
        xl.setDrawGridLines(false)
        xl.textColor = lineChart!!.resources.getColor(R.color.foreground)
        xl.setDrawAxisLine(false)
        xl.position = XAxis.XAxisPosition.BOTTOM
        xl.setDrawLabels(false)
        // A granularity of 1 keeps at most one x label per bar index.
        xl.granularity = 1f

        lineChart?.extraRightOffset = 30f

        lineChart!!.axisLeft.isEnabled = false
        val rightAxis: YAxis = lineChart!!.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.textColor = lineChart!!.resources.getColor(R.color.foreground)
        lineChart!!.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        lineChart!!.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        lineChart!!.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        lineChart!!.legend.textSize = 12f
        lineChart!!.legend.form = Legend.LegendForm.CIRCLE
        lineChart!!.legend.textColor = lineChart!!.resources.getColor(R.color.foreground)
    }

    private fun initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // On a non-null login result the token is kept and loadingNextPage is raised before the
        // request, so the coming response resets the lists to page one.
        wSViewModel!!.loginResponse
            .observe(viewLifecycleOwner, Observer { loginModel: LoginModel? ->
                if (loginModel != null) {
                    this@IncreaseTransactionsFragment.token = loginModel.token
                    loadingNextPage = true
                    callStockDividendService()
                }
            })

        // If the view model's LiveData already holds a value, it is delivered to this new
        // observer, so a recreated view can repopulate without a new response.
        wSViewModel!!.increaseCapitalTransactionsResponse()
            .observe(viewLifecycleOwner, Observer { capitalModel ->
                try {
                    // A null result or a null totalPrice throws inside this block; the catch
                    // prints the trace and hides the loading view, leaving the chart and lists as
                    // they were.
                    val yVals: ArrayList<BarEntry> = arrayListOf()
                    val xVals: ArrayList<String> = arrayListOf()
                    increaseCapitalTransactionsForChart = capitalModel.result!!
                    if (increaseCapitalTransactionsForChart!!.size > 1){
                        // Sorts the response's own list in place by totalPrice, ascending. For
                        // totals 5, 2 and 9 the bars become 2, 5 and 9 at x = 0, 1 and 2, each
                        // labeled with its symbol through BarChartXAxisFormatter.
                        increaseCapitalTransactionsForChart!!.sortBy { it.totalPrice }
                    }
                    // An empty result leaves the chart untouched.
                    if (increaseCapitalTransactionsForChart!!.size > 0){
                        for (i in increaseCapitalTransactionsForChart!!.indices){
                            yVals.add(BarEntry(i.toFloat(), increaseCapitalTransactionsForChart!![i].totalPrice!!.toFloat()))
                            xVals.add(increaseCapitalTransactionsForChart!![i].symbol)
                        }
                        val set1: BarDataSet = BarDataSet(yVals, "افزایش سرمایه های پرتفوی من")
                        set1.setDrawValues(false)
                        set1.color = ContextCompat.getColor(
                            requireContext(),
                            R.color.green
                        )
                        val dataSets = ArrayList<IBarDataSet>()
                        dataSets.add(set1)
                        val data = BarData(dataSets)
                        // Labels are switched on here, after setUpLineChart hid them, because only
                        // now is there a symbol for each bar index.
                        lineChart?.xAxis?.valueFormatter = BarChartXAxisFormatter(xVals)
                        lineChart?.xAxis?.also { xAxis ->
                            xAxis.position = XAxis.XAxisPosition.BOTTOM  // Ensure labels are below the bars
                            xAxis.gridColor = ContextCompat.getColor(requireContext(), R.color.grey_medium)
                            xAxis.setDrawGridLines(false)
                            xAxis.setDrawAxisLine(false)
                            xAxis.setDrawLabels(true)
                            xAxis.granularity = 1f
                            xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.foreground)
                        }

                        lineChart!!.description.isEnabled = false
                        lineChart!!.data = data
                        lineChart!!.invalidate()
                    }
                    increaseCapitalTransactionsList = capitalModel.result!!
                    // Takes the first pageSize rows: with 23 rows and pageSize 10, rows 0..9 are
                    // shown and page is set back to 1.
                    if (loadingNextPage) {
                        limitedIncreaseCapitalTransactionsList.clear()
                        page = 1
                        for (i in 0 until increaseCapitalTransactionsList.size) {
                            if (i < pageSize)
                                limitedIncreaseCapitalTransactionsList.add(increaseCapitalTransactionsList.get(i))
                        }
                        // Both adapters are built or refreshed with the same list, then the flag
                        // is cleared so that later responses leave the visible rows alone.
                        initStockDividendAdapter()
                        initStockDividendHorizontalAdapter()
                        loadingNextPage = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    llLoading?.let { VisibilityHelper.GONE(it) }
                }
            })
    }

    /**
     * Builds the horizontal adapter once, bound to the shared visible list and given true as its
     * last argument, with empty item callbacks; later calls only hand the list back through
     * setDataSource. Either way the loading view is hidden.
     */
    private fun initStockDividendHorizontalAdapter() {
        Log.i("page sizes 3", "${limitedIncreaseCapitalTransactionsList!!.size}")
        if (llLoading!!.visibility == View.VISIBLE){
            VisibilityHelper.GONE(llLoading!!)
        }
        if (IncreaseCapitalTransactionsHorizontalAdapter == null) {
            IncreaseCapitalTransactionsHorizontalAdapter = IncreaseCapitalTransactionsAdapter(
                limitedIncreaseCapitalTransactionsList!!,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                    }

                    override fun onItemClick(mode: String, position: Int, side: String) {

                    }

                } , true)
            val manager: RecyclerView.LayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvStockDividend!!.adapter = IncreaseCapitalTransactionsHorizontalAdapter
            rvStockDividend!!.layoutManager = manager
        } else {
            IncreaseCapitalTransactionsHorizontalAdapter!!.setDataSource(limitedIncreaseCapitalTransactionsList!!)
        }
    }


    /**
     * Mirrors the horizontal setup with a vertical layout and false as the last argument.
     * Selecting a row opens WebActivity with a report-search URL built from that row's
     * announcementId, plus a title extra.
     */
    private fun initStockDividendAdapter() {
        Log.i("page sizes 3", "${limitedIncreaseCapitalTransactionsList!!.size}")
        if (llLoading!!.visibility == View.VISIBLE){
            VisibilityHelper.GONE(llLoading!!)
        }
        if (IncreaseCapitalTransactionsAdapter == null) {
            IncreaseCapitalTransactionsAdapter = IncreaseCapitalTransactionsAdapter(
                limitedIncreaseCapitalTransactionsList!!,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        // position indexes the visible list, which matches the adapter's rows
                        // because both hold the same list object.
                        val url =
                            "https://codal.ir/ReportList.aspx?search&TracingNo=${
                                limitedIncreaseCapitalTransactionsList[position].announcementId.toString()
                            }"
                        val intent = Intent(activity, WebActivity::class.java)
                        intent.putExtra("url", url)
                        intent.putExtra("name", "کدال")
                        startActivity(intent)
                    }

                    override fun onItemClick(mode: String, position: Int, side: String) {

                    }

                } , false)
            val manager: RecyclerView.LayoutManager =
                LinearLayoutManager(context)
            rvPortfolio!!.adapter = IncreaseCapitalTransactionsAdapter
            rvPortfolio!!.layoutManager = manager
        } else {
            IncreaseCapitalTransactionsAdapter!!.setDataSource(limitedIncreaseCapitalTransactionsList!!)
        }
    }
    /**
     * Shows the loading view and starts the login call; the transactions request follows only from
     * the loginResponse observer.
     */
    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading!!)
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * The result arrives through increaseCapitalTransactionsResponse, not as a return value.
     */
    private fun callStockDividendService() {
        wSViewModel!!.increaseCapitalTransactions(token!!, startDate!!, endDate!!)
    }


    private fun initView(view: View) {
        imgBack = view.findViewById(R.id.img_back)
        // The string key is passed to the host's callback, if any, when the back button is pressed.
        imgBack!!.setOnClickListener { param?.onClose("stock_dividened") ?: parentFragmentManager.popBackStack() }
        llLoading = view.findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading!!)
        lineChart = view.findViewById(R.id.lineChart)
        rvStockDividend = view.findViewById(R.id.rv_stock_dividend)
        rvPortfolio = view.findViewById(R.id.rv_portfo)
        messageQueue = ArrayList()
        rvSnack = view.findViewById(R.id.rv_snack)
        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = view.findViewById(R.id.tv_board_title)
        llParent = view.findViewById(R.id.ll_parent)
        flFrame = view.findViewById(R.id.fl_frame)
        val scrollView = view.findViewById<NestedScrollView>(R.id.nested_scroll)
        // Scroll direction and reaching the top are only logged. The bottom check needs scrollY to
        // equal the content height minus the viewport height exactly, and mIsLoading keeps
        // repeated bottom callbacks from loading several pages at once.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                Log.i("page", "Scroll DOWN")
            }
            if (scrollY < oldScrollY) {
                Log.i("page", "Scroll UP")
            }
            if (scrollY == 0) {
                Log.i("page", "TOP SCROLL")
            }
            // Reaching the bottom of the scroll view loads the next page
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                Log.i("page", "BOTTOM SCROLL")
                if (!mIsLoading) {
                    mIsLoading = true
                    loadNextDataFromApi()
                }

            }
        })
    }

    /**
     * Pages are served from the full result already held in memory, and no request is made here.
     * For example, once page becomes 2 with 10 rows shown, rows 10..19 are appended, or as many of
     * them as the full list holds.
     */
    private fun loadNextDataFromApi() {
        // This makes the next transactions response, if one comes, reset the lists to page one.
        loadingNextPage = true
        try {
            // page rises on every call, even when no rows remain; the rows appended are still
            // capped by the full list size.
            page++
            Handler().postDelayed({ mIsLoading = false }, 200)
            Log.d("page", "$page " + limitedIncreaseCapitalTransactionsList!!.size)
            val index = limitedIncreaseCapitalTransactionsList.size
            if(index < increaseCapitalTransactionsList.size) {
                (index until minOf(page * pageSize, increaseCapitalTransactionsList.size)).forEach {
                    limitedIncreaseCapitalTransactionsList.add(increaseCapitalTransactionsList[it])
                }
                // Both adapters share the list, so both are notified of the appended range.
                IncreaseCapitalTransactionsAdapter!!.notifyItemRangeInserted(index, limitedIncreaseCapitalTransactionsList!!.size - index)
                IncreaseCapitalTransactionsHorizontalAdapter?.notifyItemRangeInserted(index, limitedIncreaseCapitalTransactionsList.size - index)
            }
        } catch (e: Exception) {
            // Exceptions are only printed, and the page counter keeps its increment.
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view model reference makes the next onCreateView call initViewModel and
        // observe with the new view's lifecycle.
        wSViewModel = null
        // Clearing the adapters makes the next view build new adapters and attach them to its new
        // RecyclerViews.
        IncreaseCapitalTransactionsAdapter = null
        IncreaseCapitalTransactionsHorizontalAdapter = null
    }
}
