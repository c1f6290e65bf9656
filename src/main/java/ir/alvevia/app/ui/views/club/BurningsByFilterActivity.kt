/*
 * Shows the burning items fetched for G.LEVELID in a list or two-column grid, and sends an
 * addBurningClub request when an item is tapped. onCreate reads the level and score extras, builds
 * the views, then wires the view model. A login call supplies the token, the token drives the item
 * request, and each item response refills pointsList, which the list adapter shares. Type 6 items
 * trigger a follow-up hasCustomerBurning check whose answer may set their state flag, and a
 * successful add shows a success sheet and reloads the list. The layout choice is kept both in
 * preferences and in the global G.grid flag, and every adapter is built with that flag.
 */
package ir.alvevia.app.ui.views.club

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.AddBurningClubModel
import ir.alvevia.app.models.BurningItemsModel
import ir.alvevia.app.models.HasCustomerBurningModel
import ir.alvevia.app.ui.adapter.BurningListAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.TextFormatter

import java.util.ArrayList
import java.util.HashMap

/**
 * initViews must run before initViewModels, because the observers use views that initViews looks
 * up, such as llLoading, rvOrderHistory and the placeholders.
 */
class BurningsByFilterActivity : AppCompatActivity() {

    /**
     * Backing list for the item adapter. Every adapter built here receives this same object, and
     * responses refill it in place with clear and addAll instead of assigning a new list.
     */
    var pointsList: ArrayList<BurningItemsModel.Result> = ArrayList()
    /**
     * Null until the login response or a layout toggle builds it, and the observers dereference it
     * with !!.
     */
    private var customerPointListAdapter: BurningListAdapter? = null
    lateinit var wSViewModel: WebServiceViewModel
    private lateinit var linearLayoutManagerOne: LinearLayoutManager
    private lateinit var imgBack: ImageView
    /**
     * Set only from the login response. Item clicks and reload calls read it.
     */
    lateinit var token: String
    private lateinit var llLoading: LinearLayout
    /**
     * Title of the last clicked item, kept so the success sheet shown after an add response can
     * include it.
     */
    lateinit var currentTitle: String
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var endDayPicker: PersianDatePickerDialog
    private lateinit var rvOrderHistory: RecyclerView
    private lateinit var tvPlaceholder: TextView
    private lateinit var llPlaceholder: LinearLayout
    /**
     * Messages shown by the snack list. The same list is handed to SnackAdapter, so every addition
     * or removal here must be followed by a matching notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var rvSnack: RecyclerView
    private lateinit var txtPoints: TextView
    /**
     * Level from the launching intent. Values 1 to 6 pick a name and color, and any other value
     * leaves the level name untouched.
     */
    private var level = 0
    private var score = 0.0
    private lateinit var myLevel: TextView
    private lateinit var myLevelName: TextView
    private val textFormatter: TextFormatter = TextFormatter()
    /**
     * Start and end dates, given initial values in initViews and replaced by the date pickers
     * through PersianDate.convertToGregorianDate.
     */
    private var startDate: String? = null
    private var endDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_burning_by_filter)
        val intent = intent
        // Defaults apply when the caller omits an extra: level 1 and score 0.0.
        level = intent.getIntExtra("level",1)
        score = intent.getDoubleExtra("score",0.0)
        initViews()
        initViewModels()
    }

    private fun initViews() {

        val grid = findViewById<ImageView>(R.id.img_grid)
        // Restores the saved layout choice into G.grid before any adapter exists, so the first
        // adapter, built in initOrderHistoryAdapter, gets the matching mode.
        if (!recallGrid()){
            grid.setImageResource(R.drawable.ico_grid_view)
            G.grid = false
        } else {
            grid.setImageResource(R.drawable.ico_list)
            G.grid = true
        }

        // Toggles between grid and list. It saves the new choice and updates G.grid before
        // constructing a fresh adapter, so the adapter receives the new mode, then installs that
        // adapter with a matching layout manager.
        grid.setOnClickListener {
            if (!G.grid){
                grid.setImageResource(R.drawable.ico_list)
                storeGrid(true)
                G.grid = true
                customerPointListAdapter = BurningListAdapter(
                    pointsList,object : OnItemListener{
                        override fun onItemClick(
                            type: String,
                            position: Int,
                            title: String
                        ) {
                            currentTitle = title
                            when (type.toInt()) {
                                1 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                2 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                3 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                4 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                5 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                6 -> {
                                    // state becomes true only after a hasCustomerBurning response
                                    // marks this item, so an unchecked type 6 item takes the
                                    // addBurningClub path.
                                    if (pointsList[position].state){
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        // The item title is used as a URI here, and ACTION_VIEW
                                        // lets the system choose the app that opens it.
                                        intent.data = Uri.parse(title)
                                        startActivity(intent)
                                    } else {
                                        wSViewModel.addBurningClub(
                                            token,
                                            pointsList[position].id!!.toInt()
                                        )
                                    }
                                }
                                7 -> {
                                    val bottomSheet = BottomSheetFragmentTechnical(token,pointsList[position])
                                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                                }
                                10 -> {
                                    val bottomSheet = BottomSheetFragmentFundamental(token,pointsList[position])
                                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                                }
                            }
                        }

                        override fun onItemSelect(position: Int) {}
                    }, G.grid
                )
                // Two columns, so five items give three rows, with one item in the last row.
                val layoutManager = GridLayoutManager(this, 2)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = layoutManager
                // Covers every position of pointsList, for example positions 0 to 4 when it holds
                // five items.
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)
            } else {
                storeGrid(false)
                G.grid = false
                grid.setImageResource(R.drawable.ico_grid_view)
                customerPointListAdapter = BurningListAdapter(
                    pointsList, object : OnItemListener {
                        override fun onItemClick(type: String, position: Int, title: String) {
                            currentTitle = title
                            when (type.toInt()) {
                                1 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                2 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                3 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                4 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                5 -> {
                                    wSViewModel.addBurningClub(
                                        token,
                                        pointsList[position].id!!.toInt()
                                    )
                                }
                                6 -> {
                                    if (pointsList[position].state){
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = Uri.parse(title)
                                        startActivity(intent)
                                    } else {
                                        wSViewModel.addBurningClub(
                                            token,
                                            pointsList[position].id!!.toInt()
                                        )
                                    }
                                }
                                7 -> {
                                    val bottomSheet = BottomSheetFragmentTechnical(token,pointsList[position])
                                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                                }
                                10 -> {
                                    val bottomSheet = BottomSheetFragmentFundamental(token,pointsList[position])
                                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                                }
                            }
                        }

                        override fun onItemSelect(position: Int) {}
                    }, G.grid
                )
                linearLayoutManagerOne = LinearLayoutManager(this)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = linearLayoutManagerOne
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)
            }
        }

        myLevel = findViewById(R.id.my_level)
        myLevelName = findViewById(R.id.my_level_name)
        txtPoints = findViewById(R.id.txt_points)
        // The score is shown through TextFormatter with thousand separators.
        txtPoints.text = textFormatter.addThousandSeparatorDouble(score)
        myLevel.text = level.toString()
        // Each level from 1 to 6 gives the name and the number the same color resource. For
        // example, level 3 uses R.string.fire and R.color.fire for both texts.
        when (level) {
            1 -> {
                myLevelName.text = getString(R.string.air)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.air))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.air))
            }
            2 -> {
                myLevelName.text = getString(R.string.water)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.water))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.water))
            }
            3 -> {
                myLevelName.text = getString(R.string.fire)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.fire))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.fire))
            }
            4 -> {
                myLevelName.text = getString(R.string.earth)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.earth))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.earth))
            }
            5 -> {
                myLevelName.text = getString(R.string.moon)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.moon))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.moon))
            }
            6 -> {
                myLevelName.text = getString(R.string.sun)
                myLevelName.setTextColor(ContextCompat.getColor(applicationContext, R.color.sun))
                myLevel.setTextColor(ContextCompat.getColor(applicationContext, R.color.sun))
            }
        }
        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)
        rvSnack = findViewById(R.id.rv_snack)
        // The queue must exist before initSnackRecycler hands it to SnackAdapter.
        messageQueue = ArrayList()
        initSnackRecycler()

        imgBack.setOnClickListener {
            finish()
        }

        // Looked up here so that initOrderHistoryAdapter, called later from the login observer,
        // finds it assigned.
        rvOrderHistory = findViewById(R.id.rv_account_history)
        tvPlaceholder = findViewById(R.id.tv_placeholder)
        llPlaceholder = findViewById(R.id.ll_placeholder)

        // Start date picker, shown in a bottom sheet. Its listener writes the chosen date to
        // txtStartDate and startDate. txtStartDate is assigned further down, which is enough
        // because the listener only runs after a tap on that field shows the picker.
        startDayPicker = PersianDatePickerDialog(this@BurningsByFilterActivity)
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
            .setPickerBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    // Joins year, month and day with slashes as plain Int strings, so one-digit
                    // months and days get no leading zero.
                    txtStartDate.text = (persianPickerDate.persianYear.toString() + "/"
                            + persianPickerDate.persianMonth.toString() + "/"
                            + persianPickerDate.persianDay.toString())
                    // convertToGregorianDate takes day, month and year in that order, the reverse
                    // of the displayed text.
                    startDate = PersianDate().convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                }

                override fun onDismissed() {

                }
            })

        // End date picker, configured like the start picker, but its listener updates txtEndDate
        // and endDate instead.
        endDayPicker = PersianDatePickerDialog(this@BurningsByFilterActivity)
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
            .setPickerBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtEndDate.text = (persianPickerDate.persianYear.toString() + "/"
                            + persianPickerDate.persianMonth.toString() + "/"
                            + persianPickerDate.persianDay.toString())
                    endDate = PersianDate().convertToGregorianDate(persianPickerDate.persianDay, persianPickerDate.persianMonth, persianPickerDate.persianYear)
                }

                override fun onDismissed() {

                }
            })

        txtStartDate = findViewById(R.id.txt_start_date)
        txtEndDate = findViewById(R.id.txt_end_date)

        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }
        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }

        // Initial range: the start comes from PersianDate's last-week values and the end from
        // today's date. Each side has separate display text and a separate stored value.
        startDate = PersianDate().lastWeek
        val lastWeek = PersianDate().lastWeekPersian
        txtStartDate.text = lastWeek
        val todayDatePersian: String = PersianDate().todayDatePersian()
        // Builds endDate from the day, month and year of today's Persian date, creating a new
        // PersianDate for each part.
        endDate = PersianDate().convertToGregorianDate(PersianDate().todayDatePersianWhole().shDay,PersianDate().todayDatePersianWhole().shMonth,PersianDate().todayDatePersianWhole().shYear)
        txtEndDate.text = todayDatePersian
    }

    /**
     * Starts the login request. Its result arrives through the loginResponse observer in
     * initViewModels, not as a return value.
     */
    private fun callLoginService(){
        wSViewModel.callLogin( "","", 0,"", "",false, false)
    }

    private fun initViewModels() {

        // ViewModelProvider scopes the view model to this activity, so the observers below receive
        // this instance's responses.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]

        // The loading view stays visible until an item-list or add response arrives.
        llLoading.visibility = View.VISIBLE

        callLoginService()

        // A non-null login response stores the token, builds the item adapter, then requests the
        // items for G.LEVELID. The request throws if that global is null.
        wSViewModel.loginResponse.observe(this@BurningsByFilterActivity,
            Observer { response ->
                response?.let {
                    token = response.token
                    initOrderHistoryAdapter()
                    wSViewModel.burningItems(token,
                        G.LEVELID!!
                    )
                }
            })

        // When t.state is true, every item whose id equals t.id gets state true and is redrawn.
        // With ids [4, 7, 4] and t.id 4, positions 0 and 2 are updated.
        wSViewModel.hasCustomerBurningResponse().observe(this@BurningsByFilterActivity
        ) { t: HasCustomerBurningModel -> if (t.state){

            for (i in 0 until  pointsList.size){
                if (pointsList[i].id == t.id){
                    pointsList[i].state = true
                    customerPointListAdapter!!.notifyItemChanged(i)
                }
            }

        }
        }

        // Item-list result: filters the items as below, replaces pointsList with what remains,
        // sends one check per type 6 item, refreshes the adapter and toggles the empty
        // placeholder.
        wSViewModel.burningItemsResponse().observe(this@BurningsByFilterActivity
        ) { t: BurningItemsModel? ->

            if (t != null) {

                val results : ArrayList<BurningItemsModel.Result> = ArrayList()

                // Items of type 8 and 9 are not listed here
                for (i in t.result.indices){
                    // An item is kept when its type is null or is neither 8 nor 9. Types null, 6
                    // and 10 are kept, while 8 and 9 are dropped.
                    if (t.result[i].type == null || t.result[i].type != 8  ){
                        if (t.result[i].type == null || t.result[i].type != 9  ){
                            results.add(t.result[i])
                        }
                    }
                }


                // Refilling in place keeps the list object the adapter was built with.
                pointsList.clear()
                pointsList.addAll(results)
                // One hasCustomerBurning call per type 6 item. Each answer comes back through the
                // observer above and may set that item's state.
                for (i in results.indices){
                    if (results[i].type != null){
                        if (results[i].type == 6){
                            wSViewModel.hasCustomerBurning(token, results[i].id.toString())
                        }
                    }
                }

                // Uses !! because the login observer builds the adapter before it sends the item
                // request.
                customerPointListAdapter!!.setDataSource(pointsList, 1001)
                if (pointsList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    // Fixed text shown when no items remain after filtering.
                    tvPlaceholder.text=  " امتیازی ندارید"
                }
            }
            // Hidden whether or not the response was null.
            llLoading.visibility = View.GONE
        }
        // Add result: when isError is exactly false, the success sheet is shown and the item list
        // is requested again, which also repeats the checks for type 6 items. A null isError takes
        // the same path as true.
        wSViewModel.addBurningClubResponse().observe(this@BurningsByFilterActivity
        ) { t: AddBurningClubModel? ->
            if (t != null) {
                if (t.isError == false){
                    showBottomSheetDialog()
                    wSViewModel.burningItems(token,
                        G.LEVELID!!
                    )
                }
            }
            llLoading.visibility = View.GONE
        }
    }

    /**
     * Builds the item adapter for the login path, with the same click routing as the toggle
     * handler, and picks a list or two-column grid layout from G.grid.
     */
    private fun initOrderHistoryAdapter() {

        customerPointListAdapter = BurningListAdapter(
            pointsList,
            object : OnItemListener {
                override fun onItemClick(type: String, position: Int, title: String) {
                    currentTitle = title
                    when (type.toInt()) {
                        1 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id!!.toInt())
                        }
                        2 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id!!.toInt())
                        }
                        3 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id!!.toInt())
                        }
                        4 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id!!.toInt())
                        }
                        5 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id!!.toInt())
                        }
                        6 -> {
                            if (pointsList[position].state){
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(title)
                                startActivity(intent)
                            } else {
                                wSViewModel.addBurningClub(
                                    token,
                                    pointsList[position].id!!.toInt()
                                )
                            }
                        }
                        7 -> {
                            val bottomSheet = BottomSheetFragmentTechnical(token,pointsList[position])
                            bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                        }
                        10 -> {
                            val bottomSheet = BottomSheetFragmentFundamental(token,pointsList[position])
                            bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                        }
                    }
                }

                override fun onItemSelect(position: Int) {}
            },
            G.grid
        )

        // The layout manager must match the mode given to the adapter through G.grid.
        if (!G.grid) {
            linearLayoutManagerOne = LinearLayoutManager(this@BurningsByFilterActivity)
            rvOrderHistory.layoutManager = linearLayoutManagerOne
        } else {
            val layoutManager = GridLayoutManager(this@BurningsByFilterActivity, 2)
            rvOrderHistory.layoutManager = layoutManager
        }

        rvOrderHistory.adapter = customerPointListAdapter



    }

    /**
     * Shows the success sheet. Both the close icon and the confirm button only dismiss it, and the
     * message is R.string.received_gift formatted with currentTitle.
     */
    private fun showBottomSheetDialog() {

        val inflater = layoutInflater
        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        val dialogView = inflater.inflate(R.layout.bottom_sheet_club_success, null)

        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(dialogView)

        // findViewById on the dialog only finds views after setContentView, and !! throws if the
        // layout lacks these ids.
        bottomSheetDialog.findViewById<ImageView>(R.id.btn_close)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val content = bottomSheetDialog.findViewById<TextView>(R.id.txt_content)
        content!!.text = getString(R.string.received_gift, currentTitle)

        bottomSheetDialog.show()
    }

    /**
     * Sets up the snack list. Selecting an item removes it from messageQueue, and clearing the
     * item animator makes inserts and removals appear without animation.
     */
    private fun initSnackRecycler() {
        val mSnackListener: OnItemListener = object :
            OnItemListener {
            override fun onItemSelect(position: Int) {
                // removeAt throws for an out-of-range position before changing the list, and the
                // catch ignores it, so the queue and adapter stay as they were.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {}
        }

        snackAdapter = SnackAdapter(messageQueue, mSnackListener)
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        rvSnack.itemAnimator = null
    }

    /**
     * Appends a message at the end of the queue and draws the snack list above its siblings. Both
     * branches append: with two queued messages the new one goes to index 2 and item 2 is
     * announced, and with an empty queue it goes to index 0.
     */
    fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

    /**
     * Saves the layout choice under the preference key "listState", where true means grid and
     * false means list.
     */
    private fun storeGrid(value: Boolean){
        val sharedStart = SharedPreferenceHelper()
        sharedStart.saveBoolean("listState",value,G.context)
    }
    /**
     * Reads the same "listState" key that storeGrid writes. initViews uses the result to choose
     * the icon and set G.grid.
     */
    private fun recallGrid(): Boolean {
        val sharedStart = SharedPreferenceHelper()
        return sharedStart.recallBoolean("listState",G.context)
    }
}
