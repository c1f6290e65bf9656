package ir.alvevia.app.tiles

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.PDFActivity
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import ir.alvevia.app.ui.views.main_home.agreement.AgreementActivity
import ir.alvevia.app.ui.views.main_home.brokerChange.BrokerChangeActivity
import ir.alvevia.app.ui.views.main_home.brokerChange.BrokerChangeFragment
import ir.alvevia.app.ui.views.main_home.brokerChange.BrokerChangeListFragment
import ir.alvevia.app.ui.views.main_home.ipo.CreditIPOFragment
import ir.alvevia.app.ui.views.main_home.ipo.IPOActivity
import ir.alvevia.app.ui.views.main_home.ipo.IPOBookActivity
import ir.alvevia.app.ui.views.main_home.message.AdminMessageFragment
import ir.alvevia.app.ui.views.main_home.message.MarketMessageFragment
import ir.alvevia.app.ui.views.main_home.message.MessageActivity
import ir.alvevia.app.ui.views.main_home.ordersBook.OrdersBookActivity
import ir.alvevia.app.ui.views.main_home.transaction.TransactionActivity
import ir.alvevia.app.utils.CreateStockModelTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import saman.zamani.persiandate.PersianDate
import stubs.backend.BackendStandIn
import stubs.backend.HomeEndpoints
import java.time.Duration
import java.time.LocalDate

/** The home tab's tiles (J23–J30): IPO, IPO orders, order history, statement, broker change, agreements, messages. */
@RunWith(RobolectricTestRunner::class)
class HomeTilesJobsTest {
    /**
     * One driver per test instance; its controllers list is searched for the HomeActivity and, in
     * the recreate test, the last screen opened.
     */
    private val app = AppDriver()
    /**
     * The shared backend state: tests edit its seed before opening a screen and read customer data
     * from it after acting.
     */
    private val state = BackendStandIn.state()
    /**
     * National id of the signed-in customer; it keys both customer() and the SMS code lookup in
     * the credit test.
     */
    private val me = "0012345678"
    /**
     * Set on the first tile call only, so it doubles as the "already signed in" flag.
     */
    private lateinit var homeView: View

