/*
 * Shows a form for editing one virtual-portfolio transaction, prefilled with its symbol, count,
 * price and buy or sell side, and sends the edited values to the web service. The form logs in
 * first. The login observer keeps the token and asks for the symbol's full data, whose reply asks
 * for the wage rates; the buy and sell wage factors taken from those rates price the running
 * total. Typing in the count or price field schedules a recalculation one second later on a timer
 * thread, which posts the formatted total back to the main thread. Pressing add checks count and
 * price and sends the edit with the chosen date and side. The reply queues a confirmation snack
 * and, a second later, asks sViewModel to close the form.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.PaperSecurityPositionsModel
import ir.alvevia.app.models.PaperSecurityTransactionsModel
import ir.alvevia.app.models.SavePaperSecurityModel
import ir.alvevia.app.models.SearchModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.ui.adapter.PaperSecurityPositionsAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.ThousandSeparator

import java.util.Timer
import java.util.TimerTask

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor values only serve the first creation. They are written into the arguments bundle
 * and read back in onCreate, so a form the system re-creates gets them the same way.
 */
class VirtualPortfolioEditTransactionFragment(
    var sViewModel: SearchViewModel,
    item: PaperSecurityTransactionsModel.Result,
    var selectedSymbol: String,
    var selectedIsin: String
) : Fragment() {
    /**
     * The system re-creates the form through this constructor; onCreate then takes the transaction,
     * symbol and isin back from the arguments, and VirtualPortfolioFragment hands it its view model.
     */
    constructor() : this(SearchViewModel(), PaperSecurityTransactionsModel().Result(), "", "")

    /**
     * Runs for every construction, including the no-argument one. When the system re-creates the
     * fragment, the saved arguments replace the ones set here.
     */
    init {
        arguments = Bundle().apply {
            putString("item", Gson().toJson(item))
            putString("selectedSymbol", selectedSymbol)
            putString("selectedIsin", selectedIsin)
        }
    }

    /**
     * The transaction being edited. Its id names it in the edit request, and its volume, price and
     * transactionType fill the form.
     */
    var items: PaperSecurityTransactionsModel.Result = item

    /**
     * Side of the form, "buy" with 1 or "sell" with 2, kept in step by the tab listener. type
     * picks the wage formula in calculateFund, and typeInt is sent with the edit.
     */
    var type: String = "buy"
    var typeInt: Int = 1
    lateinit var edtCount: EditText
    lateinit var edtPrice: EditText

    /**
     * Stays true until the first onCreateView has asked for login; from then on onResume asks for
     * it.
     */
    private var firstTime = true
    private var wageList: List<WageModel>? = null
    /**
     * Wage factors picked from the wage reply by side. Both stay 0.0 until a matching rate
     * arrives, so until then the total carries no wage.
     */
    private var sellWage = 0.0
    private var buyWage = 0.0

    private lateinit var fullList: List<FullModel>
    private var view: View? = null
    /**
     * Set by the login observer; the wage request and the edit request both read it.
     */
    private lateinit var token: String
    /**
     * startDate is today's Persian date shown in txtDate. startDateGre is the Gregorian form sent
     * with the edit, and it is replaced when a date is picked.
     */
    private lateinit var startDate: String
    private lateinit var startDateGre: String
    private lateinit var llDate:LinearLayout
    private lateinit var llSearch:LinearLayout
    private lateinit var llType:LinearLayout
    private lateinit var txtSearch: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtWorth: TextView
    private lateinit var btnAdd: Button
    private lateinit var btnClose: ImageView
    private lateinit var startDayPicker: PersianDatePickerDialog

    private lateinit var customerDailyProfitLossAdapter: PaperSecurityPositionsAdapter
    private var rvSnack: RecyclerView? = null
    /**
     * Snack messages shown in rvSnack. The same list is handed to SnackAdapter, so each change
     * here is followed by a notify call.
     */
    private var messageQueue: ArrayList<HashMap<String, String>>? = null
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Holds the last array built by createJsonArray.
     */
    private lateinit var isinJsonArray: JSONArray
    /**
     * Set by openSearchFragment and taken out of the activity again by the search observers.
     */
    private var searchForStockFragment: StockSearchFragment? = null
    private lateinit var searchViewModel: SearchViewModel
    private var wSViewModel: WebServiceViewModel? = null
    private var createStockModel: CreateStockModelTest? = null
    private var getStockModelLiveData: LiveData<List<StockModel>>? = null
    private var getStockModelObserver: Observer<List<StockModel>>? = null

    private var customerDailyProfitLossList: List<PaperSecurityPositionsModel.Result> = ArrayList()
    private var limitedDailyProfitList: List<CustomerDPLAggregateModel.Result> = ArrayList()
    private val textFormatter = TextFormatter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are all that a form the system re-created has.
        items = Gson().fromJson(requireArguments().getString("item"), PaperSecurityTransactionsModel.Result::class.java)
        // A missing symbol or isin argument throws here.
        selectedSymbol = requireArguments().getString("selectedSymbol")!!
        selectedIsin = requireArguments().getString("selectedIsin")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_virtual_portfo_edit_transaction, container, false)

        // Each new view starts dated today. The converter takes today's Persian day, month and
        // year, in that argument order.
        startDate = PersianDate().todayDatePersian()
        startDateGre =
            PersianDate().convertToSimpleGregorianDate(
                PersianDate().todayDatePersianWhole().shDay,
                PersianDate().todayDatePersianWhole().shMonth,
                PersianDate().todayDatePersianWhole().shYear
            )

        initView(view!!)
        // View models and their observers are set up once per fragment instance. The observers
        // follow the fragment, not its first view, so a view made again is still served.
        if (wSViewModel == null) {
            initViewModel()
        }
        // Login is asked for here only for the first view; later views rely on onResume.
        if (firstTime) {
            firstTime = false
            callLoginService()
        }

        return view
    }

    /**
     * Once the first view exists, each resume asks for a fresh login, and its reply starts the
     * full and wage requests again.
     */
    override fun onResume() {
        super.onResume()
        if (!firstTime){
            callLoginService()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Both view models are scoped to this fragment. Every observer is tied to the fragment's
     * lifecycle, so it stops when the fragment is destroyed.
     */
    private fun initViewModel() {
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // A symbol picked in the search replaces the form's isin and symbol text, asks for that
        // symbol's full data and removes the search fragment.
        searchViewModel.getPassDataResponse()
            .observe(this) { model: SearchModel? ->
                if (model != null) {
                    selectedIsin = model.isin
                    txtSearch.text = model.symbol
                    val symbol: ArrayList<String> = ArrayList()
                    symbol.add(selectedIsin)
                    val json = JSONObject()
                    json.put("isinList", createJsonArray(symbol))
                    wSViewModel!!.callFull(json, token)
                    val transaction: FragmentTransaction =
                        requireActivity().supportFragmentManager.beginTransaction()
                    transaction.remove(searchForStockFragment!!).commit()
                }
            }

        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        wSViewModel!!.getFullResponse().observe(this) { list ->
            fullList = list
            // A form the system re-created is handed its kept full data before the login answers;
            // its kept wage rates follow, and the full reply that login asks for asks for them anew.
            if (::token.isInitialized) wSViewModel!!.callWage(token)
        }
        wSViewModel!!.getWageResponse().observe(this) { list ->
            wageList = list
            // Checks each wage entry whose wageTypeId matches the wage type of the first full
            // record: orderSide 1 sets the buy factor and 2 the sell factor. A later match for the
            // same side overwrites an earlier one, and entries that don't match are skipped. This
            // relies on fullList having been set by the full reply first.
            for (i in list.indices) {
                if (list[i].wageTypeId == fullList[0].i.wt && list[i].orderSide == 1) {
                    buyWage = list[i].sum
                } else if (list[i].wageTypeId == fullList[0].i.wt && list[i].orderSide == 2) {
                    sellWage = list[i].sum
                }

            }
        }
        // A true close signal from the search removes the search fragment; false or null does
        // nothing.
        searchViewModel.closeResponse().observe(this) { close ->
            if (close == true) {
                val transaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                transaction.remove(searchForStockFragment!!).commit()
            }
        }
        wSViewModel!!.loginResponse.observe(this) { model: LoginModel? ->
            if (model != null) {
                token = model.token
                // The form's symbol is given, so its full data and then its wage rates are asked
                // for here, as a symbol picked in the search would have them asked for.
                wSViewModel!!.callFull(JSONObject().put("isinList", createJsonArray(arrayListOf(selectedIsin))), token)
            }
        }

        // The reply's content is not read. Each emission queues the confirmation and, one second
        // later, signals sViewModel to close.
        wSViewModel!!.editPaperSecurityTransactionResponse()
            .observe(this) { model: SavePaperSecurityModel? ->
                var fragment = this
                // The IO coroutine goes straight back to the main thread, so Handler() binds to
                // the main looper for both the snack and the delayed close.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        withContext(Dispatchers.Main) {
                            Handler().post {
                                val mapMessage = HashMap<String, String>()
                                mapMessage["message"] = "درخواست ویرایش ثبت شد"
                                mapMessage["type"] = "message"
                                fragment.handleSnack(mapMessage)
                                android.os.Handler().postDelayed({
                                    sViewModel.close(true)
                                }, 1000)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops:connectionError" + Unit)
                    }
                }
            }
    }

    /**
     * Copies the strings, in order, into a new JSONArray that is also kept in isinJsonArray; a
     * one-item list gives a one-element array. The JSONObject built alongside is not returned, and
     * a JSONException leaves null as the result.
     */
    private fun createJsonArray(isinList: ArrayList<String>?): JSONArray? {
        val json = JSONObject()
        var jsonArray: JSONArray? = null
        try {
            isinJsonArray = JSONArray()
            for (i in isinList!!.indices) {
                isinJsonArray.put(isinList[i])
            }
            json.put("isinList", isinJsonArray)
            jsonArray = isinJsonArray
        } catch (je: JSONException) {
        }
        return jsonArray
    }

    /**
     * The reply arrives on loginResponse, observed in initViewModel.
     */
    private fun callLoginService() {
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * Checks count first, then price, and shows only the first error found, so with both fields
     * empty only the count error appears. The edit goes out with the tab's typeInt, the chosen
     * Gregorian date and the edited transaction's id.
     */
    private fun callSaveTransactionService() {
        if (selectedIsin != null) {
            // Empty text, or text that is not a whole number in Int range, shows the count or price
            // error.
            val volume = ThousandSeparator.replace(edtCount.text.toString()).toIntOrNull()
            if (volume != null) {
                val price = ThousandSeparator.replace(edtPrice.text.toString()).toIntOrNull()
                if (price != null) {
                    wSViewModel!!.editPaperSecurityTransaction(
                        token, typeInt, startDateGre, volume, price,
                        selectedIsin, items.id.toInt()
                    )
                } else {
                    val mapMessage = HashMap<String, String>()
                    mapMessage["message"] = "قیمت را وارد کنید"
                    mapMessage["type"] = "error"
                    handleSnack(mapMessage)
                }
            } else {
                val mapMessage = HashMap<String, String>()
                mapMessage["message"] = "تعداد را وارد کنید"
                mapMessage["type"] = "error"
                handleSnack(mapMessage)
            }

        } else {
            val mapMessage = HashMap<String, String>()
            mapMessage["message"] = "یک نماد انتخاب کنید"
            mapMessage["type"] = "error"
            handleSnack(mapMessage)
        }
    }

    /**
     * Builds the two tabs, the date picker, the fields and their watchers, then fills the fields
     * from the transaction being edited.
     */
    private fun initView(view: View) {
        var tabLayout = view.findViewById<View>(R.id.tab) as TabLayout
        // The first tab added becomes selected at once, before the listener exists, so the buy
        // side rests on the default values of type and typeInt.
        tabLayout.addTab(tabLayout.newTab().setText("خرید"))
        tabLayout.addTab(tabLayout.newTab().setText("فروش"))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tabLayout.selectedTabPosition == 0) {
                    type = "buy"
                    typeInt = 1
                } else if (tabLayout.selectedTabPosition == 1) {
                    type = "sell"
                    typeInt = 2
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Picking a date shows it as year/month/day and stores its Gregorian form for the edit
        // request.
        startDayPicker = PersianDatePickerDialog(context)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(1402, 5, 13)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(resources.getColor(R.color.foreground))
            .setBackgroundColor(resources.getColor(R.color.background))
            .setPickerBackgroundColor(resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtDate.text =
                        persianPickerDate.persianYear.toString() + "/" + persianPickerDate.persianMonth.toString() + "/" + persianPickerDate.persianDay.toString()
                    // The converter takes day, month and year in that order, the same order used
                    // for today's date in onCreateView.
                    var dateGre = PersianDate().convertToSimpleGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                    startDateGre = dateGre
                }

                override fun onDismissed() {

                }
            })

        llSearch = view.findViewById(R.id.ll_search)
        txtSearch = view.findViewById(R.id.txt_search)

        edtCount = view.findViewById(R.id.edt_count)
        llType = view.findViewById(R.id.ll_tabs)
        edtPrice = view.findViewById(R.id.edt_price)
        llDate = view.findViewById(R.id.ll_date)
        txtDate = view.findViewById(R.id.txt_date)
        txtWorth = view.findViewById(R.id.txt_worth)
        btnAdd = view.findViewById(R.id.btn_add)



        txtSearch.text=selectedSymbol
        edtCount.setText(items.volume.toString())
        // The price is shown without its fraction part; 2500.0 becomes 2500.
        edtPrice.setText(items.price.toLong().toString())
        // Only transactionType 1 keeps the buy tab. Null or any other value selects tab 1, which
        // the listener turns into "sell" and 2. Selecting the already-selected tab 0 fires only
        // onTabReselected, so the buy defaults stay.
        if (items.transactionType == null || items.transactionType != 1) {
            tabLayout.getTabAt(1)!!.select()
        } else {
            tabLayout.getTabAt(0)!!.select()
        }
        // The date field starts at today, not at the transaction's own date.
        txtDate.text = startDate

        btnAdd.setOnClickListener {
            callSaveTransactionService()
        }

        txtDate.setOnClickListener {
            startDayPicker.show()
        }

        llDate.setOnClickListener {
            startDayPicker.show()
        }

        // Recalculate the total one second after the last edit
        edtPrice.addTextChangedListener(object : TextWatcher {
            // Each edit cancels the pending timer and starts a new one, so only the last edit
            // within a second triggers the recalculation.
            private var timer = Timer()

            override fun afterTextChanged(editable: Editable) {

                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            var enteredPrice: Long = 0
                            var enteredQuantity: Long = 0
                            // An empty price counts as 0. Text that doesn't parse as a whole
                            // number throws, and the empty catch below drops that recalculation.
                            val priceString = ThousandSeparator.replace(editable.toString())
                            if (priceString.length > 0) {
                                enteredPrice = priceString.toLong()
                            }
                            if (edtCount.text != null) {
                                if (edtCount.text.toString().length > 0) {
                                    val countString = ThousandSeparator.replace(edtCount.text.toString())
                                    enteredQuantity = countString.toLong()
                                }
                            }
                            calculateFund(enteredQuantity, enteredPrice)
                        } catch (e: Exception) {
                        }
                    }

                }, 1000)

            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }
        })

        edtCount.addTextChangedListener(object : TextWatcher {
            private var timer = Timer()
            override fun afterTextChanged(editable: Editable) {
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            var enteredPrice: Long = 0
                            var enteredQuantity: Long = 0
                            val volumeCountString = ThousandSeparator.replace(editable.toString())
                            if (volumeCountString.length > 0) {
                                try {
                                    enteredQuantity = volumeCountString.toLong()
                                } catch (e1: NumberFormatException) {
                                    enteredQuantity = volumeCountString.toDouble().toLong()
                                }
                            }
                            if (edtPrice.text != null) {
                                if (edtPrice.text.toString().length > 0) {
                                    val priceString = ThousandSeparator.replace(edtPrice.text.toString())
                                    enteredPrice = priceString.toLong()
                                }
                            }
                            calculateFund(enteredQuantity, enteredPrice)
                        } catch (e2: Exception) {
                        }
                    }

                }, 1000)
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }
        })

        // The queue must exist before initSnackRecycler hands it to the adapter.
        messageQueue = ArrayList()
        rvSnack = view.findViewById(R.id.rv_snack)
        initSnackRecycler()
    }

    /**
     * Runs on a timer thread and posts the result to the main looper. Buying adds the buy factor
     * and selling subtracts the sell factor, rounded up. With quantity 100, price 2500 and a
     * factor of 0.004, buy gives ceil(250000 × 1.004) = 251000 and sell gives 249000. Nothing is
     * shown while either field is empty.
     */
    fun calculateFund(enteredQuantityInt: Long, enteredPriceInt: Long) {
        try {
            if (edtCount.text.toString().length > 0) {
                if (edtPrice.text.toString().length > 0) {
                    var total = 0.0
                    if (type == "buy") {
                        total = ceil(enteredQuantityInt * enteredPriceInt * (1 + buyWage))
                        Handler(Looper.getMainLooper()).post {
                            txtWorth.text =
                                textFormatter.addThousandSeparatorLong(total.toLong())
                        }
                    } else if (type == "sell") {
                        total = ceil(enteredQuantityInt * enteredPriceInt * (1 - sellWage))
                        Handler(Looper.getMainLooper()).post {
                            txtWorth.text =
                                textFormatter.addThousandSeparatorLong(total.toLong())
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Places the stock search in fl_frame_dideban and on the activity's back stack. The search
     * observers remove it through searchForStockFragment once a symbol is picked or close is
     * signalled.
     */
    private fun openSearchFragment() {
        searchForStockFragment = StockSearchFragment(searchViewModel, false)
        val transaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_frame_dideban, searchForStockFragment!!, "searchStock")
            .addToBackStack("searchStock").commit()
    }

    /**
     * Selecting a snack item removes it from the shared queue; a stale position throws and is
     * ignored.
     */
    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {

                try {
                    messageQueue!!.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

            }
        })
        val layoutManager = LinearLayoutManager(context)
        rvSnack!!.setAdapter(snackAdapter)
        rvSnack!!.setLayoutManager(layoutManager)
        rvSnack!!.setItemAnimator(null)
    }

    /**
     * Appends the message at the end and announces its index. Both branches do the same thing,
     * since the end of an empty list is index 0.
     */
    fun handleSnack(data: HashMap<String, String>) {
        val size = messageQueue!!.size
        if (size > 0) {
            messageQueue!!.add(messageQueue!!.size, data)

            snackAdapter.notifyItemInserted(messageQueue!!.size - 1)
        } else {
            messageQueue!!.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
