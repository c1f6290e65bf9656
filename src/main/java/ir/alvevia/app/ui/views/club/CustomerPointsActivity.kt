/*
 * Shows the customer's earned points for a date range as a list. onCreate builds the views first
 * and then the view model, which starts a login call. When loginResponse yields a token, the list
 * adapter is created and points are fetched with no range. Two Persian date pickers let the user
 * change the start or end date. Each selection keeps the Persian text on screen and a Gregorian
 * string for the request, then fetches again. Every earnings response refills the shared list,
 * refreshes the adapter and shows or hides the empty placeholder.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerEarningByFilterModel
import ir.alvevia.app.ui.adapter.CustomerPointListAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate

class CustomerPointsActivity : AppCompatActivity() {

    private lateinit var imgBack : ImageView
    private lateinit var wSViewModel : WebServiceViewModel
    private lateinit var startDayPicker : PersianDatePickerDialog
    private lateinit var endDayPicker : PersianDatePickerDialog
    private lateinit var txtStartDate : TextView
    private lateinit var txtEndDate : TextView
    /**
     * These hold the date strings sent with customerEarning after a picker selection; initViews
     * sets both before either picker can be opened.
     */
    private var startDate : String? = null
    private var endDate : String? = null
    private lateinit var rvOrderHistory : RecyclerView
    /**
     * Stays null until the first login response arrives, and the earnings observer dereferences it
     * with !!.
     */
    private var customerPointListAdapter: CustomerPointListAdapter? = null
    private lateinit var llLoading : LinearLayout
    private lateinit var tvPlaceholder : TextView
    private lateinit var llPlaceholder : LinearLayout
    /**
     * Assigned from the login response and passed to every customerEarning call.
     */
    private lateinit var token : String
    /**
     * The same list instance is handed to the adapter, and each response clears and refills it in
     * place instead of replacing it.
     */
    private val pointsList = ArrayList<CustomerEarningByFilterModel.Result>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_points)
        // initViews has to run first because initViewModels shows llLoading, which is only looked
        // up there.
        initViews()
        initViewModels()
    }



    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)

        imgBack.setOnClickListener {
            finish()
        }

        rvOrderHistory = findViewById(R.id.rv_account_history)
        tvPlaceholder = findViewById(R.id.tv_placeholder)
        llPlaceholder = findViewById(R.id.ll_placeholder)

        // The two pickers are configured identically and differ only in which label and date field
        // their listener updates.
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
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(
                ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object: PersianPickerListener {
                // Two forms are kept: the text shows the Persian date, while startDate holds its
                // Gregorian conversion. Arguments are passed as day, month, year. The points are
                // then asked for again, from startDate to endDate.
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtStartDate.text = "${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}"
                    startDate = PersianDate().convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                    // Uses the current endDate, so the request covers the newly chosen start up to
                    // whichever end is in place.
                    wSViewModel.customerEarning(token, startDate!!, endDate!!)
                }

                override fun onDismissed() {
                }

            })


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
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(
                ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object: PersianPickerListener {
                // Same split as the start picker: Persian text on screen, Gregorian value in
                // endDate, and the points asked for again.
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtEndDate.text = "${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}"
                    endDate = PersianDate().convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                    wSViewModel.customerEarning(token, startDate!!, endDate!!)
                }

                override fun onDismissed() {
                }

            })


        //start date = one week ago
        //end date = today
        txtStartDate = findViewById(R.id.txt_start_date)
        // The picker listeners built above write to these labels, which works because they only
        // run after one of the click handlers below opens a picker.
        txtEndDate = findViewById(R.id.txt_end_date)
        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }

        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }

        // The end date is today's Persian date converted to Gregorian, with arguments in the same
        // day, month, year order the pickers use.
        startDate = PersianDate().lastWeek
        txtStartDate.text = PersianDate().lastWeekPersian
        val todayPersian = PersianDate().todayDatePersian()
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear)
        txtEndDate.text = todayPersian
    }


    private fun callLoginService() {
        // Called with empty strings, zero and doRequest false. The token is taken from
        // loginResponse, which is observed right after this call.
        wSViewModel.callLogin("","", 0,"",
            "", doRequest = false, slave = false
        )
    }


    private fun initViewModels() {
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]

        // Shown once here and hidden by the earnings observer, so later fetches triggered from the
        // pickers run without it.
        llLoading.visibility = View.VISIBLE

        callLoginService()

        wSViewModel.loginResponse.observe(this) {
            if (it != null) {
                token = it.token
                // The adapter is created before the first earnings request so the earnings
                // observer can use customerPointListAdapter!!. Every non-null login response
                // builds a new adapter.
                initOrderHistoryAdapter()
                // This first request passes no dates; only picker selections send startDate and
                // endDate.
                wSViewModel.customerEarning(token)
            }
        }

        wSViewModel.customerEarningResponse().observe(this){ res ->
            if (res != null) {
                // Clearing and refilling in place keeps this list the same object the adapter was
                // built with.
                pointsList.clear()
                pointsList.addAll(res.result)
                customerPointListAdapter!!.setDataSource(pointsList, 1001)
                // For example, a result with three entries hides both placeholder views, while an
                // empty result shows them with the no-points text.
                if (pointsList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.text = " امتیازی ندارید"
                }

            }
            // Runs for null responses too, so the loading view is hidden after every emission.
            llLoading.visibility = View.GONE
        }
    }

    private fun initOrderHistoryAdapter() {

        // Item clicks and selections do nothing, so the list only displays the points.
        customerPointListAdapter = CustomerPointListAdapter(pointsList, object : OnItemListener{
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }

            override fun onItemSelect(position: Int) {
            }
        })
        val linearLayoutManager = LinearLayoutManager(this)
        rvOrderHistory.adapter = customerPointListAdapter
        rvOrderHistory.layoutManager = linearLayoutManager

    }

}
