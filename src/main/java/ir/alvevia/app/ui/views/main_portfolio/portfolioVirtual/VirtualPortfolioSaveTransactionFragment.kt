/*
 * Collects one virtual-portfolio trade (symbol, buy or sell side, count, price and date) and sends
 * it to a web service through WebServiceViewModel. On creation the fragment requests a login, and
 * the login response supplies the token that later calls read. Picking a symbol in
 * StockSearchFragment, which shares searchViewModel, sets selectedIsin and starts a full-data
 * call. That call's result starts a wage call, whose entries set the buy and sell rates that
 * calculateFund uses to show an estimated total as the user types. Pressing add validates the
 * inputs and saves the transaction; the save response shows a snack message and, one second later,
 * calls close(true) on the view model passed into the constructor.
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.PaperSecurityPositionsModel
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * sViewModel is the caller's view model and is used here only to signal close after a save. It is
 * separate from searchViewModel, which this fragment gets from its own ViewModelProviders scope.
 */
class VirtualPortfolioSaveTransactionFragment(private var sViewModel: SearchViewModel) : Fragment() {

    /**
     * Session token set by the login observer; the full, wage and save calls read it, so they need
     * a login response to have arrived first.
     */
    private lateinit var token: String
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Buy-side wage rate, used as a fraction in calculateFund; stays 0 until a matching wage entry
     * with orderSide 1 arrives.
     */
    private var buyWage: Double = 0.toDouble()
    /**
     * Sell-side wage rate, used as a fraction in calculateFund; stays 0 until a matching wage
     * entry with orderSide 2 arrives.
     */
    private var sellWage: Double = 0.toDouble()
    /**
     * Full-data result for the selected symbol; only its first element is read, when matching wage
     * entries.
     */
    private lateinit var fullList: List<FullModel>

    private var getStockModelLiveData: LiveData<List<StockModel>>? = null
    private var getStockModelObserver: Observer<List<StockModel>>? = null

    private var customerDailyProfitLossAdapter: PaperSecurityPositionsAdapter? = null

    private var customerDailyProfitLossList: List<PaperSecurityPositionsModel.Result> =
        mutableListOf()

    private var limitedDailyProfitList: List<CustomerDPLAggregateModel.Result> = mutableListOf()

    private var rootView: View? = null

    private lateinit var startDate: String

    /**
     * Gregorian form of the chosen date, sent as the transaction date; it starts as today and is
     * replaced by the picker listener.
     */
    private lateinit var startDateGre: String

    private lateinit var llSearch: LinearLayout
    private lateinit var txtSearch: TextView

    private var wageList: List<WageModel>? = null

    private lateinit var llType: LinearLayout
    private var btnAdd: Button? = null

    /**
     * Side string read by calculateFund; the tab listener keeps it in step with typeInt.
     */
    var type = "buy"

    /**
     * Numeric side sent to the save service: 1 for buy, 2 for sell, the same codes the wage
     * entries use in orderSide.
     */
    var typeInt = 1

    private lateinit var btnClose: ImageView

    private lateinit var llDate: LinearLayout

    lateinit var rvSnack: RecyclerView
    lateinit var snackAdapter: SnackAdapter

    /**
     * Messages shown in rvSnack, each a map with message and type keys; handleSnack appends them
     * and the adapter callback removes them.
     */
    lateinit var messageQueue: ArrayList<HashMap<String, String>>

    lateinit var edtCount: EditText
    lateinit var edtPrice: EditText
    private lateinit var txtDate: TextView
    private lateinit var txtWorth: TextView

    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var isinJsonArray: JSONArray

    private var createStockModel: CreateStockModelTest? = null

    private lateinit var startDayPicker: PersianDatePickerDialog
    private val textFormatter = TextFormatter()

    /**
     * Cleared on the first onCreateView, so login is requested from there only once; later
     * requests come from onResume.
     */
    private var firstTime = true

    private lateinit var searchForStockFragment: StockSearchFragment

    /**
     * ISIN of the symbol chosen in the search screen; it is null until then, and the save call
     * refuses to run without it.
     */
    private var selectedIsin: String? = null

