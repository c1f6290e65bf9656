/*
 * Shows a list of transactions between two dates and, on request, two account value figures.
 * onCreate wires the views and two Persian date pickers, sets a default range from last week to
 * today, then gets a view model and asks it to log in. The login observer stores the token, builds
 * the list adapter and sends the first transaction request. Later date picks resend the request
 * with the stored bounds. Results come back through view model LiveData observers, which fill the
 * list, switch the empty placeholder and hide the loading views, while date errors go to a queue
 * of snack messages shown in a second RecyclerView.
 */
package ir.alvevia.app.ui.views.main_home.transaction

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.TransactionListModel
import ir.alvevia.app.ui.adapter.AccountHistoryAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

class TransactionActivity : AppCompatActivity() {
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var llLoading: LinearLayout
    private lateinit var llLoadingCalculate: LinearLayout
    private lateinit var tvCalculate: TextView
    private lateinit var tvGuaranteedValue: TextView
    private lateinit var tvRemainPower: TextView
    private lateinit var rvAccountHistory: RecyclerView
    /**
     * Null until the login response arrives, when initAccountHistoryAdapter assigns it.
     */
    private var accountHistoryAdapter: AccountHistoryAdapter? = null
    /**
     * Holds the list the adapter shows; each transaction response clears it and refills it in
     * place.
     */
    private val accountHistoryList = ArrayList<TransactionListModel.Result>()
    private lateinit var llPlaceholder: LinearLayout
    private lateinit var tvPlaceholder: TextView

    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var endDayPicker: PersianDatePickerDialog
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    /**
     * Set only by the login observer; every request path checks isInitialized first, so nothing is
     * sent before login.
     */
    private lateinit var token: String

    private var textFormatter: TextFormatter? = TextFormatter()
    /**
     * startDate and endDate hold the values sent to the service, from lastWeek or
     * convertToGregorianDate. The date text views hold the Persian text that the picker validation
     * reads.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private lateinit var rvSnack: RecyclerView
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var imgBack: ImageView
    /**
     * Backing list of snackAdapter; each entry maps "message" and "type".
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_history)
        // initViews must run first, because initViewModels and its observers use llLoading, the
        // placeholder and the other views it assigns.
        initViews()
        initViewModels()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)

        llLoadingCalculate = findViewById(R.id.ll_loading_calculate)
        tvGuaranteedValue = findViewById(R.id.tv_guaranteed_value)
        tvRemainPower = findViewById(R.id.tv_remain_power)
        tvCalculate = findViewById(R.id.tv_calculate)
        tvCalculate.setOnClickListener {
            // The guard keeps a tap before login from calling the service. After it, the button is
            // swapped for a spinner until the guaranteedValueResponse observer swaps them back.
            if (!::token.isInitialized) return@setOnClickListener
            VisibilityHelper.VISIBLE(llLoadingCalculate)
            tvCalculate.visibility = View.GONE
            wSViewModel.guaranteedValue(token)
        }
        // Built before the pickers, so messageQueue and snackAdapter exist before any validation
        // error can call handleSnack.
        initSnackRecycler()
        imgBack.setOnClickListener {
            finish()
        }
        rvAccountHistory = findViewById(R.id.rv_account_history)
        llPlaceholder = findViewById(R.id.ll_placeholder)
        tvPlaceholder = findViewById(R.id.tv_placeholder)

        // start day picker initialization
        startDayPicker = PersianDatePickerDialog(this)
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
            .setPickerBackgroundColor(
                resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    // The picked start date is checked against the current end date text. If
                    // PersianDate.dateIsValid rejects the pair, an error is queued and the text,
                    // startDate and the list all stay as they were.
                    if (!PersianDate.dateIsValid("${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}",txtEndDate.text.toString())) {
                        handleSnack(hashMapOf(
                            "message" to "تاریخ شروع باید از پایان کمتر باشد",
                            "type" to "error",
                        ))
                        return
                    }
                    // The shown text is year/month/day joined with slashes, the same form the
                    // other picker passes to dateIsValid.
                    txtStartDate.setText("${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}")
                    startDate = PersianDate().
                    convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                    // Sends the new start with the stored endDate; before login this does nothing.
                    callAccountHistoryService(startDate,endDate)
                }

                override fun onDismissed() {

                }
            })
        // end day picker initialization
        endDayPicker = PersianDatePickerDialog(this)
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
            .setPickerBackgroundColor(
                resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    // Mirrors the start picker: the current start text is checked against the
                    // picked end date.
                    if (!PersianDate.dateIsValid(txtStartDate.text.toString(), "${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}")) {
                        handleSnack(hashMapOf(
                            "message" to "تاریخ شروع باید از پایان کمتر باشد",
                            "type" to "error",
                        ))
                        return
                    }
                    txtEndDate.setText("${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}")
                    endDate = PersianDate().
                    convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                    callAccountHistoryService(startDate, endDate)
                }

                override fun onDismissed() {

                }
            })
        // Looked up after the pickers are built. The picker listeners read these views only when a
        // date is picked, and by then they are assigned.
        txtStartDate = findViewById(R.id.txt_start_date)
        txtEndDate = findViewById(R.id.txt_end_date)
        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }
        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }
        // Default range: startDate from lastWeek, shown as lastWeekPersian, and endDate from
        // today's day, month and year. The first request after login uses these.
        startDate = PersianDate().lastWeek
        txtStartDate.setText(PersianDate().lastWeekPersian)
        val todayPersian = PersianDate().todayDatePersian()
        endDate = PersianDate().
        convertToGregorianDate(PersianDate().todayDatePersianWhole().shDay, PersianDate().todayDatePersianWhole().shMonth, PersianDate().todayDatePersianWhole().shYear)
        txtEndDate.setText(todayPersian)
    }

    /**
     * Sends a login request with fixed arguments; the result arrives through loginResponse.
     */
    private fun callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        // Shown from the start and hidden only when the transaction observer fires.
        llLoading.visibility = View.VISIBLE

