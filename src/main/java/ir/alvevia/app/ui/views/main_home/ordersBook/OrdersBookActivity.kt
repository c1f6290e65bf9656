/*
 * Shows the user's order history for a Persian-calendar date range and opens an order's trade
 * details in a bottom sheet. On create, the views are built and the range defaults to a week ago
 * through today, then a login call goes out through WebServiceViewModel. Its response stores the
 * token, builds the adapters and fetches orders. Later date picks and order taps call the same
 * view model, whose LiveData observers refill the shared orderHistoryList or attach detail rows to
 * the matching order. Rejected date picks are queued as maps in messageQueue and shown by the
 * snack list.
 */
package ir.alvevia.app.ui.views.main_home.ordersBook

import android.annotation.SuppressLint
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

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.OrderListModel
import ir.alvevia.app.ui.adapter.OrderHistoryAdapter
import ir.alvevia.app.ui.adapter.OrderHistoryChildAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate

class OrdersBookActivity : AppCompatActivity() {
    /**
     * OrderHistoryAdapter is given this same list instance, so the observers clear and refill it
     * in place rather than replacing it.
     */
    private var orderHistoryList = arrayListOf<OrderListModel.Row>()
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var rvOrderHistory: RecyclerView
    private lateinit var orderHistoryAdapter: OrderHistoryAdapter
    private lateinit var orderHistoryChildAdapter: OrderHistoryChildAdapter
    private lateinit var llLoading: LinearLayout
    /**
     * Each entry is a map with "message" and "type" keys. SnackAdapter reads this same list, and
     * an entry is removed when it is tapped.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var rvSnack: RecyclerView
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var llPlaceholder: LinearLayout
    private lateinit var tvPlaceholder: TextView
    private lateinit var imgBack: ImageView
    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var endDayPicker: PersianDatePickerDialog
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    /**
     * Only the login observer assigns this. The service calls read it, so they must not run before
     * the first login response arrives.
     */
    private lateinit var token: String
    /**
     * startDate and endDate hold the Gregorian strings sent to the orders call, while txtStartDate
     * and txtEndDate show the Persian form. initViews sets both before any request.
     */
    private var startDate: String? = null
    private var endDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders_book)
        // initViews must run first because the observers registered in initViewModels use
        // llLoading, the placeholders, startDate and endDate.
        initViews()
        initViewModels()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)
        imgBack.setOnClickListener { finish() }
        rvOrderHistory = findViewById(R.id.rv_account_history)
        tvPlaceholder = findViewById<TextView>(R.id.tv_placeholder)
        llPlaceholder = findViewById<LinearLayout>(R.id.ll_placeholder)

        // The snack list is built before the pickers because a rejected pick calls handleSnack,
        // which needs messageQueue and snackAdapter.
        initSnackRecycler()

        // On a pick, the date is formatted as year/month/day and checked by
        // PersianDate.dateIsValid against the end date currently displayed. Only a passing pick
        // updates the text, converts the date to Gregorian and refetches with the existing
        // endDate. Otherwise an error entry is queued.
        startDayPicker =
            PersianDatePickerDialog(this).setPositiveButtonString("باشه").setNegativeButton("بیخیال")
                .setTodayButton("امروز").setTodayButtonVisible(true).setMinYear(1300).setMaxYear(-1)
                .setMaxDay(-3).setInitDate(1402, 5, 13).setActionTextColor(Color.GRAY)
                .setTitleColor(getResources().getColor(R.color.foreground))
                .setBackgroundColor(getResources().getColor(R.color.background))
                .setPickerBackgroundColor(getResources().getColor(R.color.background))
                .setTypeFace(G.lightSans).setTitleType(2).setShowInBottomSheet(true)
                .setListener(object : PersianPickerListener {
                    override fun onDateSelected(pp: PersianPickerDate) {
                        val newStartDate =
                            "${pp.persianYear}/${pp.persianMonth}/${pp.persianDay}"
                        if (PersianDate.dateIsValid(newStartDate, txtEndDate.text.toString())) {
                            txtStartDate.text =
                                "${pp.persianYear}/${pp.persianMonth}/${pp.persianDay}"
                            // convertToGregorianDate takes day, month and year, which is the
                            // reverse of the order in the display string.
                            startDate = PersianDate().convertToGregorianDate(
                                pp.persianDay,
                                pp.persianMonth,
                                pp.persianYear
                            )
                            callOrderHistoryService(startDate, endDate)
                        } else {
                            val errorListHash = HashMap<String, String>()
                            errorListHash["message"] = "تاریخ شروع باید از پایان کمتر باشد"
                            errorListHash["type"] = "error"
                            handleSnack(errorListHash)
                        }

                    }

                    override fun onDismissed() {
                    }
                })

        // This mirrors the start picker, except that it checks the displayed start text against
        // the newly picked end date.
        endDayPicker =
            PersianDatePickerDialog(this).setPositiveButtonString("باشه").setNegativeButton("بیخیال")
                .setTodayButton("امروز").setTodayButtonVisible(true).setMinYear(1300).setMaxYear(-1)
                .setMaxDay(-3).setInitDate(1402, 5, 13).setActionTextColor(Color.GRAY)
                .setTitleColor(getResources().getColor(R.color.foreground))
                .setBackgroundColor(getResources().getColor(R.color.background))
                .setPickerBackgroundColor(getResources().getColor(R.color.background))
                .setTypeFace(G.lightSans).setTitleType(2).setShowInBottomSheet(true)
                .setListener(object : PersianPickerListener {
                    override fun onDateSelected(pp: PersianPickerDate) {
                        val newEndDate =
                            "${pp.persianYear}/${pp.persianMonth}/${pp.persianDay}"
                        // Both sides of the check are the y/m/d text, so the start shown by
                        // initViews, such as last week's date, is compared with the new pick.
                        if (PersianDate.dateIsValid(txtStartDate.text.toString(), newEndDate)) {
                            txtEndDate.text =
                                "${pp.persianYear}/${pp.persianMonth}/${pp.persianDay}"
                            endDate = PersianDate().convertToGregorianDate(
                                pp.persianDay,
                                pp.persianMonth,
                                pp.persianYear
                            )
                            callOrderHistoryService(startDate, endDate)
                        } else {
                            val errorListHash = HashMap<String, String>()
                            errorListHash["message"] = "تاریخ شروع باید از پایان کمتر باشد"
                            errorListHash["type"] = "error"
                            handleSnack(errorListHash)
                        }
                    }

                    override fun onDismissed() {
                    }
                })

        // These lookups come after the pickers are built. The picker listeners only read these
        // views when a date is chosen, and that can happen only after the click listeners below
        // open a picker.
        txtStartDate = findViewById(R.id.txt_start_date)
        txtEndDate = findViewById(R.id.txt_end_date)

        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }

        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }
        // The start date defaults to a week ago. It is stored in Gregorian form for the request
        // and in Persian form for display.
        startDate = PersianDate().lastWeek
        val lastWeekPersian = PersianDate().lastWeekPersian
        txtStartDate.text = lastWeekPersian

        val todayPersian = PersianDate().todayDatePersian()
        // The end date defaults to today. It is rebuilt in Gregorian form from today's Persian
        // day, month and year.
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )
        txtEndDate.text = todayPersian
    }

    private fun callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // The loading bar is shown before login, and only the orders observer hides it.
        llLoading.visibility = View.VISIBLE
        callLoginService()
        // Each non-null login response stores the token, creates new adapters and requests orders
        // for the current range.
        wSViewModel.loginResponse.observe(this) {
            it?.let {
                token = it.token
                initOrderHistoryAdapter()
                callOrderHistoryService(startDate, endDate)
            }
        }
        // A non-null response replaces the list contents with its rows and toggles the
        // placeholder. For example, zero rows shows the placeholder with its message. A null
        // response leaves the list unchanged, but the loading bar is still hidden.
        wSViewModel.ordersResponse().observe(this) {
            it?.let {
                orderHistoryList.clear()
                orderHistoryList.addAll(it.rows)
                orderHistoryAdapter.setDataSource(orderHistoryList, 1001)
                if (orderHistoryList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.text = "هیچ تراکنشی پیدا نشد!"
                }
            }
            llLoading.visibility = View.GONE
        }

        // A null or empty detail list is ignored.
        wSViewModel.orderDetailResponse().observe(this) {
            it?.takeIf { it.isNotEmpty() }?.let {
                // Details are matched to their order by the first detail row's orderSerialNumber
                // (an order with no trades has none). Only the first order with that serial
                // number is updated.
                for (i in 0 until orderHistoryList.size) {
                    if (orderHistoryList[i].serialNumber == it[0].orderSerialNumber) {
                        orderHistoryList[i].details = it
                        // The bottom sheet already uses this child adapter, so setting its data
                        // here fills a sheet that was opened before the response arrived.
                        orderHistoryChildAdapter.setDataSource(orderHistoryList[i].details, 1)
                        orderHistoryAdapter.setDataSource(orderHistoryList, i)
                        break
                    }
                }
            }
        }
    }

    /**
     * This shows the loading bar, which the orders observer hides when the response lands. The
     * token must already be set.
     */
    private fun callOrderHistoryService(startDate: String?, endDate: String?) {
        llLoading.visibility = View.VISIBLE
        wSViewModel.orders(token, startDate, endDate)
    }


    /**
     * The order's serial number is sent to the view model as a decimal string.
     */
    private fun callOrderDetailService(long: Long) {
        wSViewModel.orderDetail(token, long.toString())
    }

    private fun initOrderHistoryAdapter() {
        // The child adapter starts with no data and is created once per login. It is shared by
        // every bottom sheet opened afterwards.
        orderHistoryChildAdapter = OrderHistoryChildAdapter(null)
        orderHistoryAdapter = OrderHistoryAdapter(orderHistoryList, object : OnItemListener {
            // A tap requests the order's details and opens the sheet right away. The sheet's list
            // fills when orderDetailResponse delivers rows whose orderSerialNumber matches this
            // order.
            override fun onItemSelect(position: Int) {
                callOrderDetailService(orderHistoryList[position].serialNumber)
                showBottomSheetDialog(orderHistoryList[position])
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })
        val orderHistoryLayoutManager = LinearLayoutManager(this)
        rvOrderHistory.adapter = orderHistoryAdapter
        rvOrderHistory.layoutManager = orderHistoryLayoutManager
    }

    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(detail: OrderListModel.Row) {
        // The view is inflated with a null parent because BottomSheetDialog provides the
        // container. The lookups below go through the dialog after setContentView, and the !!
        // operators assume the layout contains these views.
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_order_detail, null)
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        val rvBottomSheet = dialog.findViewById<RecyclerView>(R.id.rv_history_child)
        val txtTopic = dialog.findViewById<TextView>(R.id.txt_topic)
        val txtType = dialog.findViewById<TextView>(R.id.txt_type)
        txtTopic!!.text = detail.symbol.toString()
        // An orderSide of 1 is labelled as buy, and any other value is labelled as sell.
        when (detail.orderSide) {
            1 -> txtType!!.text = "خرید"
            else -> txtType!!.text = "فروش"
        }
        val orderHistoryLayoutManager = LinearLayoutManager(G.context)
        // The shared child adapter is attached here, and that is the one the detail observer
        // updates.
        rvBottomSheet!!.adapter = orderHistoryChildAdapter
        rvBottomSheet!!.layoutManager = orderHistoryLayoutManager
        dialog.show()
    }

    private fun initSnackRecycler() {
        rvSnack = findViewById(R.id.rv_snack)
        messageQueue = arrayListOf()
        // Tapping a snack removes it at its position. Any exception from the removal, such as a
        // stale position, is caught and printed.
        snackAdapter = SnackAdapter(messageQueue!!, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue!!.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }
        })
        val manager = LinearLayoutManager(applicationContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = manager
        // With no item animator, snack inserts and removals appear without animation.
        rvSnack.itemAnimator = null
    }

    /**
     * Both branches append at the tail, because an empty queue's size is 0. For example, with 2
     * queued messages the new one goes to index 2 and item 2 is notified.
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
