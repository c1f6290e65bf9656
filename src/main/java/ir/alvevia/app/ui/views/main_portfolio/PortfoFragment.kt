/*
 * Shows the user's stock portfolio as a sortable, searchable list with totals, fed by the shared
 * CreateStockModelTest instance, and offers bottom sheets for row details, sort choice and adding
 * the opened stock to a dideban group. Data flows from portFolioLiveData through the observer in
 * subscribeObservers into initPortfolioAdapter; updateAdapter then sorts by G.FILTER, and
 * updateList fills the display fields and submits either the whole list or the current search
 * hits. The paused flag and the ViewPager2 page check gate that flow: onResume subscribes only
 * while the pager shows item 2, and onPause stops it. stockList keeps the last sorted list and
 * searchList the current hits, and search, row taps and the filter sheet all read them. The
 * dideban actions need token, which comes from the login response that openStockFragment starts,
 * and selectedIsin, which openStockFragment also sets.
 */
package ir.alvevia.app.ui.views.main_portfolio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.DidebanGroupsModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.PortfolioModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.adapter.DidebanGroupsAdapterSearch
import ir.alvevia.app.ui.adapter.FilterAdapter
import ir.alvevia.app.ui.adapter.PortfolioDiffAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.OnItemListenerWithView
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.PortfolioProActivity
import ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual.VirtualPortfolioActivity
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.DetailsTransition
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

