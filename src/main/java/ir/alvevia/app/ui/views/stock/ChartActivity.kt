/*
 * Shows a candlestick chart for one instrument, named by the isin and StockModel passed in the
 * launching intent, and lets the user pick a candle interval from a horizontal list. The
 * interval's index, held in expirationType, chooses the data path: indices 0 to 5 call
 * realtimeCandle with the login token, and 6 and above call tradingViewHistory with a range kept
 * as Unix-second strings in startDateStamp and endDateStamp. onCreate starts a login, and its
 * response stores the token and starts the minute timer in request(). Drags and flings toward
 * older candles push the range start further back through the shared number counter. The two date
 * pickers set the range by hand, and view-model responses return through observers registered in
 * onCreate.
 */
package ir.alvevia.app.ui.views.stock

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.adapter.ChartTypeAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * Holds all state for the chart screen; the fields below are shared by the listeners set up in
 * onCreate, the interval handler and the timer task.
 */
class ChartActivity : AppCompatActivity() {
    /**
     * Tapping it opens TradingViewActivity for the same isin, but only once a token exists.
     */
    private lateinit var llTradingView: LinearLayout
    /**
     * Loading indicator made visible before each history request and each interval pick; this file
     * only ever makes it visible.
     */
    lateinit var llLoading: LinearLayout
    /**
     * Row with the start and end dates; shown for interval indices 6 and above and hidden for the
     * intraday ones.
     */
    private lateinit var llDate: LinearLayout
    /**
     * Copied from each login response and passed on to TradingViewActivity; lateinit, so it may be
     * read only after a response has arrived.
     */
    private lateinit var refreshToken: String
    /**
     * Instrument id from the intent; toString turns a missing extra into the text null instead of
     * failing.
     */
    private lateinit var isin: String
    /**
     * Gregorian date text that is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.SS'Z' to get the
     * matching stamp.
     */
    private lateinit var endDate: String
    private lateinit var startDate: String
    /**
     * Start of the requested range in whole Unix seconds as text; integer division drops the
     * milliseconds, so 1,700,000,000,123 ms becomes 1700000000.
     */
    private lateinit var startDateStamp: String
    /**
     * End of the requested range in the same seconds-as-text form; the default and interval picks
     * set it two days after today.
     */
    private lateinit var endDateStamp: String
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    /**
     * Built in onCreate after the click listeners that show it, which works because a tap can only
     * come after onCreate returns.
     */
    private lateinit var endDayPicker: PersianDatePickerDialog
    private lateinit var startDayPicker: PersianDatePickerDialog
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var imgState: ImageView
    /**
     * Instrument data from the intent; its name and state text fill the header.
     */
    lateinit var stockModel: StockModel
    /**
     * Turns the stripped state text into the drawable shown in imgState.
     */
    private val textFormatter = TextFormatter()
    private lateinit var tvName: TextView
    lateinit var candleStickChart: CandleStickChart
    /**
     * Guard for onChartTranslate, so one drag to the left edge sends one request for older data;
     * this class clears it only when a drag has not reached the edge.
     */
    var isLoading: Boolean = false
    /**
     * Null until a login response carries one; realtimeCandle calls outside the timer check it
     * first, while the timer task reads it with !!, so request() is only started once it is set.
     */
    private var token: String? = null
    /**
     * Display labels; the hard-coded indices in the selection handler assume they share one order
     * with expirationTypesSymbol.
     */
    private lateinit var expirationTypes: ArrayList<String>
    private lateinit var expirationTypesSymbol: ArrayList<String>
    /**
     * Index of the current interval in expirationTypesSymbol: 0 to 5 intraday, 6 daily, 7 weekly,
     * 8 to 10 one, three and six months. It starts at 0, so the first requests use Minute1.
     */
    var expirationType = 0
    /**
     * Timer behind the periodic refresh; null until the first request() and cancelled in
     * onDestroy.
     */
    private var t: Timer? = null
    /**
     * How far back the history start lies: months for indices 6 and 7, years for 8 and above. An
     * interval pick resets it (8 months, or 10 or 20 years), and each pull for older data adds 10,
     * so daily goes from 8 to 18 to 28 months back.
     */
    private var number = 0