    /** Signs in through the app and taps a tile of the home tab; returns the screen it opened. */
    private fun <T : Activity> tile(id: Int, cls: Class<T>): T {
        // Only the first call signs in. Later calls reuse the cached home view, so a test can open
        // a second tile (the IPO list after the IPO screen) without a second login.
        if (!::homeView.isInitialized) {
            app.login()
            app.waitForActivity(HomeActivity::class.java)
            // Kotlin's check throws if the HomeFragment never gets a view within the timeout,
            // failing the test before the lookup below.
            check(until { app.controllers.first { it.get() is HomeActivity }.get().let { h ->
                (h as FragmentActivity).supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } } })
            homeView = (app.controllers.first { it.get() is HomeActivity }.get() as FragmentActivity)
                .supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        }
        // The click goes to the cached home view even when another activity is on top; the new
        // screen is found by class, not by order.
        homeView.findViewById<View>(id).performClick()
        return app.waitForActivity(cls)
    }

    /**
     * Each poll advances the main looper by 20 ms before testing done, so a 10 s timeout covers
     * postDelayed work. With done returning false it becomes a fixed wait, as in until(500) {
     * false }.
     */
    private fun until(timeoutMs: Long = 10000, done: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    private fun rows(rv: RecyclerView): List<View> {
        // Children exist only after measure and layout. The width is exactly 480 and the height at
        // most 4000, so rows past 4000 px are not returned. It is re-run on every call, so fresh
        // adapter data shows up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 480, 4000)
        // Returns the laid-out child views in adapter order, which is what the [0] and [3] indexes
        // in the tests rely on.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Fails with a null error if the id is not inside v, which makes a wrong row or screen
     * obvious.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The texts of the snacks in a screen's rv_snack. */
    private fun snacks(root: View): List<String> = rows(root.findViewById(R.id.rv_snack)).flatMap { row ->
        listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { id ->
            row.findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        }
    }

    /**
     * Uses the whole window, so snacks from any fragment of the activity are included.
     */
    private fun snacks(a: Activity) = snacks(a.window.decorView)

    /**
     * Whatever dialog or sheet was shown last; the helpers that open one call app.idle or until
     * first, so it is current.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Read afresh on each call, so asserts made after an action see what the backend kept for the
     * customer.
     */
    private fun customer(): JsonObject = state.customer(me).data

    /** The Jalali date [daysAgo] days before today. */
    private fun jalali(daysAgo: Long): IntArray {
        // Counted back from the real current date, so the expected text in the date-range test
        // moves with the day the test runs.
        val d = LocalDate.now().minusDays(daysAgo)
        val p = PersianDate()
        // The day is set to 1 before year and month. That way no intermediate date combines the
        // old day with the new month, and the real day is applied last.
        p.setGrgDay(1); p.setGrgYear(d.year); p.setGrgMonth(d.monthValue); p.setGrgDay(d.dayOfMonth)
        // Order is year, month, day, which must match the order the picker dialog's NumberPickers
        // are found in.
        return intArrayOf(p.shYear, p.shMonth, p.shDay)
    }

    /** Opens a date picker by its text view, sets the date [daysAgo] days back and confirms it. */
    private fun pickDate(root: View, id: Int, daysAgo: Long) {
        // The click opens the picker dialog; idle lets it show before dialog() is read.
        root.findViewById<View>(id).performClick()
        app.idle()
        val picker = dialog() as AlertDialog
        val pickers = mutableListOf<NumberPicker>()
        // Depth-first walk of the dialog's view tree; it gathers pickers in layout order.
        fun collect(v: View) {
            if (v is NumberPicker) pickers += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(picker.window!!.decorView)
        val date = jalali(daysAgo)
        // Assumes at least three pickers, the first three being year, month and day.
        for (i in 0..2) {
            // NumberPicker keeps its value inside min..max. The range is widened first so the
            // wanted date is not clamped.
            pickers[i].minValue = minOf(pickers[i].minValue, date[i]); pickers[i].maxValue = maxOf(pickers[i].maxValue, date[i])
            pickers[i].value = date[i]
        }
        // The positive button hands the date to the screen, which validates the range and may show
        // a snack.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
    }

    /** The IPO screen with its offering loaded (the first one is chosen by the screen). */
    private fun ipoScreen(): IPOActivity {
        // maxQuantity reaching 500 shows the offering's details have loaded.
        val ipo = tile(R.id.ll_ipo, IPOActivity::class.java)
        assertTrue(until { text(ipo.window.decorView, R.id.maxQuantity) == "500" })
        // A user types after the offering's stock model has come; the total is worked out from it.
        assertTrue(until { CreateStockModelTest.getInstance()!!.getStockModelLiveData().value?.firstOrNull()?.isin == "IRO1NMNH0001" })
        return ipo
    }

    /**
     * Sets both fields and taps continue, without waiting; callers poll for the snack or the
     * total.
     */
    private fun order(ipo: IPOActivity, count: String, price: String) {
        ipo.findViewById<EditText>(R.id.edt_count).setText(count)
        ipo.findViewById<EditText>(R.id.edt_price).setText(price)
        ipo.findViewById<View>(R.id.btn_continue).performClick()
    }

    /** J23: the offering is chosen, count and price given, and the order is kept by the backend. */
    @Test
    fun j23_ipoOrderIsSent() {
        // The default seed has one online offering. Its name fills tv_gateway and the button reads
        // as an online order.
        val ipo = ipoScreen()
        assertEquals("نمونه", text(ipo.window.decorView, R.id.tv_gateway))
        assertEquals("ثبت آنلاین", text(ipo.window.decorView, R.id.btn_continue))
        // Empty count and price are refused on the screen with a prompt before any request.
        order(ipo, "", "")
        assertTrue(until { snacks(ipo).contains("تعداد و قیمت را مشخص کنید") })
        order(ipo, "100", "9500")
        // 100 × 9,500 = 950,000; with the 1.003712 factor that is 953,526.4, rounded up to
        // 953,527.
        assertTrue(until { text(ipo.window.decorView, R.id.tv_total_price) == "953527" }) // ceil(100 × 9500 × 1.003712)
        assertTrue(until { snacks(ipo).contains("سفارش ثبت شد") })
        // single() fails if the order was kept twice or not at all.
        val kept = customer().getAsJsonArray("ipoOrders").single().asJsonObject
        assertEquals("IRO1NMNH0001", kept["isin"].asString)
        assertEquals(100, kept["volume"].asInt)
        assertEquals(9500, kept["price"].asInt)
    }

    /** A price under the offering's range is refused with the backend's message; nothing is kept. */
    @Test
    fun ipoOrderOffTheRangeShowsTheBackendsMessage() {
        val ipo = ipoScreen()
        // 8,000 is below the offering's allowed price, so the backend answers with its own refusal
        // message.
        order(ipo, "100", "8000")
        assertTrue(until { snacks(ipo).contains("قیمت خارج از محدوده مجاز روز است") })
        // Passes whether ipoOrders is missing or empty: takeIf turns an empty array into null.
        assertEquals(null, customer().getAsJsonArray("ipoOrders")?.takeIf { it.size() > 0 })
    }

    /** With no offering, the list says so and an order asks for a symbol first. */
    @Test
    fun ipoWithoutOfferingsAsksForASymbol() {
        // Removed before the tile is tapped, so the screen opens with no offering to choose.
        state.seed.getAsJsonArray("ipos").remove(0)
        val ipo = tile(R.id.ll_ipo, IPOActivity::class.java)
        // Opening the offering list with none shows a snack instead of a list.
        ipo.findViewById<View>(R.id.ll_gateway).performClick()
        assertTrue(until { snacks(ipo).contains("هیچ سهمی برای عرضه موجود نیست") })
        // Continue without a chosen offering is refused before any count or price check.
        ipo.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(until { snacks(ipo).contains("ابتدا یک نماد انتخاب کنید") })
    }

    /** An offering with an agreement takes no order until the agreement is accepted on the screen. */
    @Test
    fun ipoAgreementMustBeAcceptedFirst() {
        // The agreement id put on the offering is the one expected later among acceptedAgreements.
        state.seed.getAsJsonArray("ipos")[0].asJsonObject.addProperty("agreementId", 2)
        val ipo = ipoScreen()
        val rv = ipo.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // The offering's agreement shows as a single row on the IPO screen.
        assertTrue(until { rows(rv).size == 1 })
        assertEquals("توافقنامه شرکت در عرضه های اولیه", text(rows(rv)[0], R.id.tv_name))
        // Refused on the screen, so nothing reaches the backend's ipoOrders.
        order(ipo, "100", "9500")
        assertTrue(until { snacks(ipo).contains("توافقنامه را تایید کنید") })
        assertEquals(null, customer().getAsJsonArray("ipoOrders")?.takeIf { it.size() > 0 })
        // Accepting in the row records the agreement; continue then goes through with the fields
        // still filled in.
        rows(rv)[0].findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(until { snacks(ipo).contains("توافقنامه پذیرفته شد") })
        assertTrue(customer().getAsJsonArray("acceptedAgreements").any { it.asInt == 2 })
        ipo.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(until { snacks(ipo).contains("سفارش ثبت شد") })
    }

    /** J24: the credit IPO: accept the credit contract with the SMS code, then send the request. */
    @Test
    fun j24_creditIpoRequest() {
        val ipo = ipoScreen()
        // btn_request is waited on because it appears only after the offering's details arrive.
        assertTrue(until { ipo.findViewById<View>(R.id.btn_request).visibility == View.VISIBLE })
        assertEquals("دریافت عرضه اولیه نمونه به صورت اعتباری", text(ipo.window.decorView, R.id.ipo))
        ipo.findViewById<View>(R.id.btn_request).performClick()
        var credit: CreditIPOFragment? = null
        // The fragment is looked up by its tag on every poll, since it is added asynchronously
        // after the click.
        assertTrue(until { credit = ipo.supportFragmentManager.findFragmentByTag("credit_ipo") as CreditIPOFragment?; credit?.view != null })
        val v = credit!!.requireView()
        assertTrue(until { v.findViewById<View>(R.id.ll_agreement).visibility == View.VISIBLE })
        // Sending without the contract box ticked is refused.
        v.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(until { snacks(v).contains("ابتدا تیک تایید قرارداد را بزنید") })
        v.findViewById<CheckBox>(R.id.chk).isChecked = true
        v.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(until { snacks(v).contains("کد برای شما پیامک شد") })
        // The code is read from the backend state for this customer.
        v.findViewById<EditText>(R.id.edt_otp).setText(state.otp(me))
        v.findViewById<View>(R.id.btn_accept_agreement).performClick()
        // Accepting the contract shows btn_requests, and the backend records service 4 as
        // accepted.
        assertTrue(until { snacks(v).contains("قرارداد تایید شد") && v.findViewById<View>(R.id.btn_requests).visibility == View.VISIBLE })
        assertTrue(customer().getAsJsonArray("acceptedServices").any { it.asInt == 4 })
        v.findViewById<View>(R.id.btn_requests).performClick()
        assertTrue(until { snacks(v).contains("درخواست عرضه اعتباری شما ثبت شد") })
        // a second later the IPO screen reloads its details: the request is shown as made
        assertTrue(until { ipo.findViewById<View>(R.id.txt_requested).visibility == View.VISIBLE })
        assertEquals(View.GONE, ipo.findViewById<View>(R.id.btn_request).visibility)
        assertEquals(31, customer().getAsJsonArray("burnings").single().asJsonObject["burningId"].asInt)
    }

    /** J24 with the credit screen re-created by the system: it still shows its offering, and its request is sent and closes it. */
    @Test
    fun j24_creditIpoScreenRecreatedByTheSystem() {
        // Replaces acceptedServices with [4] before the screen opens, so the credit sheet can go
        // straight to its request button, as the wait below expects.
        customer().add("acceptedServices", com.google.gson.JsonArray().apply { add(4) })
        val ipo = ipoScreen()
        assertTrue(until { ipo.findViewById<View>(R.id.btn_request).visibility == View.VISIBLE })
        ipo.findViewById<View>(R.id.btn_request).performClick()
        assertTrue(until { ipo.supportFragmentManager.findFragmentByTag("credit_ipo")?.view != null })
        // Assumes the last controller is the IPO screen. The returned activity is a new instance,
        // and the earlier ipo reference must not be used afterward.
        val again = app.controllers.last().recreate().get() as IPOActivity
        var v: View? = null
        // The restored fragment is found again by tag on the new activity; its offering text is
        // checked to show the offering survived recreation.
        assertTrue(until { v = again.supportFragmentManager.findFragmentByTag("credit_ipo")?.view; v?.findViewById<View>(R.id.btn_requests)?.visibility == View.VISIBLE })
        assertEquals("دریافت عرضه اولیه نمونه به صورت اعتباری", text(v!!, R.id.ipo))
        v!!.findViewById<View>(R.id.btn_requests).performClick()
        // isAdded != true covers both the fragment being removed and no longer being found.
        assertTrue(until { again.findViewById<View>(R.id.txt_requested).visibility == View.VISIBLE && again.supportFragmentManager.findFragmentByTag("credit_ipo")?.isAdded != true })
        assertEquals(31, customer().getAsJsonArray("burnings").single().asJsonObject["burningId"].asInt)
    }

    /** J25: the IPO orders list shows an order placed on the IPO screen, and cancelling it marks it cancelled. */
    @Test
    fun j25_ipoOrdersListAndCancel() {
        // The order is placed on the IPO screen, and the test waits until the backend holds it
        // before the list opens.
        order(ipoScreen(), "100", "9500")
        check(until { customer().getAsJsonArray("ipoOrders")?.size() == 1 })
        // The second tile call reuses the sign-in and home view from the first.
        val book = tile(R.id.ll_ipo_list, IPOBookActivity::class.java)
        val rv = book.findViewById<RecyclerView>(R.id.rv_account_history)
        assertTrue(until { rows(rv).size == 1 })
        assertEquals("نمونه", text(rows(rv)[0], R.id.tv_name))
        assertEquals("ثبت شده", text(rows(rv)[0], R.id.tv_state))
        assertEquals("9,500", text(rows(rv)[0], R.id.tv_price))
        // expanding the row only shows its details: the order stays
        rows(rv)[0].findViewById<View>(R.id.img_expand).performClick()
        // A fixed half-second of looper time lets any request from the expand click finish before
        // the state is rechecked.
        until(500) { false }
        assertEquals("ثبت شده", text(rows(rv)[0], R.id.tv_state))
        assertEquals(false, customer().getAsJsonArray("ipoOrders")[0].asJsonObject["isDone"].asBoolean)
        rows(rv)[0].findViewById<View>(R.id.tv_cancel).performClick()
        // After the cancel, the row's state text and the visible snack both change, and the cancel
        // button is hidden.
        assertTrue(until { snacks(book).contains("درخواست شما لغو شد") && text(rows(rv)[0], R.id.tv_state) == "لغو شده" })
        assertEquals(View.GONE, rows(rv)[0].findViewById<View>(R.id.tv_cancel).visibility)
        assertTrue(customer().getAsJsonArray("ipoOrders")[0].asJsonObject["isDone"].asBoolean)
    }

    /** An offline offering (status 2) queues a request; cancelling it takes it back off the list. */
    @Test
    fun offlineIpoRequestIsTakenBack() {
        // With status 2 the screen labels the order as offline and the backend queues it.
        state.seed.getAsJsonArray("ipos")[0].asJsonObject.addProperty("status", 2)
        val ipo = ipoScreen()
        assertEquals("ثبت آفلاین", text(ipo.window.decorView, R.id.btn_continue))
        order(ipo, "50", "9000")
        assertTrue(until { snacks(ipo).contains("سفارش ثبت شد") })
        val book = tile(R.id.ll_ipo_list, IPOBookActivity::class.java)
        val rv = book.findViewById<RecyclerView>(R.id.rv_account_history)
        assertTrue(until { rows(rv).size == 1 })
        assertEquals("در صف ارسال", text(rows(rv)[0], R.id.tv_state))
        rows(rv)[0].findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling a queued request deletes it, unlike the online case where it stays marked
        // done, so the list empties to its placeholder.
        assertTrue(until { text(book.window.decorView, R.id.tv_placeholder) == "هیچ سفارشی پیدا نشد!" })
        assertEquals(0, customer().getAsJsonArray("ipoOrders").size())
    }

    /** J26: the week's orders, an order's trades, and the date range (a start after the end is refused). */
    @Test
    fun j26_orderHistoryByDateRangeAndTrades() {
        val book = tile(R.id.ll_order_history, OrdersBookActivity::class.java)
        val root = book.window.decorView
        val rv = book.findViewById<RecyclerView>(R.id.rv_account_history)
        // The default range holds four orders, listed in the order asserted next.
        assertTrue(until { rows(rv).size == 4 })
        assertEquals(listOf("فولاد", "وبملت", "فولاد", "وبملت"), rows(rv).map { text(it, R.id.tv_name) })
        // an order with no fills opens its sheet with no trades
        rows(rv)[0].findViewById<View>(R.id.img_expand).performClick()
        until(500) { false }
        // The sheet's title is the row's symbol; its trade list stays empty for an order with no
        // fills.
        assertEquals("فولاد", text(dialog().window!!.decorView, R.id.txt_topic))
        assertEquals(0, rows(dialog().findViewById(R.id.rv_history_child)!!).size)
        dialog().dismiss()
        // the trades of the filled buy of وبملت (3,000 at 2,440)
        rows(rv)[3].findViewById<View>(R.id.img_expand).performClick()
        val trades = dialog().findViewById<RecyclerView>(R.id.rv_history_child)
        assertTrue(until { rows(trades).size == 1 })
        assertEquals("3,000", text(rows(trades)[0], R.id.prepration_site))
        assertEquals("2,440", text(rows(trades)[0], R.id.tv_volume))
        assertEquals("خرید", text(dialog().window!!.decorView, R.id.txt_type))
        dialog().dismiss()

        // The default start is within the week, so an end 10 days back falls before it and is
        // refused.
        pickDate(root, R.id.txt_end_date, 10)
        assertTrue(until { snacks(book).contains("تاریخ شروع باید از پایان کمتر باشد") })
        // Start is moved back first; the same end date is then accepted.
        pickDate(root, R.id.txt_start_date, 30)
        pickDate(root, R.id.txt_end_date, 10)
        // No orders fall between 30 and 10 days ago, so the list clears and the placeholder shows.
        assertTrue(until { text(root, R.id.tv_placeholder) == "هیچ تراکنشی پیدا نشد!" && rows(rv).isEmpty() })
        val d = jalali(10)
        // The end field shows year/month/day with no zero padding.
        assertEquals("${d[0]}/${d[1]}/${d[2]}", text(root, R.id.txt_end_date))
    }

    /** J27: the statement of the week (balance brought forward, the day's fills) and the guaranteed value. */
    @Test
    fun j27_accountStatementAndGuaranteedValue() {
        val tx = tile(R.id.ll_account_history, TransactionActivity::class.java)
        val rv = tx.findViewById<RecyclerView>(R.id.rv_account_history)
        // One row for the balance brought forward and two for the day's fills.
        assertTrue(until { rows(rv).size == 3 })
        assertEquals("مانده از قبل", text(rows(rv)[0], R.id.tv_desc))
        assertTrue(rows(rv).drop(1).all { text(it, R.id.tv_desc).contains("وبملت") })
        // the balance after the last entry is the customer's cash
        assertEquals(state.customer(me).cash().toString(), text(rows(rv)[2], R.id.tv_remain))
        tx.findViewById<View>(R.id.tv_calculate).performClick()
        // holdings at closing prices: 2,000 × 5,480 + 5,000 × 2,445; buying power less the open buy (5,490,000)
        assertTrue(until { text(tx.window.decorView, R.id.tv_guaranteed_value) == "23,185,000" })
        // 250,000,000 of buying power less the 5,490,000 open buy leaves 244,510,000.
        assertEquals("244,510,000", text(tx.window.decorView, R.id.tv_remain_power))
    }

    /** J28: a broker change request for a chosen share, its history, and cancelling it. */
    @Test
    fun j28_brokerChangeRequestHistoryAndCancel() {
        val broker = tile(R.id.ll_broker_change, BrokerChangeActivity::class.java)
        var form: BrokerChangeFragment? = null
        assertTrue(until { form = broker.supportFragmentManager.fragments.filterIsInstance<BrokerChangeFragment>().firstOrNull(); form?.view != null })
        val v = form!!.requireView()
        // Continue with no share chosen is refused.
        v.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(until { snacks(v).contains("سهم را انتخاب کنید") })
        // The search field opens StockSearchFragment; picking a result returns the symbol to the
        // form.
        v.findViewById<View>(R.id.edt_search).performClick()
        var search: StockSearchFragment? = null
        assertTrue(until { search = broker.supportFragmentManager.fragments.filterIsInstance<StockSearchFragment>().firstOrNull(); search?.isResumed == true })
        search!!.requireView().findViewById<EditText>(R.id.edt_search).setText("فولاد")
        val results = search!!.requireView().findViewById<RecyclerView>(R.id.rv_search)
        assertTrue(until { rows(results).isNotEmpty() })
        rows(results)[0].findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { text(v, R.id.tv_name) == "فولاد" })
        v.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(until { snacks(v).contains("درخواست شما ثبت شد") })
        val kept = customer().getAsJsonArray("brokerChanges").single().asJsonObject
        assertEquals("IRO1FOLD0001", kept["isin"].asString)
        // a second request for the same share while the first is pending is refused
        v.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(until { snacks(v).contains("برای این نماد درخواست در جریان دارید") })

        // Page 1 of the pager holds the request history.
        broker.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 1
        var list: BrokerChangeListFragment? = null
        assertTrue(until { list = broker.supportFragmentManager.fragments.filterIsInstance<BrokerChangeListFragment>().firstOrNull(); list?.isResumed == true })
        val lv = list!!.requireView()
        val rv = lv.findViewById<RecyclerView>(R.id.rv_admin_messages)
        assertTrue(until { rows(rv).size == 1 })
        assertEquals("فولاد", text(rows(rv)[0], R.id.tv_bank))
        assertEquals("در انتظار بررسی", text(rows(rv)[0], R.id.tv_state))
        rows(rv)[0].findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(until { snacks(lv).contains("درخواست تغییر کارگذار لغو شد") && text(rows(rv)[0], R.id.tv_state) == "لغو شده" })
        assertEquals(View.GONE, rows(rv)[0].findViewById<View>(R.id.tv_cancel).visibility)
        // kept was read before the cancel; this check relies on the backend changing that same
        // object in place.
        assertEquals(3, kept["state"].asInt)
    }

    /** J29: the agreements, one read in its sheet and accepted there, and its PDF opened. */
    @Test
    fun j29_agreementsReadAcceptAndPdf() {
        val screen = tile(R.id.ll_agreement, AgreementActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // Two agreements; the first is not yet accepted, so its buttons show.
        assertTrue(until { rows(rv).size == 2 })
        assertEquals("توافقنامه استفاده از سامانه معاملات برخط", text(rows(rv)[0], R.id.tv_name))
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.ll_btns).visibility)
        rows(rv)[0].findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        val sheet = dialog()
        assertEquals("توافقنامه استفاده از سامانه معاملات برخط", sheet.findViewById<TextView>(R.id.txt_dia).text.toString())
        // Accepting in the sheet marks the row accepted and records agreement 1 for the customer.
        sheet.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(until { snacks(screen).contains("توافقنامه پذیرفته شد") })
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.ll_accepted).visibility)
        assertTrue(customer().getAsJsonArray("acceptedAgreements").any { it.asInt == 1 })

        // Reopening the sheet now shows it accepted. Its description opens the agreement's PDF
        // screen with a URL ending in that agreement's id.
        rows(rv)[0].findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.ll_accepted).visibility)
        dialog().findViewById<View>(R.id.txt_desc).performClick()
        val pdf = app.waitForActivity(PDFActivity::class.java)
        assertTrue(pdf.intent.getStringExtra("url")!!.endsWith("/agreements/pdf/1"))
        // The loading view hides once the PDF screen has finished loading.
        assertTrue(until { pdf.findViewById<View>(R.id.ll_loading).visibility == View.GONE })
    }

    /** J30: today's market messages (not yesterday's) and the customer's messages, each opened in its sheet. */
    @Test
    fun j30_marketAndAdminMessages() {
        // Sent before the screen opens, so the customer's tab loads it with its first request.
        HomeEndpoints.sendAdminMessage(state, me, "اطلاعیه کارگزاری", "ساعت معاملات تغییر کرد")
        val screen = tile(R.id.ll_messages, MessageActivity::class.java)
        var market: MarketMessageFragment? = null
        assertTrue(until { market = screen.supportFragmentManager.fragments.filterIsInstance<MarketMessageFragment>().firstOrNull(); market?.view != null })
        val mrv = market!!.requireView().findViewById<RecyclerView>(R.id.rv_admin_messages)
        // Only today's two market messages are listed, in this order.
        assertTrue(until { rows(mrv).size == 2 })
        assertEquals(listOf("توقف نماد فولاد", "بازگشایی نماد وبملت"), rows(mrv).map { text(it, R.id.tv_bank) })
        rows(mrv)[0].findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        assertEquals("نماد فولاد به دلیل برگزاری مجمع عمومی عادی سالیانه متوقف می شود.",
            dialog().findViewById<TextView>(R.id.txt_desc).text.toString())
        dialog().dismiss()

        // Page 1 holds the customer's own messages.
        screen.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 1
        var admin: AdminMessageFragment? = null
        assertTrue(until { admin = screen.supportFragmentManager.fragments.filterIsInstance<AdminMessageFragment>().firstOrNull(); admin?.view != null })
        val arv = admin!!.requireView().findViewById<RecyclerView>(R.id.rv_admin_messages)
        assertTrue(until { rows(arv).size == 1 })
        assertEquals("اطلاعیه کارگزاری", text(rows(arv)[0], R.id.tv_bank))
        rows(arv)[0].findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        assertEquals("ساعت معاملات تغییر کرد", dialog().findViewById<TextView>(R.id.txt_desc).text.toString())
    }
}
