/*
 * Shows a paged list of portfolio changes between a start date two years back and today's date
 * converted to Gregorian. onCreateView resolves both dates, wires the views and the
 * WebServiceViewModel observers, and then logs in. The login response supplies the token that
 * triggers the portfolio-changes request. The full result is kept in portfolioChangesList, and
 * only its first pageSize items are copied into limitedPortfolioChangesList, which is the list the
 * adapter shows. Scrolling to the bottom appends the next page from memory, with no further
 * request.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioPro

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

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart

import ir.alvevia.app.R
import ir.alvevia.app.models.PortfolioChangesModel
import ir.alvevia.app.ui.adapter.PortfolioChangesAdapter
import ir.alvevia.app.ui.interfaces.FragmentCallbackListener
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

class PortfolioChangesFragment(var param: FragmentCallbackListener?) : Fragment() {
    // The system re-creates the overlay through this constructor; its back button then pops it off
    // the host's back stack, as the host's callback does.
    constructor() : this(null)

    private var wSViewModel: WebServiceViewModel? = null
    private var stockDividendAdapter: PortfolioChangesAdapter? = null
    private var token: String? = null

    private lateinit var imgBack: ImageView
    private lateinit var rvPortfolio: RecyclerView
    private var messageQueue: ArrayList<HashMap<String, String>>? = null
    private var rvSnack: RecyclerView? = null
    private lateinit var llLoading: LinearLayout
    private  var lineChart: BarChart? = null
    private lateinit var startDate: String
    private lateinit var endDate: String

    private var roi = 0.0
    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null
    private var llParent: LinearLayout? = null
    private var flFrame: FrameLayout? = null
    private val textFormatter = TextFormatter()
    private var firstTime = true
    companion object Factory {
        fun newInstance(param: FragmentCallbackListener): Fragment {
            return PortfolioChangesFragment(param)
        }
    }

    override fun onResume() {

        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_portfolio_changes, container, false)
        // startDate and endDate are lateinit, so they must be set before callLoginService, because
        // the login observer sends them with the request.
        startDate = PersianDate().getYearsAgo(2)
        endDate = PersianDate().convertToGregorianDate(PersianDate().todayDatePersianWhole().shDay,PersianDate().todayDatePersianWhole().shMonth, PersianDate().todayDatePersianWhole().shYear)
        initView(view)
        // onDestroyView sets the view model to null, so a re-created view registers its observers
        // again against the new viewLifecycleOwner.
        if (wSViewModel == null) {
            initViewModel()
        }
        callLoginService()

        return view
    }
    /**
     * page counts the pages already shown, so pageSize * page is the target length of the visible
     * list.
     */
    private var pageSize = 10
    private var page = 1
    private var portfolioChangesList: List<PortfolioChangesModel.Result> = ArrayList()
    private var limitedPortfolioChangesList:  ArrayList<PortfolioChangesModel.Result> = ArrayList()
    /**
     * The response observer only rebuilds the visible list while this flag is true, and the login
     * observer sets it before each request.
     */
    private var loadingNextPage = false

    private fun initViewModel() {
        wSViewModel = ViewModelProviders.of(this)[WebServiceViewModel::class.java]

        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) {
            if (it != null) {
                token = it.token
                loadingNextPage = true
                callPortfolioChangesService()
            }
        }

        wSViewModel!!.portfolioChangesResponse().observe(viewLifecycleOwner) {
            try {
                // A result that cannot be cast to MutableList throws here, and the catch then
                // hides the loader.
                portfolioChangesList = it.result as MutableList<PortfolioChangesModel.Result>
                // A fresh response restarts at page 1 and keeps at most pageSize items; with 23
                // results the adapter first shows items 0 to 9.
                if (loadingNextPage) {
                    limitedPortfolioChangesList.clear()
                    page = 1
                    for (i in portfolioChangesList.indices) {
                        if (i < pageSize) {
                            limitedPortfolioChangesList.add(portfolioChangesList[i])
                        }
                    }
                    initPortfolioChangesAdapter()
                    loadingNextPage = false
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                loadingNextPage = false
                VisibilityHelper.GONE(llLoading)
            }
        }
    }


    /**
     * The adapter and layout manager are built only once, and later calls hand the refilled list
     * to the existing adapter. The loader is hidden in both cases.
     */
    private fun initPortfolioChangesAdapter() {
        Log.i("page sizes 3",limitedPortfolioChangesList.size.toString())
        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }
        if (stockDividendAdapter == null) {
            stockDividendAdapter = PortfolioChangesAdapter(limitedPortfolioChangesList, object : OnItemListener {
                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}

                override fun onItemSelect(position: Int) {

                }
            },false)
            val layouManager = LinearLayoutManager(context)
            rvPortfolio.adapter = stockDividendAdapter
            rvPortfolio.layoutManager = layouManager
        } else {
            stockDividendAdapter!!.setDataSource(limitedPortfolioChangesList)
        }
    }


    /**
     * The loader stays visible until the adapter is filled or the response fails.
     */
    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel!!.callLogin("","",  0,"", "", false, false)
    }

    private fun callPortfolioChangesService() {

        // The token comes from the login observer just before this call, so this runs only after a
        // non-null login response.
        wSViewModel!!.portfolioChanges(token!!, startDate, endDate)

    }


    private fun initView(view: View) {
        imgBack = view.findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            param?.onClose("stock_dividened") ?: parentFragmentManager.popBackStack()
        }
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

        val nested : NestedScrollView = view.findViewById(R.id.nested_scroll)
        nested.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            // on scroll change we are checking when users scroll as bottom.
            if (scrollY > oldScrollY) {
                Log.i("page", "Scroll DOWN")
            }
            if (scrollY < oldScrollY) {
                Log.i("page", "Scroll UP")
            }
            if (scrollY == 0) {
                Log.i("page", "TOP SCROLL")
            }
            // The bottom is reached when scrollY equals the content height minus the viewport
            // height; for example, content 2400 and viewport 1600 trigger at 800.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                Log.i("page", "BOTTOM SCROLL")

                // mIsLoading stops repeated bottom events from loading several pages at once, and
                // loadNextDataFromApi clears it after 200 ms.
                if (!mIsLoading) {
                    mIsLoading = true
                    loadNextDataFromApi()
                }
            }
        }
    }
    private var mIsLoading = false
    /**
     * Appends the next page from the full list and notifies only the inserted range. With 23
     * results, page goes to 2 and items 10 to 19 are added, the next call adds 20 to 22, and later
     * calls add nothing.
     */
    private fun loadNextDataFromApi() {
        loadingNextPage = true
        try {
            page++
            Handler().postDelayed({
                mIsLoading = false
            }, 200)
            Log.d("page", "$page ${limitedPortfolioChangesList.size}")
            val sizeFirst = limitedPortfolioChangesList.size
            if (sizeFirst < portfolioChangesList.size) {
                for (i in limitedPortfolioChangesList.size until minOf(pageSize * page, portfolioChangesList.size)) {
                    limitedPortfolioChangesList.add(portfolioChangesList[i])
                }
                stockDividendAdapter!!.notifyItemRangeInserted(sizeFirst, limitedPortfolioChangesList.size - sizeFirst)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Clearing the visible list and resetting page makes a re-created view start at the first
     * page, and the adapter is rebuilt when data arrives.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        wSViewModel = null
        stockDividendAdapter = null
        limitedPortfolioChangesList.clear()
        page = 1
    }


}
