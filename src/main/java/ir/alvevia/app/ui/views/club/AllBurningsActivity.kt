/*
 * Shows the user's club level and score and a list of redeemable club items fetched from the web
 * service. Tapping an item either redeems it, opens a link, or opens a detail bottom sheet,
 * depending on the item's type. onCreate reads the level and score extras, then initViews binds
 * the views and date pickers, then initViewModels logs in. The login token drives creating the
 * adapter and requesting items. The item response refills the shared pointsList in place, and
 * items of type 6 each trigger a follow-up check that can flip their state. The list/grid choice
 * is kept in shared preferences and mirrored in the global G.grid flag, which every adapter is
 * built with.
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
import androidx.fragment.app.FragmentManager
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
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.adapter.BurningListAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.TextFormatter

class AllBurningsActivity : AppCompatActivity(){

    lateinit var wSViewModel: WebServiceViewModel
    lateinit var token: String
    /**
     * Filled from the "level" extra, defaulting to 1 when absent; the when block in initViews only
     * styles values 1 to 6.
     */
    private var level: Int = 0
    /**
     * Filled from the "score" extra, defaulting to 0.0, and shown only in txtPoints.
     */
    private var score: Double = 0.0
    private lateinit var myLevel: TextView
    private lateinit var myLevelName: TextView
    private lateinit var txtPoints: TextView
    private lateinit var imgBack: ImageView
    private lateinit var llLoading: LinearLayout
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var rvSnack: RecyclerView
    /**
     * Backing list for the snack recycler, shared by reference with snackAdapter, so every change
     * here must be followed by the matching notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    /**
     * Null until the first login response; it is rebuilt on each grid toggle, so the response
     * observers reach it through this field rather than holding their own copy.
     */
    private var customerPointListAdapter: BurningListAdapter? = null
    private var linearLayoutManagerOne: LinearLayoutManager? = null
    private lateinit var rvOrderHistory: RecyclerView
    private lateinit var tvPlaceholder: TextView
    private lateinit var llPlaceholder: LinearLayout
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    /**
     * Stored as Gregorian strings from PersianDate conversion, while the text views show the
     * Persian form; they start as last week and today.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private val textFormatter = TextFormatter()
    /**
     * One list instance is handed to every BurningListAdapter built here, and it is cleared and
     * refilled in place, so a newly built adapter shows the current items at once.
     */
    var pointsList =
        java.util.ArrayList<BurningItemsModel.Result>()
    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var endDayPicker: PersianDatePickerDialog
    /**
     * Set on every item click and read by showBottomSheetDialog when a redeem succeeds, so the
     * success text names the item clicked last.
     */
    lateinit var currentTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_burnings)
        val intent = intent
        level = intent.getIntExtra("level",1)
        score = intent.getDoubleExtra("score",0.0)

        // initViews must run first, because initViewModels immediately uses llLoading and the
        // login observer uses rvOrderHistory.
        initViews()
        initViewModels()
    }

    private fun initViews() {

        val imgGrid: ImageView = findViewById(R.id.img_grid)

        // The icon shows the mode a tap will switch to: in list mode the grid icon is shown, and
        // in grid mode the list icon.
        if (!recallGrid()) {
            imgGrid.setImageResource(R.drawable.ico_grid_view)
            G.grid = false
        } else {
            imgGrid.setImageResource(R.drawable.ico_list)
            G.grid = true
        }

        // Each tap flips the mode, saves it, and builds a fresh adapter with the new G.grid value,
        // since the flag is passed to the adapter's constructor and cannot be switched afterwards.
        imgGrid.setOnClickListener { v: View? ->
            if (!G.grid) {
                imgGrid.setImageResource(R.drawable.ico_list)
                storeGrid(true)
                G.grid = true
                // Handles clicks the same way initOrderHistoryAdapter does, so a change to the
                // type dispatch must be made in all three listeners.
                customerPointListAdapter = BurningListAdapter(
                    pointsList,
                    object : OnItemListener {
                        override fun onItemSelect(position: Int) {

                        }

                        override fun onItemClick(type: String, position: Int,title: String) {

                            currentTitle= title

                            // The type arrives as a string; a non-numeric value makes toInt throw
                            // NumberFormatException, and numbers without a branch (such as 8, 9 or
                            // 11) do nothing.
                            when (type.toInt()) {
                                1 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }
                                2 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }
                                3 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                4 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                5 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                6 -> {
                                    // state becomes true only in the hasCustomerBurning observer;
                                    // until then a type 6 tap redeems the item instead of opening
                                    // its link.
                                    val state: Boolean = pointsList[position].state
                                    if (state) {
                                        //go to url
                                        val uri = Uri.parse(title)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                    } else {
                                        wSViewModel.addBurningClub(token, pointsList[position].id)
                                    }
                                }

                                7 -> {


                                    val bottomSheet = BottomSheetFragmentTechnical(
                                        token,
                                        pointsList[position]
                                    )

                                    val manager: FragmentManager = supportFragmentManager

                                    bottomSheet.show(manager, bottomSheet.tag)
                                }


                                10 -> {
                                    val bottomSheet = BottomSheetFragmentFundamental(
                                        token,
                                        pointsList[position]
                                    )

                                    val manager: FragmentManager = supportFragmentManager

                                    bottomSheet.show(manager, bottomSheet.tag)
                                }
                            }
                        }
                    },G.grid
                )
                // Two columns, matching the grid flag the new adapter was just built with.
                val gridLayoutManager = GridLayoutManager(this, 2)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = gridLayoutManager
                // The adapter and layout manager were just replaced, so this only asks for all
                // current rows to be rebound.
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)

            } else {
                storeGrid(false)
                G.grid = false
                imgGrid.setImageResource(R.drawable.ico_grid_view)
                // Same dispatch as the grid branch, but the adapter gets G.grid as false and a
                // single-column linear layout.
                customerPointListAdapter = BurningListAdapter(
                    pointsList,
                    object : OnItemListener {
                        override fun onItemSelect(position: Int) {

                        }

                        override fun onItemClick(type: String, position: Int, title: String) {
                            currentTitle = title
                            when (type.toInt()) {
                                1 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }
                                2 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }
                                3 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                4 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                5 -> {
                                    wSViewModel.addBurningClub(token, pointsList[position].id)
                                }

                                6 -> {
                                    val state: Boolean = pointsList[position].state
                                    if (state) {
                                        //go to url
                                        val uri = Uri.parse(title)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                    } else {
                                        wSViewModel.addBurningClub(token, pointsList[position].id)
                                    }
                                }

                                7 -> {


                                    val bottomSheet = BottomSheetFragmentTechnical(
                                        token,
                                        pointsList[position]
                                    )

                                    val manager: FragmentManager = supportFragmentManager

                                    bottomSheet.show(manager, bottomSheet.tag)
                                }


                                10 -> {
                                    val bottomSheet = BottomSheetFragmentFundamental(
                                        token,
                                        pointsList[position]
                                    )

                                    val manager: FragmentManager = supportFragmentManager

                                    bottomSheet.show(manager, bottomSheet.tag)
                                }
                            }
                        }
                    },G.grid
                )
                linearLayoutManagerOne = LinearLayoutManager(this)
                rvOrderHistory.adapter = customerPointListAdapter
                rvOrderHistory.layoutManager = linearLayoutManagerOne
                customerPointListAdapter!!.notifyItemRangeChanged(0, pointsList.size)

            }
        }


        myLevel = findViewById(R.id.my_level)
        myLevelName= findViewById(R.id.my_level_name)
        txtPoints= findViewById(R.id.txt_points)
        // For example, a score of 12500.0 is formatted with thousand separators by TextFormatter
        // before display.
        txtPoints.setText(textFormatter.addThousandSeparatorDouble(score))

        myLevel.setText(level.toString())
        // Each level from 1 to 6 sets the name string and uses the same color for both the number
        // and the name; any other level keeps whatever the layout defines.
        when (level) {
            1 -> {
                myLevelName.setText(getString(R.string.air))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.air)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.air)
                )
            }
            2 -> {
                myLevelName.setText(getString(R.string.water))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.water)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.water)
                )

            }

            3 -> {
                myLevelName.setText(getString(R.string.fire))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.fire)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.fire)
                )
            }

            4 -> {
                myLevelName.setText(getString(R.string.earth))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.earth)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.earth)
                )
            }

            5 -> {
                myLevelName.setText(getString(R.string.moon))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.moon)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.moon)
                )
            }

            6 -> {
                myLevelName.setText(getString(R.string.sun))
                myLevelName.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.sun)
                )
                myLevel.setTextColor(
                    ContextCompat.getColor(applicationContext, R.color.sun)
                )
            }

        }


        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)

        rvSnack = findViewById(R.id.rv_snack)
        // messageQueue must exist before initSnackRecycler, which hands this same list to
        // SnackAdapter.
        messageQueue = ArrayList()
        initSnackRecycler()



        imgBack.setOnClickListener { v: View? ->
            finish()
        }


        rvOrderHistory= findViewById(R.id.rv_account_history)
        tvPlaceholder= findViewById(R.id.tv_placeholder)
        llPlaceholder= findViewById(R.id.ll_placeholder)
        //DatePicker Start Date
        startDayPicker=    PersianDatePickerDialog(this)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(1402 ,5 ,13)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    // Shows year/month/day without zero padding, while startDate keeps the
                    // Gregorian form for the same pick.
                    txtStartDate.text= ("${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}")
                    // convertToGregorianDate takes its arguments in day, month, year order, which
                    // is the reverse of the displayed order.
                    startDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                }

                override fun onDismissed() {}
            })

        //DatePicker End Date
        endDayPicker=   PersianDatePickerDialog(this)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setInitDate(1402 ,5 ,13)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(ContextCompat.getColor(applicationContext, R.color.foreground))
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setPickerBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    txtEndDate.text= ("${persianPickerDate.persianYear}/${persianPickerDate.persianMonth}/${persianPickerDate.persianDay}")
                    // The end date is stored the same way as the start date: the text view shows
                    // the Persian form and endDate keeps the Gregorian string.
                    endDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                }

                override fun onDismissed() {}
            })

        txtStartDate= findViewById(R.id.txt_start_date)
        txtEndDate= findViewById(R.id.txt_end_date)
        txtStartDate.setOnClickListener { v: View? ->
            startDayPicker.show()
        }
        txtEndDate.setOnClickListener { v: View? ->
            endDayPicker.show()
        }
        // Initial range is last week to today; the start text uses the Persian form of the same
        // last-week date.
        startDate = PersianDate().lastWeek
        val lastWeekPersian = PersianDate().lastWeekPersian
        txtStartDate.text = lastWeekPersian
        val todayPersian = PersianDate().todayDatePersian()
        // Today's Persian date is read three times from separate PersianDate objects to supply
        // day, month and year for the conversion.
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )
        txtEndDate.text = todayPersian
    }


    private fun callLoginService() {

        // The result is not returned here; it arrives later through loginResponse, which the
        // observer in initViewModels handles.
        wSViewModel.callLogin("", "", 0, "", "", false, false)

    }


    private fun initViewModels() {

        // Scoped to this activity, so the view model and its LiveData outlive configuration
        // changes, and the observers below receive the latest values again when they re-register.
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)

        // Stays visible until an item-list or redeem response arrives; both of those observers
        // hide it.
        llLoading.visibility = View.VISIBLE

        callLoginService()


        // Each non-null login sets the token, rebuilds the adapter with the current G.grid value
        // and requests items with argument 6. A null login does nothing, so the loading view stays
        // visible.
        wSViewModel.loginResponse.observe(this) { loginModel: LoginModel? ->
            if (loginModel != null) {

                token = loginModel.token

                initOrderHistoryAdapter()

                wSViewModel.burningItems(token, 6)


            }
        }

        // Marks every listed item whose id matches the reply, and refreshes only those rows; a
        // reply with state false changes nothing.
        wSViewModel.hasCustomerBurningResponse().observe(this) { response: HasCustomerBurningModel ->
            if (response.state) {
                for (i in pointsList.indices) {
                    if (pointsList[i].id == response.id) {
                        pointsList[i].state = true
                        customerPointListAdapter!!.notifyItemChanged(i)
                    }
                }
            }
        }




        wSViewModel.burningItemsResponse().observe(this) { response: BurningItemsModel? ->

            if (response != null) {

                // Filtered into a separate list first, because pointsList is the adapter's live
                // data and is only replaced in one clear-and-add step.
                val list =
                    ArrayList<BurningItemsModel.Result>()

                // items of type 8 and 9 are not listed
                for (i in response.result.indices) {
                    // The nested checks keep an item unless its type is 8 or 9, and a null type is
                    // kept. For example, types [1, 8, null, 9, 6] leave [1, null, 6].
                    if (response.result[i].type == null || response.result[i].type != 8) {
                        if (response.result[i].type == null || response.result[i].type != 9) {
                            list.add(response.result[i])
                        }
                    }
                }

                // Refilled in place rather than reassigned, because every adapter holds this same
                // list instance.
                pointsList.clear()
                pointsList.addAll(list)


                // One hasCustomerBurning request per type 6 item, with the id sent as a string;
                // replies come back one by one to the observer above and flip state there.
                for (i in list.indices) {
                    if (list[i].type != null && list[i].type == 6) {
                        wSViewModel.hasCustomerBurning(token, list[i].id.toString())

                    }
                }


                // The adapter already shares pointsList; this hands it over again with the
                // argument 1001.
                customerPointListAdapter!!.setDataSource(pointsList, 1001)

                // With an empty filtered list the placeholder appears with its message, so a list
                // of only type 8 and 9 items also shows it.
                if (pointsList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE
                } else {

                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.text = " امتیازی ندارید"

                }

            }
            // Hidden even when the response is null, so a failed load does not leave the spinner
            // up.
            llLoading.visibility = View.GONE
        }

        wSViewModel.addBurningClubResponse().observe(this) { response: AddBurningClubModel? ->

            if (response != null) {

                // isError is compared with false, so a null value counts as failure. On success
                // the dialog uses currentTitle, and the list is fetched again so item states
                // refresh.
                if (response.isError == false) {
                    showBottomSheetDialog()
                    wSViewModel.burningItems(token, 6)



                }

            }
            // Hidden whatever the outcome, including a null response.
            llLoading.visibility = View.GONE

        }


    }

    /**
     * Builds the first adapter after login, choosing the item style and layout manager from the
     * saved G.grid value; the toggle in initViews later replaces both.
     */
    private fun initOrderHistoryAdapter() {
        customerPointListAdapter = BurningListAdapter(
            pointsList,
            object : OnItemListener {
                override fun onItemSelect(position: Int) {

                }

                override fun onItemClick(type: String, position: Int,title: String) {

                    currentTitle = title
                    // Types 1 to 5 all redeem the item; 6 opens its title as a URL once state is
                    // true, and 7 and 10 open different detail sheets that receive the token and
                    // item.
                    when (type.toInt()) {
                        1 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id)
                        }
                        2 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id)
                        }
                        3 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id)
                        }

                        4 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id)
                        }

                        5 -> {
                            wSViewModel.addBurningClub(token, pointsList[position].id)
                        }

                        6 -> {
                            val state: Boolean = pointsList[position].state
                            if (state) {
                                //go to url
                                val uri = Uri.parse(title)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                            } else {
                                wSViewModel.addBurningClub(token, pointsList[position].id)
                            }
                        }
                        7 -> {


                            val bottomSheet = BottomSheetFragmentTechnical(
                                token,
                                pointsList[position]
                            )

                            val manager: FragmentManager = supportFragmentManager

                            bottomSheet.show(manager, bottomSheet.tag)
                        }


                        10 -> {
                            val bottomSheet = BottomSheetFragmentFundamental(
                                token,
                                pointsList[position]
                            )

                            val manager: FragmentManager = supportFragmentManager

                            bottomSheet.show(manager, bottomSheet.tag)
                        }
                    }
                }
            }, G.grid
        )


        // The layout manager must agree with the grid flag passed to the adapter above: one column
        // for list mode, two for grid.
        if (!G.grid) {
            linearLayoutManagerOne = LinearLayoutManager(this)
            rvOrderHistory.layoutManager = linearLayoutManagerOne
        } else {
            val layoutManager = GridLayoutManager(this, 2)
            rvOrderHistory.layoutManager = layoutManager
        }
        rvOrderHistory.adapter = customerPointListAdapter



    }

    /**
     * Builds a new dialog on every successful redeem, so several quick successes can stack several
     * dialogs.
     */
    private fun showBottomSheetDialog() {

        val bottomSheetDialog: BottomSheetDialog
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)

        // Inflated with no parent because the dialog supplies its own container through
        // setContentView.
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_club_success, null)

        bottomSheetDialog.setContentView(sheetView)

        // The views are looked up through the dialog after setContentView; the !! throws if the
        // layout lacks any of these ids.
        val btnClose = bottomSheetDialog.findViewById<ImageView>(R.id.btn_close)
        btnClose!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val btnConfirm = bottomSheetDialog.findViewById<TextView>(R.id.btn_confirm)
        btnConfirm!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val txtContent = bottomSheetDialog.findViewById<TextView>(R.id.txt_content)

        // The received_gift string is formatted with the title of the last clicked item.
        txtContent!!.text = getString(R.string.received_gift,currentTitle)

        bottomSheetDialog.show()


    }


    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(
            messageQueue,
            object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    // Removes the tapped snack; an out-of-range position throws, which is
                    // swallowed, so nothing is removed and no notify is sent.
                    try {
                        messageQueue.removeAt(position)
                        snackAdapter.notifyItemRemoved(position)
                    } catch (ignored: Exception) {
                    }
                }

                // Snack items respond only to select; clicks are ignored.
                override fun onItemClick(type: String, position: Int, price: String) {}
            }
        )
        val layoutManager = LinearLayoutManager(applicationContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = layoutManager
        // With the item animator removed, inserts and removals appear at once without animation.
        rvSnack.itemAnimator = null

    }


    /**
     * Both branches append at the end, since index 0 equals the size when the queue is empty. For
     * example, with 2 queued messages the new one goes to index 2 and row 2 is notified.
     */
    fun handleSnack(data: HashMap<String, String>) {
        // Raised above sibling views so new snacks are not drawn under the list.
        rvSnack.bringToFront()
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)

        }
    }


    private fun storeGrid(value: Boolean) {
        // Saved under "listState" and read back by recallGrid on the next launch to restore the
        // mode.
        SharedPreferenceHelper().saveBoolean("listState", value, G.context)
    }

    private fun recallGrid(): Boolean {
        // Used only at startup in initViews to choose the initial icon and set G.grid before any
        // adapter is built.
        return SharedPreferenceHelper().recallBoolean("listState", G.context)
    }

}
