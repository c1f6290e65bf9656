/*
 * Shows per-symbol profit and loss in a paged list, plus four ranked lists: highest and lowest
 * roi, and highest and lowest pl. Creating the view computes a date range, binds the
 * WebServiceViewModel observers and starts the login call. The login observer stores the token
 * and, 200 ms later, requests the per-symbol data for that range. The response observer keeps the
 * full result, sorts the ranked lists on an IO coroutine and binds them on the main thread, then
 * fills the paged list with its first pageSize rows. Reaching the bottom of the NestedScrollView
 * appends the next page; onPause empties that window and onResume refills it.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel
import ir.alvevia.app.ui.adapter.CustomerProfitLossPerSymbolAdapter
import ir.alvevia.app.ui.adapter.SymbolPlAdapter
import ir.alvevia.app.ui.adapter.SymbolRoiAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.VisibilityHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SymbolPerformanceFragment : Fragment() {

    private var rvPortfolio: RecyclerView? = null
    private var rvSnack: RecyclerView? = null
    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null
    private var llParent: LinearLayout? = null
    private var flFrame: FrameLayout? = null
    private lateinit var llLoading: LinearLayout
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>

    private var token: String? = null
    private var view: View? = null
    private var wSViewModel: WebServiceViewModel? = null

    /**
     * Full result of the latest response. It is lateinit, so onResume checks isInitialized before
     * reading it; loadNextDataFromApi copies new rows from it.
     */
    private lateinit var customerProfitLossPerSymbolList: List<CustomerProfitLossPerSymbolModel.Result>
    /**
     * The rows given to the paged adapter, built as a prefix of the full list that grows by
     * pageSize per bottom scroll. Changes reach the screen only through the notify or
     * setDataSource calls that follow them.
     */
    private val limitedProfitLossPerSymbolList = mutableListOf<CustomerProfitLossPerSymbolModel.Result>()
    private var customerProfitLossPerSymbolAdapter: CustomerProfitLossPerSymbolAdapter? = null

    private lateinit var startDate: String
    private lateinit var endDate: String
    private var pageSize: Int = 10
    private var page: Int = 1
    /**
     * Set when a bottom scroll starts a page load and cleared 200 ms later, so repeated scroll
     * events at the bottom add at most one page in that interval.
     */
    private var mIsLoading: Boolean = false
    private var firstTime = true

    companion object Factory {
        fun newInstance(): Fragment = SymbolPerformanceFragment()
    }

    /**
     * Order matters: initView must run before callLoginService, which reads the lateinit
     * llLoading. The view model must exist before the login call so its observers are in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_symbol_performance, container, false)
        val startDateYear = 1399
        val startDateMonth = 5
        val startDateDay = 13

        // endDate is today's date from todayDatePersianWhole, passed through the same
        // convertToGregorianDate call as the fixed start date.
        startDate = PersianDate().convertToGregorianDate(startDateDay, startDateMonth, startDateYear)
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay, PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )

        initView(view!!)
        // wSViewModel is null on first creation and again after onDestroyView, so the observers
        // are bound once per view lifecycle.
        if (wSViewModel == null)
            initViewModel()

        callLoginService()

        return view
    }

    /**
     * Resets the window to empty at page 1. If no adapter exists yet, the !! throws and the empty
     * catch absorbs it, so the list and page are still reset.
     */
    override fun onPause() {
        super.onPause()

        try {
            limitedProfitLossPerSymbolList.clear()
            page = 1
            customerProfitLossPerSymbolAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception){}
    }

    override fun onResume() {
        super.onResume()

        // Refills only the first pageSize rows, and only when data has arrived and the window was
        // emptied, as onPause does. For example, 25 rows refill as rows 0 to 9.
        if (::customerProfitLossPerSymbolList.isInitialized && limitedProfitLossPerSymbolList.isEmpty()) {
            for (i in 0 until minOf(pageSize, customerProfitLossPerSymbolList.size))
                limitedProfitLossPerSymbolList.add(customerProfitLossPerSymbolList[i])
            customerProfitLossPerSymbolAdapter?.notifyDataSetChanged()
        }
    }

    private fun initViewModel() {
        // The ViewModel is scoped to the fragment, so it outlives a destroyed view. LiveData hands
        // its latest value to a newly bound observer, so a stored login response can request the
        // data again.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, Observer {
            if (it != null) {

                token = it.token

                // The delayed call reads the token set just above; callSymbolPerformanceServices
                // dereferences it with !!.
                Handler().postDelayed({ callSymbolPerformanceServices() }, 200)
            }
        })

        wSViewModel!!.customerProfitLossPerSymbolResponse().observe(
            viewLifecycleOwner,
            Observer {

                try{
                    Log.i("view model", "response")

                    // A null response makes it!! throw; the outer catch swallows that and leaves
                    // the previous lists in place.
                    customerProfitLossPerSymbolList = it!!.result

                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val strongestRoiList = ArrayList<CustomerProfitLossPerSymbolModel.Result>()
                            val weakestRoiList = ArrayList<CustomerProfitLossPerSymbolModel.Result>()
                            val strongestPlList = ArrayList<CustomerProfitLossPerSymbolModel.Result>()
                            val weakestPlList = ArrayList<CustomerProfitLossPerSymbolModel.Result>()
                            for (i in 0 until it.result.size) {
                                // Each row is copied into a new Result holding only roi and
                                // symbol, or pl and symbol. Sorting the copies therefore leaves
                                // customerProfitLossPerSymbolList in its original order for
                                // paging.
                                val tempRoiResult = CustomerProfitLossPerSymbolModel().Result()
                                tempRoiResult.roi = it.result[i].roi
                                tempRoiResult.symbol = it.result[i].symbol
                                val tempPlResult = CustomerProfitLossPerSymbolModel().Result()
                                tempPlResult.pl = it.result[i].pl
                                tempPlResult.symbol = it.result[i].symbol
                                strongestRoiList.add(tempRoiResult)
                                strongestPlList.add(tempPlResult)
                            }
                            if (it.result.size > 0) {
                                // The comparator compares the other value to this one, which gives
                                // descending order. For example, roi 5, -2, 8 sorts to 8, 5, -2,
                                // and the reversed weakest list is -2, 5, 8.
                                strongestRoiList.sortWith { roiResult, otherRoiResult ->
                                    otherRoiResult.roi.compareTo(roiResult.roi)
                                }
                                strongestPlList.sortWith { plResult, otherPlResult ->
                                    otherPlResult.pl.compareTo(plResult.pl)
                                }
                                // The weakest lists are the descending lists in reverse order
                                for (i in strongestRoiList.size - 1 downTo 0) {
                                    weakestRoiList.add(strongestRoiList[i])
                                    weakestPlList.add(strongestPlList[i])
                                }
                                // RecyclerViews must be touched on the main thread. With an empty
                                // result this block is skipped, and the four ranked lists keep
                                // whatever they showed before.
                                withContext(Dispatchers.Main) {
                                    initSymbolRoiStrongestAdapter(strongestRoiList)
                                    initSymbolRoiWeakestAdapter(weakestRoiList)
                                    initSymbolPlStrongestAdapter(strongestPlList)
                                    initSymbolPlWeakestAdapter(weakestPlList)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.d("debug", "Ooops:" + "connectionError")
                        }

                    }

                    // Only the first pageSize rows are added here, after the list is cleared and
                    // page is reset, so every response starts again from the first page.
                    limitedProfitLossPerSymbolList.clear()
                    page = 1
                    for (i in 0 until customerProfitLossPerSymbolList.size) {
                        if (i < pageSize)
                            limitedProfitLossPerSymbolList.add(customerProfitLossPerSymbolList[i])

                    }

                    // The 500 ms delay means a response that comes soon after another rebinds the
                    // adapter only after both windows are rebuilt.
                    Handler().postDelayed({ initProfitLossPerSymbolAdapter() }, 500)
                }catch (ex : Exception){
                    ex.printStackTrace()
                }

            })
    }

    /**
     * Hides the loading row. It creates the adapter and layout manager only once per view; later
     * responses pass the rebuilt window through setDataSource.
     */
    private fun initProfitLossPerSymbolAdapter() {
        Log.i("page sizes 2", limitedProfitLossPerSymbolList.size.toString())

        if (llLoading.visibility == View.VISIBLE)
            VisibilityHelper.GONE(llLoading)

        if (customerProfitLossPerSymbolAdapter == null) {
            customerProfitLossPerSymbolAdapter =
                CustomerProfitLossPerSymbolAdapter(
                    limitedProfitLossPerSymbolList, object : OnItemListener {
                        override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                        }

                        override fun onItemSelect(position: Int) {
                        }
                    })
            val layoutMannager = LinearLayoutManager(context)

            rvPortfolio!!.adapter = customerProfitLossPerSymbolAdapter
            rvPortfolio!!.layoutManager = layoutMannager
        } else {
            customerProfitLossPerSymbolAdapter!!.setDataSource(limitedProfitLossPerSymbolList as ArrayList<CustomerProfitLossPerSymbolModel.Result>)
        }
    }

    /**
     * Example with 25 rows and pageSize 10: the first bottom scroll sets page 2 and adds rows 10
     * to 19; the next sets page 3 and adds rows 20 to 24. After that, last equals 25, so nothing
     * is added, but page still increases.
     */
    private fun loadNextDataFromApi() {
        try {
            page++
            Handler().postDelayed({
                mIsLoading = false

            }, 200)
            Log.d("page", "$page ${limitedProfitLossPerSymbolList.size}")

            // last is the insert position, so notifyItemRangeInserted(last, added) animates only
            // the new rows, such as (10, 10) and then (20, 5).
            val last = limitedProfitLossPerSymbolList.size
            if (last < customerProfitLossPerSymbolList.size) {
                // Copying stops at the smaller of page * pageSize and the full size, so the final
                // page can be short.
                for (i in limitedProfitLossPerSymbolList.size until minOf(page * pageSize, customerProfitLossPerSymbolList.size)) {
                    limitedProfitLossPerSymbolList.add(customerProfitLossPerSymbolList[i])
                }
                customerProfitLossPerSymbolAdapter!!.notifyItemRangeInserted(last, limitedProfitLossPerSymbolList.size - last)
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Each of these four builders creates a fresh adapter and layout manager on every response. A
     * new result therefore replaces the ranked list rather than adding to it.
     */
    internal fun initSymbolRoiStrongestAdapter(strongestRoiList: ArrayList<CustomerProfitLossPerSymbolModel.Result>) {
        val customerSymbolRoiAdapter = SymbolRoiAdapter(strongestRoiList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }

            override fun onItemSelect(position: Int) {
            }
        })
        val layoutMannager = LinearLayoutManager(context)
        // Uses the view field set in onCreateView, so it runs only while that view is attached.
        val rvRoiStrongest = view!!.findViewById<RecyclerView>(R.id.rv_strongest_roi)

        rvRoiStrongest.adapter = customerSymbolRoiAdapter
        rvRoiStrongest.layoutManager = layoutMannager
    }

    internal fun initSymbolRoiWeakestAdapter(weakestRoiList: ArrayList<CustomerProfitLossPerSymbolModel.Result>) {

        val customerSymbolRoiAdapter = SymbolRoiAdapter(weakestRoiList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }

            override fun onItemSelect(position: Int) {
            }
        })
        val layoutMannager =
            LinearLayoutManager(context)

        val rvRoiWeakest = view!!.findViewById<RecyclerView>(R.id.rv_weakest_roi)

        rvRoiWeakest.adapter = customerSymbolRoiAdapter
        rvRoiWeakest.layoutManager = layoutMannager

    }

    internal fun initSymbolPlStrongestAdapter(strongestPlList: ArrayList<CustomerProfitLossPerSymbolModel.Result>) {
        val customerSymbolPlAdapter =
            SymbolPlAdapter(strongestPlList, object : OnItemListener {
                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                }

                override fun onItemSelect(position: Int) {
                }
            })
        val layoutMannager =
            LinearLayoutManager(context)

        val rvPlStrongest = view!!.findViewById<RecyclerView>(R.id.rv_strongest_pl)

        rvPlStrongest.adapter = customerSymbolPlAdapter
        rvPlStrongest.layoutManager = layoutMannager

    }

    internal fun initSymbolPlWeakestAdapter(weakestPlList: ArrayList<CustomerProfitLossPerSymbolModel.Result>) {

        val customerSymbolPlAdapter =
            SymbolPlAdapter(weakestPlList, object : OnItemListener {
                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                }

                override fun onItemSelect(position: Int) {
                }
            })
        val layoutMannager =
            LinearLayoutManager(context)

        val rvPlWeakest = view!!.findViewById<RecyclerView>(R.id.rv_weakest_pl)

        rvPlWeakest.adapter = customerSymbolPlAdapter
        rvPlWeakest.layoutManager = layoutMannager

    }

    /**
     * Shows the loading row. The result arrives through the loginResponse observer, which then
     * starts the per-symbol request.
     */
    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    private fun callSymbolPerformanceServices() {
        // Requires the token from the login observer, since token!! throws if login has not
        // answered yet.
        wSViewModel?.customerProfitLossPerSymbol(token!!, startDate, endDate)
    }

    /**
     * Binds the views and installs the scroll listener that drives paging through
     * loadNextDataFromApi.
     */
    private fun initView(view: View) {
        llLoading = view.findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading)

        rvPortfolio = view.findViewById(R.id.rv_portfo)

        messageQueue = ArrayList()

        rvSnack = view.findViewById(R.id.rv_snack)

        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = view.findViewById(R.id.tv_board_title)
        llParent = view.findViewById(R.id.ll_parent)
        flFrame = view.findViewById(R.id.fl_frame)

        val nestedScroll = view.findViewById(R.id.nested_scroll) as NestedScrollView

        nestedScroll.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView, _, scrollY: Int, _, oldScrollY: Int ->
                if (scrollY > oldScrollY) {
                    Log.i("page", "Scroll DOWN")
                }
                if (scrollY < oldScrollY) {
                    Log.i("page", "Scroll UP")
                }
                if (scrollY == 0) {
                    Log.i("page", "TOP SCROLL")
                }
                // The bottom is reached when the scroll offset equals the content height minus the
                // viewport height. For example, 2000 px of content in an 800 px viewport reaches
                // the bottom at scrollY 1200.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    Log.i("page", "BOTTOM SCROLL")

                    // Guards against the many scroll callbacks fired at the bottom; the flag is
                    // cleared inside loadNextDataFromApi after 200 ms.
                    if (!mIsLoading) {
                        mIsLoading = true


                        loadNextDataFromApi()
                    }
                }
            })
    }

    /**
     * Dropping the view model and adapter makes the next onCreateView bind new observers and build
     * an adapter for the new RecyclerView. The paged window itself is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        wSViewModel = null
        customerProfitLossPerSymbolAdapter = null
    }
}