    private lateinit var txtType: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        rootView =
            inflater.inflate(
                R.layout.fragment_virtual_portfo_save_transaction,
                container,
                false
            )
        // startDate is the Persian text first shown in txtDate, while startDateGre holds the same
        // day in Gregorian form for the service; the converter takes day, month and year in that
        // order.
        startDate = PersianDate().todayDatePersian()
        startDateGre = PersianDate().convertToSimpleGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )

        // Views are bound first because the observers registered next write into txtSearch and the
        // snack queue.
        initView(rootView!!)

        // View models and their observers are set up once per fragment instance.
        if (!::wSViewModel.isInitialized) {
            initViewModel()
        }

        if (firstTime) {
            firstTime = false
            callLoginService()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // onCreateView has already cleared firstTime before the first resume, so login is
        // requested on every resume, including that first one.
        if (!firstTime) {
            callLoginService()
        }
    }

    override fun onPause() {
        super.onPause()
    }


    private fun initViewModel() {

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        // Fires when the search screen passes back a chosen symbol. It records the ISIN, shows the
        // symbol, requests full data with a body of the form {"isinList": [isin]}, and removes the
        // search fragment.
        searchViewModel.getPassDataResponse().observe(viewLifecycleOwner, Observer {

            it?.let {

                selectedIsin = it.isin
                txtSearch.text = it.symbol

                val symbolsList = ArrayList<String>()
                symbolsList.add(selectedIsin!!)
                val obj = JSONObject()
                obj.put("isinList", createJsonArray(symbolsList))

                wSViewModel.callFull(obj, token)

                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction.remove(searchForStockFragment).commit()

            }


        })

        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        // The full-data response starts the wage request, so wages load only after a symbol is
        // chosen and fullList is set.
        wSViewModel.getFullResponse().observe(viewLifecycleOwner, Observer {
            fullList = it
            wSViewModel.callWage(token = token)

        })

        wSViewModel.getWageResponse().observe(viewLifecycleOwner, Observer {
            wageList = it
            // Scans every wage entry. An entry whose wageTypeId equals the wt value of the first
            // full-data item sets buyWage when its orderSide is 1 and sellWage when it is 2; with
            // several matches on one side, the last one wins.
            for (i in it.indices) {

                if (it[i].wageTypeId == fullList[0].i.wt && it[i].orderSide == 1) {
                    buyWage = it[i].sum

                } else if (it[i].wageTypeId == fullList[0].i.wt && it[i].orderSide == 2) {
                    sellWage = it[i].sum

                }
            }

        })

        // The search screen can also ask to close without a choice; a true value removes it.
        searchViewModel.closeResponse().observe(viewLifecycleOwner, Observer {

            if (it) {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction.remove(searchForStockFragment).commit()

            }

        })


        // Stores the token from each login response; a null response keeps the previous token.
        wSViewModel.loginResponse.observe(viewLifecycleOwner, Observer {

            it?.let {

                token = it.token

            }

        })

        // On a save response, the observer moves to the main thread and queues a message-type
        // snack. After 1000 ms it signals the caller through sViewModel.close(true).
        wSViewModel.savePaperSecurityTransactionResponse().observe(viewLifecycleOwner, Observer {


            CoroutineScope(Dispatchers.IO).launch {
                try {

                    withContext(Dispatchers.Main) {

                        val handler = Handler()
                        handler.post {

                            val data = HashMap<String, String>()
                            data["message"] = "درخواست شما ثبت شد"
                            data["type"] = "message"
                            handleSnack(data)


                            Handler().postDelayed(
                                {

                                    sViewModel.close(true)

                                },
                                1000
                            )


                        }

                    }
                } catch (e: java.lang.Exception) {
                    // Errors inside this coroutine are only printed and logged; no snack is shown.
                    e.printStackTrace()
                    Log.d("debug", "Ooops:connectionError" + Unit)
                }
            }

        })

    }

    /**
     * Builds a JSON array holding each ISIN in list order and also keeps it in isinJsonArray; it
     * returns null if JSON construction throws.
     */
    private fun createJsonArray(isinList: ArrayList<String>): JSONArray? {
        val obj = JSONObject()
        return try {
            isinJsonArray = JSONArray()

            for (i in isinList.indices) {
                isinJsonArray.put(isinList[i])
            }
            obj.put("isinList", isinJsonArray)
            isinJsonArray
        } catch (e: JSONException) {
            null
        }

    }


    /**
     * Requests a login through wSViewModel; the result arrives through loginResponse, which sets
     * token.
     */
    private fun callLoginService() {
        wSViewModel.callLogin(
            username = "",
            password = "",
            captcha = 0,
            salt = "",
            hash = "",
            false,
            false
        )
    }


    /**
     * Validates in order: a symbol is chosen, then the count, then the price. The first check that
     * fails shows an error snack. Only when all pass is the save request sent, with the current
     * side, the Gregorian date, the count and the price.
     */
    private fun callSaveTransactionService() {

        if (selectedIsin != null) {
            // Empty text, or text that is not a number in Int range, shows the count or price error.
            val enteredQuantity: String = ThousandSeparator.replace(edtCount.text.toString())
            val volume = enteredQuantity.toIntOrNull()
                ?: enteredQuantity.toDoubleOrNull()?.takeIf { Math.abs(it) < Int.MAX_VALUE }?.toInt()
            if (volume != null) {

                // Price has no decimal fallback, unlike count: 1500.5 fails toIntOrNull and shows
                // the price error.
                val price = ThousandSeparator.replace(edtPrice.text.toString()).toIntOrNull()

                if (price != null) {

                    wSViewModel.savePaperSecurityTransaction(
                        token = token,
                        type = typeInt,
                        date = startDateGre,
                        volume = volume,
                        price = price,
                        isin = selectedIsin!!
                    )

                } else {

                    val data = HashMap<String, String>()
                    data["message"] = "قیمت را وارد کنید"
                    data["type"] = "error"
                    handleSnack(data)

                }
            } else {

                val data = HashMap<String, String>()
                data["message"] = "تعداد را وارد کنید"
                data["type"] = "error"
                handleSnack(data)

            }
        } else {

            val data = HashMap<String, String>()
            data["message"] = "یک نماد انتخاب کنید"
            data["type"] = "error"
            handleSnack(data)

        }


    }


    /**
     * Binds the views and sets up the side tabs, the Persian date picker, the click handlers, the
     * debounced total calculation and the snack list.
     */
    private fun initView(view: View) {

        val tabType = view.findViewById<TabLayout>(R.id.tab)

        tabType.addTab(tabType.newTab().setText("خرید"))
        tabType.addTab(tabType.newTab().setText("فروش"))


        tabType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {

                // Position 0, the first tab added, selects buy and position 1 selects sell. The
                // total in txtWorth is not recomputed until count or price changes again.
                if (tabType.selectedTabPosition == 0) {
                    type = "buy"
                    typeInt = 1
                } else if (tabType.selectedTabPosition == 1) {

                    type = "sell"
                    typeInt = 2

                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


        // Date picker opened from txtDate or llDate; it starts on today's Persian date, given here
        // in year, month, day order.
        startDayPicker = PersianDatePickerDialog(context)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(
                PersianDate().todayDatePersianWhole().shYear,
                PersianDate().todayDatePersianWhole().shMonth,
                PersianDate().todayDatePersianWhole().shDay
            )
            .setActionTextColor(Color.GRAY)
            .setTitleColor(resources.getColor(R.color.foreground))
            .setBackgroundColor(resources.getColor(R.color.background))
            .setPickerBackgroundColor(resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {

                // Shows the picked date as year/month/day with no zero padding, e.g. 1402, 5, 9
                // shows as 1402/5/9, and converts it to Gregorian for the service.
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtDate.text = persianPickerDate.persianYear.toString() + "/" +
                            persianPickerDate.persianMonth.toString() + "/" + persianPickerDate.persianDay.toString()

                    startDateGre = PersianDate().convertToSimpleGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )

                }

                override fun onDismissed() {}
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


        txtDate.text = startDate

        // Both the symbol text and its row open the search screen.
        txtSearch.setOnClickListener {
            openSearchFragment()
        }

        llSearch.setOnClickListener {
            openSearchFragment()
        }

        // Add runs the validation in callSaveTransactionService before anything is sent.
        btnAdd!!.setOnClickListener {
            callSaveTransactionService()
        }

        txtDate.setOnClickListener {
            startDayPicker.show()
        }

        llDate.setOnClickListener {
            startDayPicker.show()
        }

        // Recalculate the total one second after the user stops typing
        edtPrice.addTextChangedListener(object : TextWatcher {
            // One Timer per watcher: each edit cancels the pending task and schedules a fresh one,
            // so calculateFund runs only after 1000 ms with no further edits to this field.
            private var timer: Timer = Timer()
            override fun afterTextChanged(s: Editable) {

                timer.cancel()
                timer = Timer()

                timer.schedule(object : TimerTask() {
                    // Runs on the Timer thread, which is why calculateFund posts its UI update to
                    // the main looper.
                    override fun run() {

                        // An empty price counts as 0; any parse failure is swallowed, and the
                        // total stays as it was.
                        try {

                            val enteredPrice: String =
                                ThousandSeparator.replace(s.toString())
                            var enteredPriceInt: Long = 0
                            if (enteredPrice.isNotEmpty()) {
                                enteredPriceInt = enteredPrice.toLong()
                            }

                            // Count is parsed here with plain toLong, so a decimal count makes
                            // this run throw and skip the update.
                            var enteredQuantityInt: Long = 0
                            if (edtCount.text != null) {
                                if (edtCount.text.toString().isNotEmpty()) {
                                    val enteredQuantity: String =
                                        ThousandSeparator.replace(edtCount.text.toString())

                                    enteredQuantityInt = enteredQuantity.toLong()

                                }
                            }

                            calculateFund(enteredQuantityInt, enteredPriceInt)

                        } catch (e: Exception) {

                        }
                    }

                }, 1000)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }


        })



        edtCount.addTextChangedListener(object : TextWatcher {
            private var timer: Timer = Timer()
            override fun afterTextChanged(s: Editable) {

                timer.cancel()
                timer = Timer()

                timer.schedule(object : TimerTask() {
                    override fun run() {

                        try {

                            val enteredQuantity: String =
                                ThousandSeparator.replace(s.toString())
                            var enteredQuantityInt: Long = 0
                            if (enteredQuantity.isNotEmpty()) {

                                enteredQuantityInt = try {
                                    enteredQuantity.toLong()
                                } catch (e: NumberFormatException) {
                                    enteredQuantity.toDouble().toLong()
                                }

                            }

                            // Price is read as a whole number only, in both watchers.
                            var enteredPriceInt: Long = 0
                            if (edtPrice.text != null) {
                                if (edtPrice.text.toString().isNotEmpty()) {
                                    val enteredPrice: String =
                                        ThousandSeparator.replace(edtPrice.text.toString())

                                    enteredPriceInt = enteredPrice.toLong()

                                }
                            }

                            calculateFund(enteredQuantityInt, enteredPriceInt)

                        } catch (e: Exception) {

                        }
                    }

                }, 1000)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }


        })


        messageQueue = ArrayList()
        rvSnack = view.findViewById(R.id.rv_snack)

        initSnackRecycler()

    }

    /**
     * Shows an estimated total in txtWorth when both fields have text. The total is quantity times
     * price, raised by buyWage for buy or lowered by sellWage for sell, then rounded up. E.g. 3 at
     * 5 with buyWage 0.125 gives ceil(16.875) = 17; with sellWage 0.125 it gives ceil(13.125) =
     * 14.
     */
    fun calculateFund(enteredQuantityInt: Long, enteredPriceInt: Long) {

        try {
            // These checks read the fields' current text, so clearing a field leaves the last
            // total shown.
            if (edtCount.text.toString().isNotEmpty()) {
                if (edtPrice.text.toString().isNotEmpty()) {

                    if (type == "buy") {
                        val calc = enteredQuantityInt * enteredPriceInt
                        val tax = calc * (1 + buyWage)
                        val buyingPower =
                            Math.ceil(tax).toLong()

                        // The UI update is posted to the main looper because callers run on Timer
                        // threads.
                        val handler = Handler(Looper.getMainLooper())

                        handler.post {
                            txtWorth.text = textFormatter.addThousandSeparatorLong(
                                buyingPower
                            )

                        }

                    } else if (type == "sell") {

                        val calc = enteredQuantityInt * enteredPriceInt
                        val tax = calc * (1 - sellWage)
                        val sellingPower =
                            Math.ceil(tax).toLong()

                        val handler = Handler(Looper.getMainLooper())

                        handler.post {

                            txtWorth.text = textFormatter.addThousandSeparatorLong(
                                sellingPower
                            )

                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the fl_frame_dideban container with a new StockSearchFragment that shares
     * searchViewModel, and adds it to the back stack. The pass-data and close observers later
     * remove this instance.
     */
    private fun openSearchFragment() {

        searchForStockFragment =
            StockSearchFragment(searchViewModel, false)

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fl_frame_dideban,
            searchForStockFragment,
            "searchStock"
        ).addToBackStack("searchStock").commit()
    }


    /**
     * The snack adapter works over messageQueue. Selecting an item removes it from the queue and
     * the list; removal errors are ignored.
     */
    private fun initSnackRecycler() {


        snackAdapter =
            SnackAdapter(messageQueue,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        try {
                            messageQueue.removeAt(position)
                            snackAdapter.notifyItemRemoved(position)
                        } catch (e: Exception) {

                        }
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                    }

                })

        val layoutManager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = layoutManager
        // With no item animator, inserts and removals appear without animation.
        rvSnack.itemAnimator = null

    }


    /**
     * Appends the message at the end of messageQueue and notifies that position. Both branches do
     * the same, with the empty case using index 0.
     */
    fun handleSnack(data: HashMap<String, String>) {
        val queueSize = messageQueue.size
        if (queueSize > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {

            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)

        }

    }

}