import kotlin.math.abs

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PortfoFragment : Fragment() {

    /**
     * The dideban sheet from showBottomSheetDideban. The add-instrument and create responses
     * dismiss it through !!, so those responses are only expected after that sheet has been shown.
     * The detail and filter sheets use local dialogs instead.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var rvPortfolio: RecyclerView? = null
    private var tvPortfoWorth: TextView? = null
    private var tvTodayProfitLoss: TextView? = null
    private var tvTotalProfitLoss: TextView? = null
    private var tvTotalFinalPrice: TextView? = null
    /**
     * Two chips that switch the global G.CUPProfit through selectCUP and selectCP. pbCup and pbCp
     * are their one-second progress spinners.
     */
    private lateinit var tvCupCalc: TextView
    private lateinit var tvCpCalc: TextView
    /**
     * Sort arrows in the list header. updateAdapter shows only the one that belongs to the active
     * G.FILTER key and sets it to arrow_down or arrow_up.
     */
    private lateinit var imgVolume: ImageView
    private lateinit var imgBestRq: ImageView
    private lateinit var imgProfit: ImageView
    private lateinit var imgTotalP: ImageView
    private lateinit var imgTodayW: ImageView
    private lateinit var imgPortfo: ImageView
    private lateinit var pbCup: ProgressBar
    private lateinit var pbCp: ProgressBar
    private var tvPlaceHolder: TextView? = null
    private lateinit var llPlaceHolder: LinearLayout
    private var llLoading: LinearLayout? = null
    /**
     * Null until the dideban sheet is first opened, so the group list observer reaches it through
     * ?. on its first update.
     */
    private var gatewayAdapter: DidebanGroupsAdapterSearch? = null
    private lateinit var filterAdapter : FilterAdapter
    private var homeViewModel: HomeViewModel? = null
    private var wSViewModel: WebServiceViewModel? = null

    private var imgBack: ImageView? = null
    private var imgEye: ImageView? = null
    /**
     * Latest dideban group list from the web service. It feeds the sheet's adapter, and a row tap
     * turns a position into a group id through it.
     */
    private var didebanGroupList: List<DidebanGroupsModel>? = null
    /**
     * Set only by the login response observer. Every dideban call reads it with !!, so a login
     * response must arrive first.
     */
    private var token: String? = null
    private var newDidebanID: Int? = null
    private var edtNewDideban: EditText? = null
    /**
     * The isin of the stock last opened through openStockFragment. Both the existing-group and
     * new-group paths add this stock.
     */
    private var selectedIsin: String? = null

    /**
     * True from the create button tap until the group list observer handles the next list, which
     * then looks up the new group by name.
     */
    private var creating = false
    private var portfolioAdapter: PortfolioDiffAdapter? = null
    private var createStockModel: CreateStockModelTest? = null
    /**
     * The last list passed to initPortfolioAdapter. It is sorted in place by updateAdapter and is
     * the source for search, clearing a search and the filter sheet.
     */
    private var stockList: ArrayList<StockModel>? = null
    /**
     * Current search hits. A non-empty list makes row taps index it and makes updateList resubmit
     * it instead of the full list.
     */
    private val searchList: ArrayList<StockModel> = ArrayList()
    private val textFormatter: TextFormatter = TextFormatter()
    /**
     * Starts true, so emissions are ignored until onResume finds this page current.
     */
    private var paused: Boolean = true

    /**
     * Sort keys stored in G.FILTER and the saved preference; volHtl is the default. In
     * updateAdapter each Htl key sorts descending with arrow_down, and each Lth key sorts
     * ascending with arrow_up.
     */
    private val symbolHtl = "SYMBOL_HTL"
    private val symbolLth = "SYMBOL_LTH"
    private val volHtl = "VOL_HTL"
    private val volLth = "VOL_LTH"
    private val cupHtl = "CUP_HTL"
    private val cupLth = "CUP_LTH"
    private val todayPlHtl = "TODAY_PL_HTL"
    private val todayPlLth = "TODAY_PL_LTH"
    private val plHtl = "PL_HTL"
    private val plLth = "PL_LTH"
    private val worthHtl = "WORTH_HTL"
    private val worthLth = "WORTH_LTH"
    private val portfoHtl = "PORTFO_HTL"
    private val portfoLth = "PORTFO_LTH"

    /**
     * Sort labels filled in onViewCreated and shown by FilterAdapter in the filter sheet.
     */
    private val filterList: ArrayList<String> = ArrayList()




    /**
     * Setting paused first makes the observer drop any emission that still arrives. Any failure to
     * unsubscribe, including a null createStockModel, is ignored.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        try {
            createStockModel!!.unsubscribePortfolio()
        } catch (e: Exception) {
        }
    }

    /**
     * True only while the host activity's pager shows item index 2. onResume checks it both before
     * and after the 500 ms delay, so a page change during that delay skips the subscription.
     */
    private fun isCurrentPage() : Boolean {
        val viewPager2 = requireActivity().findViewById<ViewPager2>(R.id.view_pager_home)
        return viewPager2.currentItem == 2
    }

    /**
     * Resubscribes only when this page is visible in the pager. A resume on another page leaves
     * paused true, so live data updates stay ignored.
     */
    override fun onResume() {
        super.onResume()
        if (isCurrentPage()) {
            System.out.println("Itemxx subscribe  : portfo called")
            paused = false
            try {
                // The loading panel replaces the placeholder only when no trading book is held
                // yet, which includes a null createStockModel. When a book already exists, the
                // current rows stay visible during the refresh.
                if (createStockModel?.lastTradingBook == null) {
                    VisibilityHelper.GONE(llPlaceHolder)
                    VisibilityHelper.GONE(tvPlaceHolder)
                    VisibilityHelper.VISIBLE(llLoading)
                }
                // Waits 500 ms and checks the page again before invalidating and observing. Both
                // failures are only printed.
                lifecycleScope.launch {
                    try {
                        delay(500)
                        if (isCurrentPage()) {
                            // invalidate runs before the observers are attached, so the observer
                            // in subscribeObservers receives the recomputed portfolio.
                            createStockModel!!.invalidate()
                            subscribeObservers()
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * initViewModels runs before initViews, so createStockModel and homeViewModel are set before
     * any click listener from initViews can use them through !!.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_portfo, container, false)
        initViewModels()
        initViews(view)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)

        // Pull to refresh clears the trading book and recomputes. The swipe spinner stops at once,
        // while the loading panel stays until the next portfolio emission hides it.
        swipeRefreshLayout!!.setOnRefreshListener {
            VisibilityHelper.VISIBLE(llLoading)
            createStockModel!!.lastTradingBook = null
            createStockModel!!.invalidate()
            swipeRefreshLayout.isRefreshing = false
        }

        return view
    }

    /**
     * Loads the saved sort key into G.FILTER. An empty stored value, or any exception while
     * reading it, makes volHtl both the saved value and the active key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val sharedPreferenceHelper = SharedPreferenceHelper()
            G.FILTER = sharedPreferenceHelper.recallString(
                G.FILTER_TYPE,
                G.context
            )
            if (G.FILTER.equals("")) {
                sharedPreferenceHelper.saveString(
                    G.FILTER_TYPE,
                    volHtl,
                    G.context
                )
                G.FILTER = volHtl
            }
            Log.d("filter is", G.FILTER)
        } catch (e: Exception) {
            val sharedPreferenceHelper = SharedPreferenceHelper()
            sharedPreferenceHelper.saveString(G.FILTER_TYPE, volHtl, G.context)
            G.FILTER = volHtl
        }

        // add filter
        filterList.add("تعداد - صعودی")
        filterList.add("تعداد - نزولی")
        filterList.add("آخرین قیمت - صعودی")
        filterList.add("آخرین قیمت - نزولی")
        filterList.add("سود/زیان امروز - صعودی")
        filterList.add("سود/زیان امروز - نزولی")
        filterList.add("سود/زیان مانده - صعودی")
        filterList.add("سود/زیان مانده - نزولی")
        filterList.add("ارزش روز - صعودی")
        filterList.add("ارزش روز - نزولی")
        filterList.add("پرتفوی - صعودی")
        filterList.add("پرتفوی - نزولی")
    }

    /**
     * Removes both observers before adding them again. Each resume calls this, and without the
     * removal a second resume would attach a second observer to the same view owner.
     */
    private fun subscribeObservers() {
        try {
            createStockModel!!.portFolioLiveData.removeObservers(viewLifecycleOwner)
            createStockModel!!.getTotalPricesLiveData().removeObservers(viewLifecycleOwner)
            // Null emissions and any that arrive while paused are dropped. A loaded adapter gets
            // copied rows; the first emission hands over the emitted list itself.
            createStockModel!!.portFolioLiveData.observe(viewLifecycleOwner) { it ->
                if (it != null && !paused) {
                    if (portfolioAdapter != null) {
                        // An empty portfolio shows the placeholder text; any rows hide it again.
                        if (it.isEmpty()) {
                            VisibilityHelper.VISIBLE(llPlaceHolder)
                            VisibilityHelper.VISIBLE(tvPlaceHolder)
                            tvPlaceHolder!!.text = "پرتفوی شما خالی است!"
                        } else {
                            VisibilityHelper.GONE(llPlaceHolder)
                            VisibilityHelper.GONE(tvPlaceHolder)
                        }
                        // llLoading!! relies on initViews having run, which onCreateView
                        // guarantees before any resume.
                        if (llLoading!!.visibility == View.VISIBLE) {
                            VisibilityHelper.GONE(llLoading)
                        }
                        try {
                            val newList: ArrayList<StockModel?> = ArrayList()
                            for (element in it) {
                                if (element != null) {
                                    // Each element is rebuilt as a new StockModel with new
                                    // PortfolioModel and FullModel objects, so the adapter gets
                                    // fresh row objects on every emission. The nested full.i,
                                    // full.t, full.bl and full.rlt values are passed as they are,
                                    // so they stay the same objects as in the live data, which
                                    // is why updateList leaves their values as they are.
                                    val stockModel = element.copy(
                                        element.isin,
                                        PortfolioModel().copy(
                                            element.portfolio.securityPositionId,
                                            element.portfolio.symbol,
                                            element.portfolio.productName,
                                            element.portfolio.partyFullName,
                                            element.portfolio.pamCode,
                                            element.portfolio.positionDate,
                                            element.portfolio.remainVolume,
                                            element.portfolio.csdRemainVolume,
                                            element.portfolio.prevRemainVolume,
                                            element.portfolio.isin,
                                            element.portfolio.bourseCode,
                                            element.portfolio.couponAmount,
                                            element.portfolio.netAmount,
                                            element.portfolio.lastNetAmount,
                                            element.portfolio.percentageOfTotalAssets,
                                            element.portfolio.percentageOfTotalSecurities,
                                            element.portfolio.status,
                                            element.portfolio.buyAvgPrice,
                                            element.portfolio.sellAvgPrice,
                                            element.portfolio.percentageOfTotalSector,
                                            element.portfolio.creationDate,
                                            element.portfolio.lastModificationDate,
                                            element.portfolio.totalBuyVolume,
                                            element.portfolio.totalSellVolume,
                                            element.portfolio.closingPrice,
                                            element.portfolio.lastTradedPrice,
                                            element.portfolio.bringInVolume,
                                            element.portfolio.takingOutVolume,
                                            element.portfolio.customerBuyAvgPrice,
                                            element.portfolio.customerSellAvgPrice,
                                            element.portfolio.capitalIncreaseVolume,
                                            element.portfolio.bonusVolume,
                                            element.portfolio.notAllowedSellableRemainVolume,
                                            element.portfolio.totalRestPrice,
                                            element.portfolio.sellVolume,
                                            element.portfolio.buyVolume,
                                            element.portfolio.totalSellAvgPrice,
                                            element.portfolio.totalTakingOutVolume,
                                            element.portfolio.totalSellNetAmount,
                                            element.portfolio.prevTotalSellNetAmount,
                                            element.portfolio.totalFee,
                                            element.portfolio.prevTotalFee,
                                            element.portfolio.feeFactor,
                                            element.portfolio.yesterdayLastTradedPrice,
                                            element.portfolio.breakEvenPrice,
                                            element.portfolio.totalProfitOrLoss,
                                            element.portfolio.totalProfitOrLossPercent,
                                            element.portfolio.dailyProfitOrLoss,
                                            element.portfolio.dailyProfitOrLossPercent,
                                            element.portfolio.yesterdayClosingPrice,
                                            element.portfolio.lastTradedPricePercent,
                                            element.portfolio.closingPricePercent,
                                            element.portfolio.remainVolumeFormat,
                                            element.portfolio.todayWorthFormat
                                        ),
                                        FullModel().copy(
                                            element.full.buyWage,
                                            element.full.sellWage,
                                            element.full.i,
                                            element.full.t,
                                            element.full.bl,
                                            element.full.rlt
                                        ),
                                        element.equalPrice,
                                        element.sellNetValue,
                                        element.sellNetYesterdayValue,
                                        element.profitLoss,
                                        element.profitLossPercent,
                                        element.todayProfitLossByLastPrice,
                                        element.todayProfitLossByLastPriceToShow,
                                        element.profitLossToShow,
                                        element.finalPrice,
                                        element.remainVolumeFormat,
                                        element.todayWorthFormat,
                                        element.potfoPercentage,
                                        element.cupColor,
                                        element.bpColor,
                                        element.spColor,
                                        element.bvColor,
                                        element.svColor,
                                        element.cpColor,
                                        element.cupcpColor,
                                        element.cpcpColor,
                                        element.buyAvgColor,
                                        element.equalPriceColor,
                                        element.todayProfitLossByLastPriceColor,
                                        element.profitLossColor
                                    )

                                    newList.add(stockModel)
                                } else {
                                    newList.add(null)
                                }
                            }
                            // newList may still hold nulls, although the cast declares none.
                            // updateList stops at the first null without submitting anything.
                            @Suppress("UNCHECKED_CAST")
                            initPortfolioAdapter(newList as ArrayList<StockModel>)
                            VisibilityHelper.GONE(llLoading)
                            // Ends the emission once the copied list is handed over. If the copy
                            // or the adapter update throws, the stack trace is printed and the
                            // lambda ends as well.
                            return@observe
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The emitted list object itself becomes stockList. updateAdapter then
                        // sorts it in place, and updateList writes the display fields into the
                        // emitted elements.
                        initPortfolioAdapter(it as ArrayList<StockModel>)
                        if (it.isEmpty()) {
                            VisibilityHelper.VISIBLE(llPlaceHolder)
                            VisibilityHelper.VISIBLE(tvPlaceHolder)
                            tvPlaceHolder!!.text = "پرتفوی شما خالی است!"
                        } else {
                            VisibilityHelper.GONE(llPlaceHolder)
                            VisibilityHelper.GONE(tvPlaceHolder)
                        }
                        VisibilityHelper.GONE(llLoading)
                    }
                }
            }
            // The totals observer is not gated by paused, so the header sums keep updating while
            // the list updates are ignored.
            createStockModel!!.getTotalPricesLiveData().observe(viewLifecycleOwner) {
                if (it != null) {
                    updateTotalPrices(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers every observer with viewLifecycleOwner, so they stop with the view. It also wires
     * the login, group-list and dideban responses into one chain.
     */
    private fun initViewModels() {

        createStockModel = CreateStockModelTest.getInstance()

        // The host must be HomeActivity; this fragment shares its homeViewModel for snackbars and
        // back navigation.
        homeViewModel = (requireActivity() as HomeActivity).homeViewModel

        homeViewModel!!.dataYouNeedToPass
        // A "stock" back response hides the back and eye icons that openStockFragment showed.
        homeViewModel!!.backResponse.observe(viewLifecycleOwner) {
            if (it == "stock") {
                VisibilityHelper.GONE(imgBack)
                VisibilityHelper.GONE(imgEye)
            }
        }
        // Scoped to this fragment, so the login token and group list live only as long as it does.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        // The login started by openStockFragment ends here: the token is stored and the group list
        // is fetched, which the dideban sheet needs.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) { loginModel ->
            if (loginModel != null) {
                token = loginModel.token
                callDidebanGroupsService()
            }
        }

        // A successful add, from either an existing group or a new one, closes the dideban sheet
        // and shows a success snackbar.
        wSViewModel!!.didebanGroupDataAddInstrumentResponse.observe(viewLifecycleOwner) {
            bottomSheetDialog!!.dismiss()

            val bundle = HashMap<String, String>()
            bundle["message"] = "سهم با موفقیت به دیدبان اضافه شد"
            bundle["type"] = "message"
            homeViewModel!!.onShowSnack(bundle)
        }

        // The error text comes from the response and is shown as an error snackbar. A null message
        // would throw at it!!.
        wSViewModel!!.didebanGroupDataAddInstrumentErrorResponse.observe(viewLifecycleOwner) {
            bottomSheetDialog!!.dismiss()

            val bundle = HashMap<String, String>()
            bundle["message"] = it!!
            bundle["type"] = "error"
            homeViewModel!!.onShowSnack(bundle)
        }

        // After a new group is created, the list is fetched again. The list observer below then
        // finds the group by name and adds the stock, because creating is still true.
        wSViewModel!!.createDidebanResponse().observe(viewLifecycleOwner) {
            bottomSheetDialog!!.dismiss()

            val bundle = HashMap<String, String>()
            bundle["message"] = "دیدبان با موفقیت ایجاد شد"
            bundle["type"] = "message"
            homeViewModel!!.onShowSnack(bundle)
            wSViewModel!!.callDidebanGroupList(token!!)
        }

        // add new Dideban
        wSViewModel!!.didebanGroupListResponse.observe(viewLifecycleOwner) {
            // Every list update refreshes the open sheet's adapter, if one exists. The creating
            // branch runs only for the list that follows a create.
            didebanGroupList = it
            gatewayAdapter?.setDataSource(didebanGroupList)
            // Example: the user typed "Tech" and the list is [{text "A", id 3}, {text "Tech", id
            // 7}]. This sets newDidebanID to 7 and sends "7" with selectedIsin. break skips later
            // groups with the same name; if no name matches, nothing is added.
            if (creating) {
                creating = false
                gatewayAdapter!!.setDataSource(didebanGroupList)
                for (i in didebanGroupList!!.indices) {
                    if (didebanGroupList!![i].text == edtNewDideban!!.text.toString()) {
                        newDidebanID = didebanGroupList!![i].id
                        wSViewModel!!.callDidebanGroupDataAddInstrument(
                            token!!,
                            newDidebanID.toString(),
                            selectedIsin!!
                        )
                        break
                    }
                }
            }
        }
    }

    /**
     * Fills the header from four map keys. Worth and final price get thousand separators; both
     * profit/loss values are shown as plain numbers.
     */
    private fun updateTotalPrices(totalPrices: Map<String, Long>) {
        tvTodayProfitLoss!!.text = totalPrices["totalTodayProfitLoss"].toString()
        tvPortfoWorth!!.text = textFormatter.addThousandSeparatorLong(totalPrices["totalPortfoWorth"])
        tvTotalProfitLoss!!.text = totalPrices["totalProfitLoss"].toString()
        tvTotalFinalPrice!!.text = textFormatter.addThousandSeparatorLong(totalPrices["totalFinalPrice"])
    }

    /**
     * Binds views and listeners. All list and sheet actions use the fragment-wide fields, so this
     * must run before any observer delivers data.
     */
    private fun initViews(view: View) {

        imgVolume = view.findViewById(R.id.img_volume)
        imgBestRq = view.findViewById(R.id.img_best_request)
        imgProfit = view.findViewById(R.id.img_profit_loss)
        imgTotalP = view.findViewById(R.id.img_total_profit_loss)
        imgTodayW = view.findViewById(R.id.img_today_worth)
        imgPortfo = view.findViewById(R.id.img_portfo)

        val llFilter = view.findViewById<LinearLayout>(R.id.ll_filter)
        tvCupCalc = view.findViewById(R.id.tv_cup_calc)
        tvCpCalc = view.findViewById(R.id.tv_cp_calc)
        pbCup = view.findViewById(R.id.pb_cup)
        pbCp = view.findViewById(R.id.pb_cp)
        // The chip state comes from the global G.CUPProfit, so a choice made earlier survives the
        // recreation of this view.
        if (G.CUPProfit) {
            selectCUP()
        } else {
            selectCP()
        }

        // The filter sheet sorts a copy of stockList, so the list the adapter holds is not
        // reordered.
        llFilter.setOnClickListener {
            portfolioAdapter?.let { showBottomSheetFilter(ArrayList (it.list)) }
        }

        // Only switching away from the current mode does anything. It drops the trading book and
        // recomputes, then locks both chips for 1000 ms while pbCup spins, so repeated taps cannot
        // start overlapping recomputes.
        tvCupCalc.setOnClickListener {
            if (!G.CUPProfit) {
                createStockModel!!.lastTradingBook = null
                pbCup.visibility = View.VISIBLE
                createStockModel!!.invalidate()
                selectCUP()
                tvCupCalc.isEnabled = false
                tvCpCalc.isEnabled = false
                tvCpCalc.setBackgroundResource(R.drawable.ripple_button_disabled)
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        tvCupCalc.isEnabled = true
                        tvCpCalc.isEnabled = true
                        tvCpCalc.setBackgroundResource(R.drawable.ripple_chip)
                        pbCup.visibility = View.GONE
                    },
                    1000.toLong()
                )
            }
        }
        // Mirror of the CUP chip. It runs only while CUP mode is active and locks both chips for
        // 1000 ms with pbCp spinning.
        tvCpCalc.setOnClickListener {
            if (G.CUPProfit) {
                createStockModel!!.lastTradingBook = null
                pbCp.visibility = View.VISIBLE
                createStockModel!!.invalidate()
                selectCP()
                tvCupCalc.isEnabled = false
                tvCpCalc.isEnabled = false
                tvCupCalc.setBackgroundResource(R.drawable.ripple_button_disabled)
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        tvCupCalc.isEnabled = true
                        tvCpCalc.isEnabled = true
                        tvCupCalc.setBackgroundResource(R.drawable.ripple_chip)
                        pbCp.visibility = View.GONE
                    },
                    1000.toLong()
                )
            }
        }
        val tvPortofoPro = view.findViewById<TextView>(R.id.tv_portfo_pro)
        // Completed users pass the adapter's current rows to the pro activity through G.PORTFOLIO.
        // Before the first adapter exists, a tap does nothing; new users get a snackbar instead.
        tvPortofoPro.setOnClickListener{
            if (!G.NEW_USER) {
                val stockList = portfolioAdapter?.list ?: return@setOnClickListener
                G.PORTFOLIO = stockList
                val intent = Intent(activity, PortfolioProActivity::class.java)
                startActivity(intent)
            } else {
                val bundle = HashMap<String, String>()
                bundle["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                bundle["type"] = "message"
                homeViewModel!!.onShowSnack(bundle)
            }
        }
        val positionPortfoVirtual = view.findViewById<TextView>(R.id.tv_portfo_virtual)
        // Same registration check as the pro button. The virtual portfolio activity gets no data
        // from here.
        positionPortfoVirtual.setOnClickListener {
            if (!G.NEW_USER) {
                val intent = Intent(activity, VirtualPortfolioActivity::class.java)
                startActivity(intent)
            } else {
                val bundle = HashMap<String, String>()
                bundle["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                bundle["type"] = "message"
                homeViewModel!!.onShowSnack(bundle)
            }
        }

        tvPlaceHolder = view.findViewById(R.id.tv_placeholder)
        llPlaceHolder = view.findViewById(R.id.ll_placeholder)
        llLoading = view.findViewById(R.id.ll_loading)
        // The loading panel is visible from the start and stays until the first portfolio emission
        // or a null row hides it.
        VisibilityHelper.VISIBLE(llLoading)

        rvPortfolio = view.findViewById(R.id.rv_portfolio)
        tvTodayProfitLoss = view.findViewById(R.id.tv_today_profit_loss)
        tvPortfoWorth = view.findViewById(R.id.tv_portfo_worth)
        tvTotalProfitLoss = view.findViewById(R.id.tv_total_profit_loss)
        tvTotalFinalPrice = view.findViewById(R.id.tv_total_final_price)

        val edtSearch = view.findViewById<EditText>(R.id.edt_search)

        imgBack = view.findViewById(R.id.img_back)
        imgEye = view.findViewById(R.id.img_eye)

        // Opens the dideban sheet for selectedIsin.
        imgEye?.setOnClickListener {
            showBottomSheetDideban()
        }

        // Back delegates to HomeActivity, which is expected to answer through backResponse.
        imgBack?.setOnClickListener {
            (requireActivity() as HomeActivity).onBack()
        }



        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Each keystroke searches stockList again from scratch. For example, typing "ab"
                // and then "abc" rebuilds searchList twice.
                if (charSequence.isNotEmpty()) {
                    val keyword = charSequence.toString()
                    callSearch(keyword)
                } else {
                    // Clearing the text empties searchList first, so later taps and updateList go
                    // back to the full list, and then shows stockList again.
                    if (stockList != null) {
                        searchList.clear()
                        portfolioAdapter!!.submitNewList(stockList!!)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}

        })
    }

    /**
     * Hides the soft keyboard for the focused view's window. A fresh View is used when nothing has
     * focus.
     */
    companion object {
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Sets the global CP mode and restyles the chips only. The reload comes from the caller's
     * invalidate.
     */
    private fun selectCP() {
        G.CUPProfit = false
        tvCpCalc.setBackgroundResource(R.drawable.ripple_chip_selectted)
        tvCupCalc.setBackgroundResource(R.drawable.ripple_chip)
        tvCpCalc.setTextColor(ContextCompat.getColor(requireContext(), com.mohammedalaa.seekbar.R.color.white))
        tvCupCalc.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
    }

    /**
     * Sets the global CUP mode and the chip styles. initViews and the CUP chip both call it.
     */
    private fun selectCUP() {
        G.CUPProfit = true
        tvCupCalc.setBackgroundResource(R.drawable.ripple_chip_selectted)
        tvCpCalc.setBackgroundResource(R.drawable.ripple_chip)
        tvCupCalc.setTextColor(ContextCompat.getColor(requireContext(), com.mohammedalaa.seekbar.R.color.white))
        tvCpCalc.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
    }

    /**
     * Records the list as stockList, creates the adapter and RecyclerView setup on the first call
     * only, and always passes the list on to updateAdapter for sorting and display.
     */
    private fun initPortfolioAdapter(stockModelList: ArrayList<StockModel>) {

        stockList = stockModelList

        if (portfolioAdapter == null) {
            // Built once per fragment instance. Later calls reuse it, so the listeners keep
            // reading the current searchList and adapter list.
            portfolioAdapter = PortfolioDiffAdapter(object : OnItemListenerWithView {

                override fun onItemSelect(position: Int, view: View) {
                    try {
                        // While a search has hits, the position indexes searchList; otherwise it
                        // indexes the adapter's current list, the rows shown. stockList may be
                        // sorted again before those rows are. An out-of-range position is only
                        // logged, and the keyboard is hidden either way.
                        if (searchList.size > 0) {
                            if (searchList[position] != null) {
                                val isin: String = searchList[position].isin
                                openStockFragment(isin, view)
                            }
                        } else {
                            if (portfolioAdapter!!.list[position] != null) {
                                val isin: String = portfolioAdapter!!.list[position].isin
                                openStockFragment(isin, view)
                            }
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    hideKeyboard(requireActivity())
                }

                // Opens the detail sheet for the row at this position in the adapter's list.
                override fun onItemClick(string: String, position: Int, sellOrBuy : String) {
                    showBottomSheetDialog(portfolioAdapter!!.list[position])
                }
            })
            val layoutManager = LinearLayoutManager(context)
            rvPortfolio!!.layoutManager = layoutManager
            rvPortfolio!!.adapter = portfolioAdapter
            rvPortfolio!!.setHasFixedSize(true)
            updateAdapter(stockModelList)
        } else {
            updateAdapter(stockModelList)
        }
    }

    /**
     * Sorts the list in place by G.FILTER. The comparator also sets the header arrow for the
     * active key as a side effect, so the arrows change only when a comparison actually runs.
     */
    private fun updateAdapter(stockModelList: ArrayList<StockModel>) {
        if (stockModelList.size > 0) {
            // Example with volHtl and remain volumes [200, 500, 50]: the result is [500, 200, 50];
            // volLth gives [50, 200, 500]. With a single row no comparison runs and the arrows
            // keep their last state.
            stockModelList.sortWith { o1, o2 -> when {
                        G.FILTER == volHtl -> {


                            imgVolume.visibility = View.VISIBLE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgVolume.setImageResource(R.drawable.arrow_down)


                            // o2 minus o1 gives descending order. For o1 = 200 and o2 = 500 the
                            // result is 300, positive, so 500 comes first.
                            o2!!.portfolio!!.remainVolume - o1!!.portfolio!!.remainVolume
                        }
                G.FILTER == volLth -> {

                            imgVolume.visibility = View.VISIBLE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgVolume.setImageResource(R.drawable.arrow_up)

                            o1!!.portfolio!!.remainVolume - o2!!.portfolio!!.remainVolume
                        }
                G.FILTER == cupHtl -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.VISIBLE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgBestRq.setImageResource(R.drawable.arrow_down)


                            // Compares the cup value of each row's shared full.t; the Lth branch
                            // below reverses the operands.
                            o2!!.full.t.cup.compareTo(o1!!.full.t.cup)
                        }
                G.FILTER == cupLth -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.VISIBLE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgBestRq.setImageResource(R.drawable.arrow_up)

                            o1!!.full.t.cup.compareTo(o2!!.full.t.cup)
                        }
                G.FILTER == todayPlHtl -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.VISIBLE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgProfit.setImageResource(R.drawable.arrow_down)


                            // Sorts by the signed today profit/loss, not by the absolute value
                            // that updateList stores for display.
                            o2!!.todayProfitLossByLastPrice.compareTo(o1!!.todayProfitLossByLastPrice)
                        }
                G.FILTER == todayPlLth -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.VISIBLE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgProfit.setImageResource(R.drawable.arrow_up)


                            o1!!.todayProfitLossByLastPrice.compareTo(o2!!.todayProfitLossByLastPrice)
                        }
                G.FILTER == plHtl -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.VISIBLE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgTotalP.setImageResource(R.drawable.arrow_down)


                            o2!!.profitLoss.compareTo(o1!!.profitLoss)
                        }
                G.FILTER == plLth -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.VISIBLE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.GONE
                            imgTotalP.setImageResource(R.drawable.arrow_up)


                            o1!!.profitLoss.compareTo(o2!!.profitLoss)
                        }
                G.FILTER == worthHtl -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.VISIBLE
                            imgPortfo.visibility = View.GONE
                            imgTodayW.setImageResource(R.drawable.arrow_down)


                            // The worth keys sort by sellNetValue.
                            o2!!.sellNetValue.compareTo(o1!!.sellNetValue)
                        }
                G.FILTER == worthLth -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.VISIBLE
                            imgPortfo.visibility = View.GONE
                            imgTodayW.setImageResource(R.drawable.arrow_up)


                            o1!!.sellNetValue.compareTo(o2!!.sellNetValue)
                        }
                G.FILTER == portfoHtl -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.VISIBLE
                            imgPortfo.setImageResource(R.drawable.arrow_down)


                            // The portfo keys sort by potfoPercentage.
                            o2!!.potfoPercentage.compareTo(o1!!.potfoPercentage)
                        }
                G.FILTER == portfoLth -> {

                            imgVolume.visibility = View.GONE
                            imgBestRq.visibility = View.GONE
                            imgProfit.visibility = View.GONE
                            imgTotalP.visibility = View.GONE
                            imgTodayW.visibility = View.GONE
                            imgPortfo.visibility = View.VISIBLE
                            imgPortfo.setImageResource(R.drawable.arrow_up)


                            o1!!.potfoPercentage.compareTo(o2!!.potfoPercentage)
                        }
                else -> {

                            // Any key outside the twelve sorts ascending by potfoPercentage and
                            // leaves every arrow as it was.
                            o1!!.potfoPercentage.compareTo(o2!!.potfoPercentage)
                        }
                    } }
            // Empty lists skip sorting but still reach updateList, which submits them so the
            // adapter is cleared.
            updateList(stockModelList)
        } else {
            updateList(stockModelList)
        }
    }

    /**
     * Rebuilds searchList from stockList by symbol text and shows it. Nothing happens before the
     * first list and adapter exist.
     */
    private fun callSearch(keyword: String) {
        searchList.clear()
        if (stockList == null || portfolioAdapter == null) return
        for (i in stockList!!.indices) {
            val txt: String = stockList!![i].full.i!!.s
            // contains is case-sensitive and matches anywhere in the text. For example, "ab"
            // matches "xaby" but not "AB".
            if (txt.contains(keyword)) {
                searchList.add(stockList!![i])
            }
        }
        // An empty result submits an empty list. Because searchList is then empty, taps and later
        // updates treat the state as not searching.
        portfolioAdapter!!.submitNewList(searchList)
    }

    /**
     * Fills the display-only fields, then resubmits either the search hits or the full list. It
     * runs on every emission and after every sort.
     */
    private fun updateList(data: ArrayList<StockModel>) {
        for (i in data.indices) {
            // A null row hides the loading panel and returns at once. Rows after it are not
            // prepared and nothing is submitted.
            if (data[i] == null) {
                VisibilityHelper.GONE(llLoading)
                return
            }
            // Example: -1500 becomes 1500 with G.red, while 0 or 1500 stays as it is with G.green.
            // The sign check reads the string form.
            var txt = data[i].todayProfitLossByLastPrice.toString()
            if (txt.contains("-")) {
                txt = txt.replace("-", "")
                data[i].todayProfitLossByLastPriceToShow = txt.toLong()
                data[i].todayProfitLossByLastPriceColor = G.red
            } else {
                data[i].todayProfitLossByLastPriceToShow = txt.toLong()
                data[i].todayProfitLossByLastPriceColor = G.green
            }
            txt = data[i].profitLoss.toString()
            if (txt.contains("-")) {
                txt = txt.replace("-", "")
                data[i].profitLossToShow = txt.toLong()
                data[i].profitLossColor = G.red
            } else {
                data[i].profitLossToShow = txt.toLong()
                data[i].profitLossColor = G.green
            }
            // The sign of cupcp goes into cupcpColor, and the row shows its absolute value. For
            // example, -2.5 is shown as 2.5 with G.red; zero or more is G.green. cupcp itself keeps
            // its sign: these full.t objects are the shared ones, gone over again on every emission
            // and sort.
            txt = data[i].full!!.t!!.cupcp.toString()
            if (txt.contains("-")) {
                data[i].cupcpColor = G.red
            } else {
                data[i].cupcpColor = G.green
            }
            // Same rule as cupcp: full.i.cpcp keeps its sign, cpcpColor shows it and the sheet
            // shows the absolute value.
            txt = data[i].full!!.i!!.cpcp.toString()
            if (txt.contains("-")) {
                data[i].cpcpColor = G.red
            } else {
                data[i].cpcpColor = G.green
            }
        }
        // While searching, each hit is replaced by the fresh row with the same isin, so the hits
        // show new values without running the search again.
        if (searchList.size > 0) {
            for (j in searchList.indices) {
                for (i in data.indices) {
                    if (data[i].full!!.i!!.isin == searchList[j].isin) {
                        // removeAt followed by add at the same index keeps the hit's position. A
                        // hit with no match in data keeps its old object.
                        searchList.removeAt(j)
                        searchList.add(j, data[i])
                    }
                }
            }
            portfolioAdapter!!.submitNewList(searchList)
        } else {
            portfolioAdapter!!.submitNewList(data)
        }
    }

    /**
     * Builds a new detail sheet per tap from the row's values. No reference to it is kept, so the
     * dideban response observers never dismiss it.
     */
    private fun showBottomSheetDialog(stockItem: StockModel) {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_portfolio, null)
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)
        val txtDiA = bottomSheetDialog.findViewById<TextView>(R.id.txt_dia)
        val tvBa = bottomSheetDialog.findViewById<TextView>(R.id.tv_buy_average)
        val tvEp = bottomSheetDialog.findViewById<TextView>(R.id.tv_equal_price)
        val tvFp = bottomSheetDialog.findViewById<TextView>(R.id.tv_final_price)
        val tvPs = bottomSheetDialog.findViewById<TextView>(R.id.tv_pure_sell)
        val tvCp = bottomSheetDialog.findViewById<TextView>(R.id.tv_cp)
        val tvCpc = bottomSheetDialog.findViewById<TextView>(R.id.tv_cpc)
        val tvCup = bottomSheetDialog.findViewById<TextView>(R.id.tv_cup)
        val tvCupc = bottomSheetDialog.findViewById<TextView>(R.id.tv_cupc)
        val imgBtn = bottomSheetDialog.findViewById<ImageView>(R.id.btn_close)
        imgBtn?.setOnClickListener{
            bottomSheetDialog.dismiss()
        }
        txtDiA?.text = stockItem.full.i.s
        // The first bl entry's bp is shown, or "0" when bl is empty.
        if (stockItem.full.bl!!.size > 0) {
            tvCup?.text = textFormatter.addThousandSeparatorDouble(stockItem.full.bl!![0].bp)
        } else {
            tvCup?.text = "0"
        }
        tvCp?.text = textFormatter.addThousandSeparatorDouble(stockItem.full.i.cp)

        tvBa?.text = textFormatter.addThousandSeparatorFloat(stockItem.portfolio!!.buyAvgPrice)

        tvEp?.text = textFormatter.addThousandSeparatorLong(stockItem.equalPrice)
        tvPs?.text = textFormatter.addThousandSeparatorLong(stockItem.sellNetValue)
        tvFp?.text = textFormatter.addThousandSeparatorLong(stockItem.finalPrice)
        // Shows the absolute cpcp with a percent sign, colored by cpcpColor from updateList. For
        // example, -2.5 appears as "2.5 %" in G.red.
        tvCpc?.text = abs(stockItem.full.i.cpcp).toString() + " %"
        tvCpc?.setTextColor(stockItem.cpcpColor)

        bottomSheetDialog.show()
    }

    /**
     * Starts a login only when HomeActivity reports a network. The result arrives in the
     * loginResponse observer.
     */
    private fun callLoginService() {
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            wSViewModel!!.callLogin("", "", 0, "", "", false, false)
        }
    }

    /**
     * Fetches the groups for the stored token when a network is present. The result is handled by
     * the didebanGroupListResponse observer.
     */
    private fun callDidebanGroupsService() {
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            wSViewModel!!.callDidebanGroupList(token!!)
        }
    }

    /**
     * Opens the stock screen for a tapped row. It also starts the login that supplies the token
     * and records the isin that the dideban sheet adds.
     */
    private fun openStockFragment(isin: String, view: View) {
        callLoginService()
        selectedIsin = isin
        val fragment = StockFragment.newInstance(isin, false)
        fragment.setSharedElementEnterTransition(DetailsTransition())
        fragment.setEnterTransition(Fade())
        fragment.setExitTransition(Fade())
        // Every row's view gets the same transition name, so the shared element is always the view
        // that was just tapped.
        view.transitionName = "stockName"
        // Replaces the content of fl_frame_portfolio and adds a "stockFragment" back-stack entry,
        // so going back returns to the previous content.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .addSharedElement(view, view.transitionName)
            .replace(R.id.fl_frame_portfolio, fragment,"stockFragment")
            .addToBackStack("stockFragment")
            .commit()
        VisibilityHelper.VISIBLE(imgBack)
        VisibilityHelper.VISIBLE(imgEye)
        // Tells HomeActivity through homeViewModel that a stock screen is open; backResponse later
        // hides the icons again.
        homeViewModel!!.onMoveOutButton(true)
    }

    /**
     * Builds a new sheet on each open and keeps it in bottomSheetDialog, so the web-service
     * observers can close it when a response arrives.
     */
    private fun showBottomSheetDideban() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_new_dideban, null)
        bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog!!.setContentView(view)

        val btnNewDideban = bottomSheetDialog!!.findViewById<TextView>(R.id.btn_continue)
        edtNewDideban = bottomSheetDialog!!.findViewById<EditText>(R.id.edt_new_dideban)
        edtNewDideban?.isEnabled = true
        edtNewDideban!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // the create button is only usable while a name is entered
                btnNewDideban?.isEnabled = charSequence.isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        val rvDideban = bottomSheetDialog!!.findViewById<RecyclerView>(R.id.rv_dideban)
        // The adapter starts with whatever list has loaded, which may still be null. The list
        // observer fills it later through setDataSource.
        gatewayAdapter = DidebanGroupsAdapterSearch(didebanGroupList, object : OnItemListener {

            // Adds selectedIsin to the tapped existing group. The add-instrument observers close
            // the sheet and show the result.
            override fun onItemSelect(position: Int) {
                wSViewModel!!.callDidebanGroupDataAddInstrument(
                    token!!, didebanGroupList!![position].id.toString(),
                    selectedIsin!!
                )
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy : String) {}
        })

        val layoutManager = LinearLayoutManager(context)
        rvDideban?.adapter = gatewayAdapter
        rvDideban!!.layoutManager = layoutManager
        rvDideban.itemAnimator = null
        gatewayAdapter!!.setDataSource(didebanGroupList)


        // Disables the button and the name field before creating, so the name the list observer
        // later matches cannot change. creating is set before the call, so the following list
        // update is treated as belonging to this create.
        btnNewDideban?.setOnClickListener {
            hideKeyboard(requireActivity())
            btnNewDideban.isEnabled = false
            btnNewDideban.background = ContextCompat.getDrawable(requireContext(), R.drawable.ripple_button_disabled_curved_double)
            edtNewDideban!!.isEnabled = false

            creating = true
            // The create call runs 100 ms after the tap, using the name as it reads then.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    wSViewModel!!.createDideban(token!!, edtNewDideban!!.text.toString(), "")
                }, 100)
        }

        bottomSheetDialog!!.show()
    }



    /**
     * Shows the sort choices, with G.FILTER passed to FilterAdapter as the current choice. The
     * chosen row is not read here.
     */
    private fun showBottomSheetFilter (stockList: ArrayList<StockModel>) {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_filter, null)
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)


        val rvGateway = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)
        filterAdapter = FilterAdapter(filterList, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // Uses the fragment's stockList field rather than the parameter and re-sorts a
                // copy of it with the current G.FILTER. The copy then becomes stockList.
                this@PortfoFragment.stockList?.let { initPortfolioAdapter(ArrayList(it)) }
                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(type: String, position: Int, price: String) {}
        }, G.FILTER)

        val layoutManager = LinearLayoutManager(context)
        rvGateway!!.adapter = filterAdapter
        rvGateway.layoutManager = layoutManager
        rvGateway.itemAnimator = null
        bottomSheetDialog.show()
    }

}
