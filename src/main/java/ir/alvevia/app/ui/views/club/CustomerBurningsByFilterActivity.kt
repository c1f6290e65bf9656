/*
 * Shows the customer's burning records as a list or a two-column grid, with start and end date
 * pickers and a queue of snack messages. onCreate builds the views and then wires up the view
 * model. The login result supplies the token, creates the list adapter and requests the items.
 * Each items response refills the shared pointsList, asks for a status check on items of type 6
 * and passes the list to the adapter. A cancel request from a row shows a snack and reloads the
 * list. The list-or-grid choice lives in G.grid and is saved under the "listState" preference key.
 */
package ir.alvevia.app.ui.views.club

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerBurningItemsByFilterModel
import ir.alvevia.app.ui.adapter.CustomerBurningListAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.SharedPreferenceHelper
import java.util.HashMap

class CustomerBurningsByFilterActivity : AppCompatActivity() {

    lateinit var wSViewModel: WebServiceViewModel
    lateinit var token: String
    private lateinit var linearLayoutManagerOne: LinearLayoutManager
    private lateinit var rvOrderHistory: RecyclerView
    private var customerPointListAdapter: CustomerBurningListAdapter? = null
    private lateinit var tvPlaceholder: TextView
    private lateinit var llLoading: LinearLayout
    private lateinit var llPlaceholder: LinearLayout
    private lateinit var imgBack: ImageView
    private lateinit var rvSnack: RecyclerView
    /**
     * Backing list shared with SnackAdapter; it is changed in place so that each notify call
     * matches the adapter's view of the data.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var endDayPicker: PersianDatePickerDialog
    /**
     * The same list instance is passed to every adapter built here and is cleared and refilled in
     * place, so row positions always index into it.
     */
    val pointsList = ArrayList<CustomerBurningItemsByFilterModel.Result>()
    /**
     * Gregorian date string from PersianDate; initViews sets it to last week, and picking a start
     * date replaces it.
     */
    private lateinit var startDate: String
    private lateinit var endDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_burnings)
        // initViews must run first, because initViewModels uses llLoading and rvOrderHistory,
        // which initViews assigns.
        initViews()
        initViewModels()
    }

    private fun initViews() {
        val imgGrid: ImageView = findViewById(R.id.img_grid)
        // Restores the saved choice so that the icon and G.grid agree before any adapter is built.
        if (!recallGrid()) {
            imgGrid.setImageResource(R.drawable.ico_grid_view)
            G.grid = false
        } else {
            imgGrid.setImageResource(R.drawable.ico_list)
            G.grid = true
        }
        // Toggles between the list and the two-column grid layout and remembers the choice
        imgGrid.setOnClickListener {
            if (!G.grid) {
                imgGrid.setImageResource(R.drawable.ico_list)
                storeGrid(true)
                G.grid = true
                // The adapter is rebuilt rather than reused because the grid flag is only passed
                // at construction; its row selection sends cancelBurning for that row's id.
                customerPointListAdapter = CustomerBurningListAdapter(
                    pointsList,
                    object : OnItemListener {
                        override fun onItemClick(type: String, position: Int, title: String) {
                        }

                        override fun onItemSelect(position: Int) {
                            wSViewModel.cancelBurning(token, pointsList[position].id.toString())
                        }
                    },
                    G.grid
                )
                // A two-column grid layout; the else branch swaps back to a single-column linear
                // layout.
                val gridLayoutManager =
                    GridLayoutManager(this, 2)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = gridLayoutManager
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)
            } else {
                storeGrid(false)
                G.grid = false
                imgGrid.setImageResource(R.drawable.ico_grid_view)
                customerPointListAdapter = CustomerBurningListAdapter(
                    pointsList,
                    object : OnItemListener {
                        override fun onItemClick(type: String, position: Int, title: String) {
                        }

                        override fun onItemSelect(position: Int) {
                            wSViewModel.cancelBurning(token, pointsList[position].id.toString())
                        }
                    },
                    G.grid
                )
                linearLayoutManagerOne =
                    LinearLayoutManager(this)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = linearLayoutManagerOne
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)
            }
        }

        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)
        rvSnack = findViewById(R.id.rv_snack)
        messageQueue = arrayListOf()
        initSnackRecycler()
        imgBack.setOnClickListener {
            finish()
        }
        rvOrderHistory = findViewById(R.id.rv_account_history)
        tvPlaceholder = findViewById(R.id.tv_placeholder)
        llPlaceholder = findViewById(R.id.ll_placeholder)

        // Both pickers share this configuration and differ only in which text view and date field
        // their listener writes.
        startDayPicker = PersianDatePickerDialog(this)
            .setPositiveButtonString("\u0628\u0627\u0634\u0647")
            .setNegativeButton("\u0628\u06cc\u062e\u06cc\u0627\u0644")
            .setTodayButton("\u0627\u0645\u0631\u0648\u0632")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(1402, 5, 13)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.background
                )
            )
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                // Shows the picked date as year/month/day and stores its Gregorian conversion,
                // with arguments given as day, month, year, in startDate.
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtStartDate.text =
                        "${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}"
                    startDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                }

                override fun onDismissed() {}
            })

        endDayPicker = PersianDatePickerDialog(this)
            .setPositiveButtonString("\u0628\u0627\u0634\u0647")
            .setNegativeButton("\u0628\u06cc\u062e\u06cc\u0627\u0644")
            .setTodayButton("\u0627\u0645\u0631\u0648\u0632")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(1402, 5, 13)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.background
                )
            )
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtEndDate.text =
                        "${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}"
                    endDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                }

                override fun onDismissed() {}
            })

        // The text views are looked up after the pickers are built; the listeners only use them
        // when a date is picked, and by then they are assigned.
        txtStartDate = findViewById(R.id.txt_start_date)
        txtEndDate = findViewById(R.id.txt_end_date)

        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }
        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }

        // The default range runs from last week to today, in Gregorian form for startDate and
        // endDate and in Persian form for the labels.
        startDate = PersianDate().getLastWeek()
        val persianDate = PersianDate().getLastWeekPersian()
        txtStartDate.text = persianDate

        val today = PersianDate().todayDatePersian()
        // todayDatePersianWhole is built three times, once for each of day, month and year, and
        // the parts are converted to Gregorian.
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )
        txtEndDate.text = today
    }

    private fun callLoginService() {
        // Sends the login request with the fixed arguments shown; its result comes back through
        // loginResponse.
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        // The loading view stays visible until the first items response arrives.
        llLoading.visibility = View.VISIBLE
        callLoginService()
        // On a non-null login, the token is stored and the adapter is built before the items are
        // requested. This order lets the items observer dereference customerPointListAdapter with
        // !!.
        wSViewModel.loginResponse.observe(this) {
            if (it != null) {
                token = it.token
                initOrderHistoryAdapter()
                wSViewModel.customerBurningItems(token)
            }
        }
        // A true cancel result queues a message snack and reloads the items, so the cancelled row
        // reflects the server state.
        wSViewModel.cancelBurningResponse().observe(this) {
            if (it) {
                val messageMap = HashMap<String, String>()
                messageMap["message"] = "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0627\u0646\u0635\u0631\u0627\u0641 \u062b\u0628\u062a \u0634\u062f"
                messageMap["type"] = "message"
                handleSnack(messageMap)
                wSViewModel.customerBurningItems(token)
            }
        }

        // Matches the response id against every row and marks matches as state true. For example,
        // with row ids [10, 11] and a true response for 11, only index 1 is updated and redrawn. A
        // false state leaves the rows unchanged.
        wSViewModel.hasCustomerBurningResponse().observe(this) {

            if (it.state) {
                for (j in 0 until pointsList.size) {
                    if (pointsList[j].id == it.id) {
                        pointsList[j].state = true
                        customerPointListAdapter!!.notifyItemChanged(j)
                    }
                }
            }
        }
        // Replaces the whole list, then asks for a status check on each row whose type is 6. Those
        // answers arrive later through hasCustomerBurningResponse.
        wSViewModel.customerBurningItemsResponse().observe(this) {
            if (it != null) {
                pointsList.clear()

                pointsList.addAll(it.result)
                for (item in 0 until pointsList.size) {
                    if (pointsList[item].type == 6) {
                        wSViewModel.hasCustomerBurning(
                            token,
                            pointsList[item].id.toString()
                        )
                    }
                }
                // pointsList is passed to the adapter again; the adapter already holds this same
                // list instance.
                customerPointListAdapter!!.setDataSource(
                    pointsList,
                    1001
                )
                // The placeholder and its text show only when the response has no rows.
                if (pointsList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.text = " \u0627\u0645\u062a\u06cc\u0627\u0632\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f"
                }

            }
            // Runs even for a null response, so the loading view never stays up after a reply.
            llLoading.visibility = View.GONE
        }
    }

    /**
     * Builds the adapter from the saved G.grid flag and picks the matching layout manager. Row
     * selection sends cancelBurning with the current token and the row's id.
     */
    private fun initOrderHistoryAdapter() {
        customerPointListAdapter = CustomerBurningListAdapter(
            pointsList,
            object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    wSViewModel.cancelBurning(token, pointsList[position].id.toString())
                }

                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                }
            },
            G.grid
        )
        if (!G.grid) {
            linearLayoutManagerOne =
                LinearLayoutManager(this@CustomerBurningsByFilterActivity)
            rvOrderHistory.layoutManager = linearLayoutManagerOne
        } else {
            val gridLayoutManager =
                GridLayoutManager(this@CustomerBurningsByFilterActivity, 2)
            rvOrderHistory.layoutManager = gridLayoutManager
        }
        // The adapter is attached after the layout manager, as the grid toggle also does in
        // reverse order.
        rvOrderHistory.adapter = customerPointListAdapter
    }

    private fun initSnackRecycler() {
        // Selecting a snack removes it from the queue. A stale position throws, and the exception
        // is caught and ignored.
        val snackListener = object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }
        }
        snackAdapter = SnackAdapter(messageQueue, snackListener)
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        // Item animations are turned off for the snack list, so inserts and removals appear at
        // once.
        rvSnack.itemAnimator = null
    }

    /**
     * Appends a message map to the snack queue and shows it; the maps built here carry "message"
     * and "type" keys.
     */
    fun handleSnack(data: HashMap<String, String>) {
        // Draws the snack list above its sibling views.
        rvSnack.bringToFront()
        // Both branches append at the end. With 2 queued messages the new one goes to index 2 and
        // index 2 is notified; with an empty queue, index 0 is the end.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

    /**
     * Saves the list-or-grid choice under "listState", which recallGrid reads on the next start.
     */
    private fun storeGrid(state: Boolean) {
        SharedPreferenceHelper().saveBoolean(
            "listState", state,
            G.context
        )
    }

    private fun recallGrid(): Boolean {
        return SharedPreferenceHelper().recallBoolean(
            "listState",
            G.context
        )
    }
}