    /**
     * Wires the views, builds both pickers, sets a default range from one week back to two days
     * ahead, fills the interval list, starts the login, then sets up the chart and its observers.
     * Fields read by callbacks, such as llLoading, expirationTypesSymbol and wSViewModel, are all
     * assigned before onCreate returns, and that is when any callback can first run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_chart)
        // A missing or wrongly typed model extra makes this cast throw, which ends onCreate.
        stockModel = intent.getSerializableExtra("model") as StockModel
        isin = intent.getStringExtra("isin").toString()
        llTradingView = findViewById(R.id.ll_tradingview)
        llTradingView.setOnClickListener {
            if (token == null) return@setOnClickListener
            val intent = Intent(this, TradingViewActivity::class.java)
            intent.putExtra("isin", isin)
            // Requires a login response to have set token. A tap before that is ignored.
            intent.putExtra("token", token!!)
            // refreshToken is set here because the login observer assigns it just before token, so
            // a non-null token means both are set.
            intent.putExtra("refreshToken", refreshToken)
            startActivity(intent)
        }
        llDate = findViewById(R.id.ll_date)
        // Hidden at start because the default interval is Minute1, which uses no date range.
        llDate.visibility = View.GONE
        txtStartDate = findViewById<TextView>(R.id.txt_start_date)
        txtEndDate = findViewById<TextView>(R.id.txt_end_date)

        txtStartDate.setOnClickListener {
            startDayPicker.show()
        }
        txtEndDate.setOnClickListener {
            endDayPicker.show()
        }
        // Start-date picker. A pick shows the loader and writes the Persian date as year/month/day
        // without zero padding, for example 1402/7/5. It then converts the date to Gregorian,
        // parses it into startDateStamp and asks for history with the current end stamp.
        startDayPicker = PersianDatePickerDialog(this)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(resources.getColor(R.color.foreground))
            .setBackgroundColor(resources.getColor(R.color.background))
            .setPickerBackgroundColor(resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    VisibilityHelper.VISIBLE(llLoading)
                    txtStartDate.setText(
                        persianPickerDate.persianYear.toString() + "/" + persianPickerDate.persianMonth.toString() + "/" + persianPickerDate.persianDay.toString()
                    )
                    startDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                    // On a parse failure the stack trace is printed and startDateStamp keeps its
                    // previous value, so the request below still goes out with the old start.
                    try {
                        Log.d("startDate", startDate)
                        val sdf = SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                        )
                        val mDate = sdf.parse(startDate)
                        val calendar = Calendar.getInstance()
                        calendar.setTime(mDate)
                        startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                        Log.d("startDate", startDateStamp)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The symbol is taken from expirationType as it stands; this call does not
                    // check that the interval is one of the history ones.
                    wSViewModel.tradingViewHistory(
                        isin,
                        expirationTypesSymbol[expirationType],
                        startDateStamp,
                        endDateStamp,
                    )
                }

                override fun onDismissed() {
                }
            })

        // End-date picker, the mirror of the start picker. It sets endDate and endDateStamp from
        // the chosen day and keeps the current start stamp. No two days are added here, so the end
        // stamp is the parsed time of the picked day itself.
        endDayPicker = PersianDatePickerDialog(this)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(resources.getColor(R.color.foreground))
            .setBackgroundColor(resources.getColor(R.color.background))
            .setPickerBackgroundColor(resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    VisibilityHelper.VISIBLE(llLoading)
                    txtEndDate.setText(
                        persianPickerDate.persianYear.toString() + "/" + persianPickerDate.persianMonth.toString() + "/" + persianPickerDate.persianDay.toString()
                    )
                    endDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                    // A failed parse leaves endDateStamp as it was, and the request below still
                    // goes out.
                    try {
                        Log.d("endDate", endDate)
                        val sdf = SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                        )
                        val mDate = sdf.parse(endDate)
                        val calendar = Calendar.getInstance()
                        calendar.setTime(mDate)
                        endDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                        Log.d("startDate", endDateStamp)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    wSViewModel.tradingViewHistory(
                        isin,
                        expirationTypesSymbol[expirationType],
                        startDateStamp,
                        endDateStamp,
                    )
                }

                override fun onDismissed() {
                }
            })


        // Default range start is one week back, and its Persian form is shown in the start field.
        startDate = PersianDate().lastWeek
        val startDatePersianSet = PersianDate().lastWeekPersian
        txtStartDate.setText(startDatePersianSet)

        val endDatePersianSet = PersianDate().todayDatePersian()
        // endDate holds today in Gregorian form, but the default end stamp below comes from the
        // clock, not from this text.
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear,
        )
        txtEndDate.setText(endDatePersianSet)

        // Both stamps are lateinit, and later requests read them. A parse failure of startDate
        // skips the end stamp too, because both are assigned inside this one try.
        try {
            Log.d("startDate", startDate)
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
            )
            val mDate = sdf.parse(startDate)
            val calendar = Calendar.getInstance()
            calendar.setTime(mDate)
            startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()

            Log.d("startDateStamp", startDateStamp)
            val calendarToday = Calendar.getInstance()
            Log.d("endDate", (calendarToday.getTimeInMillis() / 1000L).toString())
            // The end is now plus two days: at 1,700,000,000 seconds the stamp becomes
            // 1,700,172,800, since 2 × 86,400 = 172,800.
            calendarToday.add(Calendar.DAY_OF_YEAR, 2)
            endDateStamp = (calendarToday.getTimeInMillis() / 1000L).toString()
            Log.d("endDate", endDateStamp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvName = findViewById(R.id.tv_name)

        // Closes the screen, after which onDestroy cancels the refresh timer.
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }



        llLoading = findViewById(R.id.ll_loading)
        imgState = findViewById(R.id.img_state)
        // Interval labels in display order; label i pairs with symbol i in expirationTypesSymbol,
        // with 11 entries in each list.
        expirationTypes = ArrayList()
        expirationTypes.add("یک دقیقه")
        expirationTypes.add("سه دقیقه")
        expirationTypes.add("پنج دقیقه")
        expirationTypes.add("پانزده دقیقه")
        expirationTypes.add("سی دقیقه")
        expirationTypes.add("یک ساعت")
        expirationTypes.add("روزانه")
        expirationTypes.add("هفتگی")
        expirationTypes.add("یک ماهه")
        expirationTypes.add("سه ماهه")
        expirationTypes.add("شش ماهه")

        // Symbols sent to the service: entries 0 to 5 go to realtimeCandle and 6 to 10 go to
        // tradingViewHistory.
        expirationTypesSymbol = ArrayList()
        expirationTypesSymbol.add("Minute1")
        expirationTypesSymbol.add("Minute3")
        expirationTypesSymbol.add("Minute5")
        expirationTypesSymbol.add("Minute15")
        expirationTypesSymbol.add("Minute30")
        expirationTypesSymbol.add("Hour1")
        expirationTypesSymbol.add("D")
        expirationTypesSymbol.add("W")
        expirationTypesSymbol.add("1M")
        expirationTypesSymbol.add("3M")
        expirationTypesSymbol.add("6M")

        // Binds the list now; its handler reads token, wSViewModel and the symbols only when an
        // item is picked, after onCreate has set them.
        showBottomSheetExpiration(expirationTypes)
        tvName.setText(stockModel.full.i.s)
        // Spaces are removed from the state text before it is mapped to a drawable.
        val state: String = stockModel.full.i.ncs.replace(" ", "")
        imgState.setImageDrawable(textFormatter.getState(state))
        // ViewModelProviders.of scopes the view model to this activity, so it outlives
        // configuration changes.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // Every login response refreshes both tokens. The timer starts only the first time, while
        // t is still null, and later ticks use the newest token because they read the field on
        // each run.
        wSViewModel.loginResponse.observe(
            this,
            androidx.lifecycle.Observer {
                if (it != null) {
                    refreshToken = it.refreshToken
                    token = it.token
                    if (t == null && token != null) {
                        request()
                    }
                }
            }
        )
        // Starts the login; the reply arrives through the loginResponse observer above.
        wSViewModel.callLogin(
            "",
            "",
            0,
            "",
            "",
            false,
            false
        )
        candleStickChart = findViewById(R.id.candle_stick_chart)
        val xAxis: XAxis = candleStickChart.getXAxis()
        // Animates along x over 2000 ms with an ease-in cubic curve.
        candleStickChart.animateX(2000, Easing.EasingOption.EaseInCubic)
        candleStickChart.getDescription().setEnabled(false)
        candleStickChart.setHighlightPerDragEnabled(true)

        candleStickChart.setDrawBorders(true)
        candleStickChart.setBorderColor(candleStickChart.resources.getColor(R.color.disabled))

        // Price labels are drawn only on the right axis; the left axis draws no labels, line or
        // grid.
        val rightAxis: YAxis = candleStickChart.getAxisRight()
        rightAxis.setDrawLabels(true)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setGridColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.grey_medium
            )
        )
        rightAxis.setTextColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.foreground
            )
        )
        val leftAxis: YAxis = candleStickChart.getAxisLeft()
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(false)
        // Asks parent views not to take over touch events, so drags reach the chart's own gesture
        // handling.
        candleStickChart.requestDisallowInterceptTouchEvent(true)
        leftAxis.setTextColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.foreground
            )
        )

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGridColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.grey_medium
            )
        )
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        // Granularity 1 keeps x labels on whole steps, so zooming in does not repeat a label
        // between two entries.
        xAxis.setGranularity(1f)
        xAxis.setTextColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.foreground
            )
        )
        val legend: Legend = candleStickChart.legend
        legend.isEnabled = false
        legend.setTextColor(
            ContextCompat.getColor(
                candleStickChart.context,
                R.color.foreground
            )
        )
        // Only fling and translate do anything; the other gesture callbacks are empty.
        candleStickChart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartLongPressed(me: MotionEvent) {
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
            }

            override fun onChartSingleTapped(me: MotionEvent) {
            }

            override fun onChartFling(
                me1: MotionEvent,
                me2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ) {
                // A positive x velocity is a fling to the right, which here asks for older data.
                // It has no isLoading or left-edge check, so every rightward fling sends a
                // request.
                if (velocityX > 0) {
                    // Intervals up to one hour use realtime candles, longer ones use history
                    if (expirationType < 6) {
                        if (token != null) wSViewModel.realtimeCandle(
                            token!!,
                            isin,
                            expirationTypesSymbol[expirationType],
                        )
                    } else {
                        // Each branch adds 10 to number and moves the start back by that many
                        // months for 6 and 7, or years for 8 and above. After a daily pick sets 8,
                        // one fling puts the start 18 months back. These parses are outside any
                        // try, so a parse failure throws out of the callback.
                        VisibilityHelper.VISIBLE(llLoading)
                        when (expirationType) {
                            6 -> {
                                number += 10
                                startDate = PersianDate().getMonthAgo(number)
                                val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                            7 -> {
                                number += 10
                                startDate = PersianDate().getMonthAgo(number)
                                val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                            8 -> {
                                number += 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                            9 -> {
                                number += 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                            10 -> {
                                number += 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                            11 -> {
                                number += 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp =
                                    (calendar.getTimeInMillis() / 1000L).toString()
                            }
                        }
                        // The end stamp is kept, so each pull only grows the range backward.
                        wSViewModel.tradingViewHistory(
                            isin,
                            expirationTypesSymbol[expirationType],
                            startDateStamp,
                            endDateStamp,
                        )
                    }
                }
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {

            }

            // Loads older candles when the user drags right while the left edge of the view is at
            // the first x position.
            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
                if (dX > 0 && !isLoading) {
                    // Set before the edge check, so further translate events in the same drag send
                    // no extra requests.
                    isLoading = true
                    // lowestVisibleX below 1 means the view's left edge has reached the first x
                    // position: 0.4 passes, 1.0 does not.
                    if (candleStickChart.lowestVisibleX < 1f) {
                        Log.d("dx", "end")
                        if (expirationType < 6) {
                            if (token != null) wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        } else {
                            VisibilityHelper.VISIBLE(llLoading)
                            // Same widening steps as in onChartFling, and both share the one
                            // number counter: daily at 8 becomes 18 after a drag and 28 after a
                            // later fling.
                            when (expirationType) {
                                6 -> {
                                    number += 10
                                    startDate = PersianDate().getMonthAgo(number)
                                    val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                                7 -> {
                                    number += 10
                                    startDate = PersianDate().getMonthAgo(number)
                                    val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                                8 -> {
                                    number += 10
                                    startDate = PersianDate().getYearsAgo(number)
                                    val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                                9 -> {
                                    number += 10
                                    startDate = PersianDate().getYearsAgo(number)
                                    val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                                10 -> {
                                    number += 10
                                    startDate = PersianDate().getYearsAgo(number)
                                    val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                                11 -> {
                                    number += 10
                                    startDate = PersianDate().getYearsAgo(number)
                                    val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                    txtStartDate.setText(startDatePersianSet)
                                    val sdf = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                    )
                                    val mDate = sdf.parse(startDate)
                                    val calendar = Calendar.getInstance()
                                    calendar.setTime(mDate)
                                    startDateStamp =
                                        (calendar.getTimeInMillis() / 1000L).toString()
                                }
                            }
                            wSViewModel.tradingViewHistory(
                                isin,
                                expirationTypesSymbol[expirationType],
                                startDateStamp,
                                endDateStamp,
                            )
                        }
                    } else {
                        // Not at the edge, so the guard is cleared and a later drag can try again.
                        isLoading = false
                    }
                }
            }
        }

        // These observers are tied to this activity's lifecycle, so their callbacks stop once it
        // is destroyed.
        wSViewModel.tradingViewHistoryResponse().observe(
            this,
            tradingViewHistoryObserver(
                xAxis, this
            )
        )

        wSViewModel.realtimeCandleResponse().observe(
            this,
            realtimeCandleObserver(
                xAxis, this
            )
        )

        // Half a second after onCreate, if a token already exists, fetches the current interval's
        // candles and restarts the timer. request() cancels any running timer first, so this never
        // leaves two timers running.
        Handler().postDelayed(
            {
                if (token != null) {
                    wSViewModel.realtimeCandle(
                        token!!,
                        isin,
                        expirationTypesSymbol[expirationType],
                    )
                    request()
                }
            }, 500
        )


    }

    /**
     * Fills the horizontal interval list and handles picks. A pick resets zoom, sets the end to
     * today plus two days and shows the loader. It then branches on the label text, not the
     * position, setting expirationType, the date row and number before fetching data.
     */
    private fun showBottomSheetExpiration(gatewaysModelList: ArrayList<String>) {
        val rvCategory = findViewById<RecyclerView>(R.id.rv_category_groups)
        val adapter =
            ChartTypeAdapter(
                gatewaysModelList,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        // fitScreen clears any zoom or pan, so the new interval's data is shown
                        // whole.
                        candleStickChart.fitScreen()

                        // Here the end is today's Gregorian text parsed and moved two days on, so
                        // its time of day comes from that text rather than from the clock as in
                        // onCreate.
                        val endDatePersianSet = PersianDate().todayDatePersian()
                        endDate = PersianDate().convertToGregorianDate(
                            PersianDate().todayDatePersianWhole().shDay,
                            PersianDate().todayDatePersianWhole().shMonth,
                            PersianDate().todayDatePersianWhole().shYear,
                        )
                        txtEndDate.setText(endDatePersianSet)
                        Log.d("endDate", endDate)
                        val sdf = SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                        )
                        // This parse is outside any try, so a failure throws out of the click
                        // handler.
                        val mDate = sdf.parse(endDate)
                        val calendarToday = Calendar.getInstance()
                        calendarToday.setTime(mDate)
                        calendarToday.add(Calendar.DAY_OF_YEAR, 2)
                        endDateStamp = (calendarToday.getTimeInMillis() / 1000L).toString()
                        Log.d("endDateStamp", endDateStamp)
                        VisibilityHelper.VISIBLE(llLoading)
                        // Label text must equal one of these strings exactly; a label with no
                        // branch changes nothing beyond the end date and the loader.
                        when (gatewaysModelList[position]) {
                            "یک دقیقه" -> {
                                llDate.visibility = View.GONE
                                // Intraday picks set the index and fetch realtime candles only
                                // when a token exists; the running timer then fetches the new
                                // index on its next tick.
                                expirationType = 0
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "سه دقیقه" -> {
                                llDate.visibility = View.GONE
                                expirationType = 1
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "پنج دقیقه" -> {
                                llDate.visibility = View.GONE
                                expirationType = 2
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "پانزده دقیقه" -> {
                                llDate.visibility = View.GONE
                                expirationType = 3
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "سی دقیقه" -> {
                                llDate.visibility = View.GONE
                                expirationType = 4
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "یک ساعت" -> {
                                llDate.visibility = View.GONE
                                expirationType = 5
                                if (token != null) wSViewModel.realtimeCandle(
                                    token!!,
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                )
                            }
                            "روزانه" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 6
                                // Daily and weekly start 8 months back and widen in 10-month
                                // steps.
                                number = 8
                                startDate = PersianDate().getMonthAgo(number)
                                val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                            "هفتگی" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 7
                                number = 8
                                startDate = PersianDate().getMonthAgo(number)
                                val startDatePersianSet = PersianDate().getMonthAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                            "یک ماهه" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 8
                                // Monthly to six-monthly start 10 years back and widen in 10-year
                                // steps.
                                number = 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                            "سه ماهه" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 9
                                number = 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                            "شش ماهه" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 10
                                number = 10
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                            "کل" -> {
                                llDate.visibility = View.VISIBLE
                                expirationType = 11
                                number = 20
                                startDate = PersianDate().getYearsAgo(number)
                                val startDatePersianSet = PersianDate().getYearAgoPersian(number)
                                txtStartDate.setText(startDatePersianSet)
                                val sdf = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
                                )
                                val mDate = sdf.parse(startDate)
                                val calendar = Calendar.getInstance()
                                calendar.setTime(mDate)
                                startDateStamp = (calendar.getTimeInMillis() / 1000L).toString()
                                wSViewModel.tradingViewHistory(
                                    isin,
                                    expirationTypesSymbol[expirationType],
                                    startDateStamp,
                                    endDateStamp,
                                )
                            }
                        }
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                    }
                },
            )
        // Horizontal, not reversed; G.context is used instead of the activity for the layout
        // manager.
        val layoutManager = LinearLayoutManager(
            G.context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        rvCategory.adapter = adapter
        rvCategory.layoutManager = layoutManager
        // Removing the item animator stops rebinds from animating.
        rvCategory.itemAnimator = null
        adapter.setDataSource(gatewaysModelList)
    }

    override fun onDestroy() {
        // Cancelling the Timer stops further ticks, which would otherwise keep calling the view
        // model and touching llDate after the screen is gone.
        t?.cancel()
        super.onDestroy()
    }

    // Refreshes the chart data once a minute
    private fun request() {
        // Zero delay makes the first tick run at once; later ticks follow every 60,000 ms.
        val delay: Long = 0
        // Cancelling the old timer first keeps a single refresh loop, however often this is
        // called.
        if (t != null) {
            t!!.cancel()
        }
        t = Timer()
        // Fixed-rate scheduling keeps ticks spaced from the start time, so a late tick is followed
        // by quicker catch-up ticks.
        t!!.scheduleAtFixedRate(
            object : TimerTask() {
                // Runs on the Timer's own background thread, not the main thread. It reads
                // expirationType and token on every run, so a later interval pick or login takes
                // effect without a restart.
                override fun run() {
                    // Indices 0 to 5 refresh realtime candles and 6 refreshes daily history; 7 and
                    // above match no branch, so those intervals get no timed refresh.
                    when (expirationType) {
                        0 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        1 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        2 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        3 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        4 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        5 -> {
                            llDate.visibility = View.GONE
                            wSViewModel.realtimeCandle(
                                token!!,
                                isin,
                                expirationTypesSymbol[expirationType],
                            )
                        }
                        6 -> {
                            llDate.visibility = View.VISIBLE
                            // Reuses the stored stamps, so the daily refresh keeps whatever range
                            // the last pick or pull set.
                            wSViewModel.tradingViewHistory(
                                isin,
                                expirationTypesSymbol[expirationType],
                                startDateStamp,
                                endDateStamp,
                            )
                        }
                    }


                }
            },
            delay,
            60000
        )
    }
}