        // The request goes out before the observers are attached. LiveData delivers its latest
        // value once the activity becomes active, so the response is not lost.
        callLoginService()
        wSViewModel.loginResponse.observe(this, { response ->
            response?.let { data ->
                token = data.token
                // Built here, not in initViews. A later login emission would replace the adapter,
                // bound to the same list.
                initAccountHistoryAdapter()
                callAccountHistoryService(startDate, endDate)
            }
        })
        wSViewModel.transactionListResponse().observe(this, { data ->
            data?.let {
                accountHistoryList.clear()
                accountHistoryList.addAll(it.resultList)
                // The adapter gets the same list instance that was just refilled.
                accountHistoryAdapter!!.setDataSource(accountHistoryList)
                // An empty result shows the placeholder with a no-transactions message; any items
                // hide it.
                if(accountHistoryList.size > 0){
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                }else{
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.setText("هیچ تراکنشی پیدا نشد!")
                }
            }
            // Runs even when data is null, so the spinner never stays up after a response.
            llLoading.visibility = View.GONE
        })
        wSViewModel.guaranteedValueResponse().observe(this, { data ->
            data?.let {
                tvCalculate.visibility = View.VISIBLE
                VisibilityHelper.GONE(llLoadingCalculate)
                // Both figures are formatted with thousand separators before being shown; the
                // calculate button was restored above.
                tvGuaranteedValue.setText(textFormatter!!.addThousandSeparatorDouble(it.marginAccountValue))
                tvRemainPower.setText(textFormatter!!.addThousandSeparatorDouble(it.accountBaseUsableCredit))
            }
        })
    }

    private fun callAccountHistoryService(start: String?, end: String?) {
        // Before login the stored bounds are kept; the login observer sends the request.
        if (!::token.isInitialized) return
        // Shown for each request; the transaction observer hides it.
        llLoading.visibility = View.VISIBLE
        wSViewModel.transactionList(token, start, end)
    }

    private fun initAccountHistoryAdapter() {
        // Both callbacks are empty, so tapping a transaction row does nothing here.
        accountHistoryAdapter = AccountHistoryAdapter(accountHistoryList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }

            override fun onItemSelect(position: Int) {

            }
        })
        val linearLayoutManager =
            LinearLayoutManager(this)
        rvAccountHistory.adapter = accountHistoryAdapter
        rvAccountHistory.layoutManager = linearLayoutManager
    }

    private fun initSnackRecycler(){
        rvSnack = findViewById(R.id.rv_snack)
        messageQueue = ArrayList()
        snackAdapter = SnackAdapter(messageQueue, object :
            OnItemListener {
            override fun onItemClick(type: String, position: Int, price: String) {

            }

            // Selecting a snack removes it from the queue. An out-of-range position makes removeAt
            // throw, and the catch prints the trace and leaves the queue unchanged.
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
        // Uses applicationContext for the layout manager, unlike the history list, which uses the
        // activity.
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        rvSnack.setAdapter(snackAdapter)
        rvSnack.setLayoutManager(linearLayoutManager)
        // No item animations on insert and remove
        rvSnack.setItemAnimator(null)
    }

    /**
     * Both branches append at the end: on an empty queue index 0 equals the size. For example,
     * with two messages queued, the new one goes in at index 2 and item 2 is notified.
     */
    private fun handleSnack(response: HashMap<String, String>){
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, response)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, response)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
