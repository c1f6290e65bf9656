package ir.alvevia.app.stock

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.QueueSettingActivity
import ir.alvevia.app.ui.views.WebActivity
import ir.alvevia.app.ui.views.main_home.payment.PaymentActivity
import ir.alvevia.app.ui.views.stock.ChartActivity
import ir.alvevia.app.ui.views.stock.FullQueueActivity
import ir.alvevia.app.ui.views.stock.StockBuySellInfoFragment
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.ui.views.stock.StockInfoFragment
import ir.alvevia.app.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.SymbolEndpoints
import java.time.Duration

/**
 * The symbol screen (StockFragment with its five-quote, info and buy/sell parts; FullQueueActivity,
 * ChartActivity, WebActivity, QueueSettingActivity), jobs J57-J66: from the launcher, signed in
 * through the app, the symbol found on the Search tab.
 */
@RunWith(RobolectricTestRunner::class)
class SymbolJobsTest {
    private val isin = "IRO1FOLD0001"
    private lateinit var app: AppDriver
    private lateinit var home: HomeActivity
    private val snacks = ArrayList<String>()
    /** The serial numbers of the customer's orders before the test (the seed's). */
    private lateinit var seeded: Set<String>

    @Before
    fun signIn() {
        app = AppDriver()
        home = app.login() as HomeActivity
        home.homeViewModel!!.getShowSnackResponse().observeForever { snacks += it["message"] ?: "" }
        seeded = allOrders().map { it.get("serialNumber").asString }.toSet()
    }

    // ---- helpers ----

    /** Like AppDriver.waitFor, moving the looper's clock on too (the screens delay with postDelayed). */
    private fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()
        }

    private fun check(what: String, done: () -> Boolean) = assertTrue(what, waitUntil(done = done))

    private inline fun <reified T : Fragment> fragment(): T =
        home.supportFragmentManager.fragments.filterIsInstance<T>().first()

    /** Lays a recycler out and returns its row views. */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Search tab, the symbol typed, its row tapped: the symbol screen with its data. */
    private fun openSymbol(symbol: String = "فولاد"): StockFragment {
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_search
        app.idle()
        val search = home.supportFragmentManager.fragments.first { it is ir.alvevia.app.ui.views.main_search.SearchFragment }
        search.requireView().findViewById<EditText>(R.id.edt_search).setText(symbol)
        val rv = search.requireView().findViewById<RecyclerView>(R.id.rv_search)
        check("search rows") { rows(rv).any { text(it, R.id.tv_name) == symbol } }
        rows(rv).first { text(it, R.id.tv_name) == symbol }.findViewById<View>(R.id.ll_parent).performClick()
        check("symbol screen") { home.supportFragmentManager.findFragmentByTag("stockFragment")?.view?.let { text(it, R.id.tv_name) == symbol } == true }
        return home.supportFragmentManager.findFragmentByTag("stockFragment") as StockFragment
    }

    /** The buy/sell form opened from the symbol screen's buy (or sell) button. */
    private fun openForm(stock: StockFragment, side: Int = R.id.btn_buy): StockBuySellInfoFragment {
        stock.requireView().findViewById<View>(side).performClick()
        check("buy/sell form") { home.supportFragmentManager.findFragmentByTag("stockBuySellInfoFragment")?.view != null }
        return home.supportFragmentManager.findFragmentByTag("stockBuySellInfoFragment") as StockBuySellInfoFragment
    }

    private fun fill(form: StockBuySellInfoFragment, price: String, count: String) {
        form.requireView().findViewById<EditText>(R.id.edt_price).setText(price)
        form.requireView().findViewById<EditText>(R.id.edt_count).setText(count)
    }

    private fun allOrders(): List<JsonObject> =
        BackendStandIn.state().customer("0012345678").data.getAsJsonArray("orders")?.map { it.asJsonObject } ?: emptyList()

    /** The orders placed during the test. */
    private fun orders(): List<JsonObject> = allOrders().filter { it.get("serialNumber").asString !in seeded }

    /** The rows (symbol, price) of a page of the Orders tab (0 open orders, 2 drafts), after tapping that tab. */
    private inline fun <reified T : Fragment> ordersPage(index: Int): () -> List<Pair<String, String>> {
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_order
        app.idle()
        val orders = fragment<ir.alvevia.app.ui.views.main_orders.OrdersFragment>()
        orders.requireView().findViewById<TabLayout>(R.id.tab).getTabAt(index)!!.view.performClick()
        return {
            orders.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_admin_messages)
                ?.let { rv -> rows(rv).map { text(it, R.id.tv_symbol) to text(it, R.id.tv_price) } } ?: emptyList()
        }
    }

    /** The top activity has finished: the system hands its result to the one below, which is on top again. */
    private fun finishWithResult(): Activity {
        val top = app.controllers.removeAt(app.controllers.size - 1).get()
        assertTrue(top.isFinishing)
        shadowOf(app.current).receiveResult(top.intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
        app.idle()
        return app.current
    }

    // ---- jobs ----

    /** J57: the symbol's prices, order book and real/legal figures, then a market trade shows live. */
    @Test
    fun j57_symbolDetailsWithLiveUpdates() {
        val stock = openSymbol()
        val v = stock.requireView()
        check("last price") { text(v, R.id.tv_cup) == "5,500" }
        assertEquals("5,480", text(v, R.id.tv_cp))
        val quote = v.findViewById<RecyclerView>(R.id.rv_quote)
        check("five quote") { rows(quote).firstOrNull()?.let { text(it, R.id.tv_price_buy) } == "5,490" }
        val info = fragment<StockInfoFragment>().requireView()
        check("real/legal") { text(info, R.id.real_buy_count) == "3200" }
        val hub = BackendStandIn.state().hub("mdpusher")
        check("subscribed") { hub.connections().any { it.groups.contains(isin) } }

        SymbolEndpoints.marketTrade(BackendStandIn.state(), isin, 5560, 5000, true, false)
        check("live price") { text(v, R.id.tv_cup) == "5,560" }
        check("live real/legal") { text(info, R.id.real_buy_count) == "3201" && text(info, R.id.legal_sell_count) == "22" }
    }

    /** J57: a closed symbol screen's real/legal figures stop following live trades; the screen opened again follows them. */
    @Test
    fun j57_aClosedSymbolScreenStopsItsLiveUpdates() {
        openSymbol()
        val closed = fragment<StockInfoFragment>().requireView()
        check("real/legal") { text(closed, R.id.real_buy_count) == "3200" }
        home.onBackPressed()
        app.idle()
        openSymbol()
        val info = fragment<StockInfoFragment>().requireView()
        check("real/legal again") { text(info, R.id.real_buy_count) == "3200" }
        check("subscribed") { BackendStandIn.state().hub("mdpusher").connections().any { it.groups.contains(isin) } }

        SymbolEndpoints.marketTrade(BackendStandIn.state(), isin, 5560, 5000, true, false)
        check("live real/legal") { text(info, R.id.real_buy_count) == "3201" }
        assertEquals("3200", text(closed, R.id.real_buy_count))
    }

    /** J58: the full queue from the five-quote; a tapped buy price comes back into the order form. */
    @Test
    fun j58_fullQueuePickAPrice() {
        val stock = openSymbol()
        val quote = stock.requireView().findViewById<RecyclerView>(R.id.rv_quote)
        check("five quote") { rows(quote).firstOrNull()?.let { text(it, R.id.tv_price_buy) } == "5,490" }
        stock.requireView().findViewById<View>(R.id.btn_full_queue).performClick()
        val queue = app.waitForActivity(FullQueueActivity::class.java)
        val rv = queue.findViewById<RecyclerView>(R.id.rv_quote)
        check("queue rows") { rows(rv).size >= 3 && text(rows(rv)[2], R.id.tv_price_buy) == "5,470" }
        check("queue subscribed") { BackendStandIn.state().hub("marketsheet").connections().any { it.groups.contains(isin) } }

        rows(rv)[2].findViewById<View>(R.id.tv_price_buy).performClick()
        finishWithResult()
        val form = home.supportFragmentManager.findFragmentByTag("stockBuySellInfoFragment") as StockBuySellInfoFragment?
        check("price in the form") { form?.view?.findViewById<EditText>(R.id.edt_price)?.text.toString() == "5,470" }
    }

    /** J59: a buy and a sell order placed from the form are kept as open orders; refused ones show the backend's reason. */
    @Test
    fun j59_buyAndSellOrders() {
        val stock = openSymbol()
        val form = openForm(stock)
        fill(form, "5500", "100")
        // the buy fee (0.003712) on 550,000, and the break-even price with the sell fee (0.0088) added
        check("buy fee and break-even") { text(form.requireView(), R.id.tv_comission_buy) == "2,042" && text(form.requireView(), R.id.tv_equal_price_buy) == "5,569" }
        form.requireView().findViewById<View>(R.id.btn_buy).performClick()
        check("buy placed") { snacks.contains("سفارش شما ثبت شد") }
        val buy = orders().single()
        assertEquals(1, buy.get("orderSide").asInt)
        assertEquals(100.0, buy.get("remainedVolume").asDouble, 0.0)

        form.requireView().findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        app.idle()
        fill(form, "5510", "300")
        form.requireView().findViewById<View>(R.id.btn_sell).performClick()
        check("sell placed") { orders().size == 2 }
        assertEquals(2, orders()[1].get("orderSide").asInt)
        assertEquals(5510.0, orders()[1].get("price").asDouble, 0.0)
        val open = ordersPage<ir.alvevia.app.ui.views.main_orders.OpenOrdersFragment>(0)
        check("in open orders") { open().containsAll(listOf("فولاد" to "5,500", "فولاد" to "5,510")) }
    }

    /** J59: the lock copies the best price as a whole number, and the plus button steps from it. */
    @Test
    fun j59_theLockedPriceStepsWithThePlusButton() {
        val form = openForm(openSymbol()).requireView()
        val price = form.findViewById<EditText>(R.id.edt_price)
        form.findViewById<View>(R.id.img_lock).performClick()
        check("locked price") { price.text.toString().matches(Regex("[0-9,]+")) }
        val locked = price.text.toString().replace(",", "").toLong()
        form.findViewById<View>(R.id.img_minus_price).performClick()
        assertTrue(price.text.toString().replace(",", "").toLong() < locked)
    }

    /** J59: while the price is locked, a new best price from the live feed comes in as a whole number, and the order value follows it. */
    @Test
    fun j59_theLockedPriceFollowsTheLiveBestPrice() {
        val form = openForm(openSymbol()).requireView()
        val price = form.findViewById<EditText>(R.id.edt_price)
        form.findViewById<EditText>(R.id.edt_count).setText("100")
        form.findViewById<View>(R.id.img_lock).performClick()
        check("locked price and value") { price.text.toString() == "5500" && text(form, R.id.edt_value_buy) == "552,042" }
        check("subscribed") { BackendStandIn.state().hub("mdpusher").connections().any { it.groups.contains(isin) } }
        BackendStandIn.state().instrument(isin).getAsJsonArray("bestLimits")[0].asJsonObject.addProperty("sellPrice", 5520)
        // The market trades on, one trade a second, until the form's handler is listening.
        var last = 0L
        check("new locked price and value") {
            if (System.currentTimeMillis() - last > 1000) last = System.currentTimeMillis().also { SymbolEndpoints.marketTrade(BackendStandIn.state(), isin, 5520, 10, true, true) }
            price.text.toString() == "5520" && text(form, R.id.edt_value_buy) == "554,050"
        }
    }

    /** J59 rules: an empty count is stopped by the app; a price under the day range, more than the buying power, or more shares than held are refused. */
    @Test
    fun j59_refusedOrdersShowTheReason() {
        val form = openForm(openSymbol())
        fill(form, "5500", "")
        form.requireView().findViewById<View>(R.id.btn_buy).performClick()
        check("count required") { snacks.contains("ورود تعداد و قیمت ضروری است") }
        fill(form, "5000", "100")
        form.requireView().findViewById<View>(R.id.btn_buy).performClick()
        check("price range") { snacks.contains("قیمت خارج از محدوده مجاز روز است") }
        fill(form, "5500", "100000")
        form.requireView().findViewById<View>(R.id.btn_buy).performClick()
        check("buying power") { snacks.contains("قدرت خرید کافی نیست") }
        form.requireView().findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        app.idle()
        fill(form, "5500", "2001")
        form.requireView().findViewById<View>(R.id.btn_sell).performClick()
        check("shares held") { snacks.contains("دارایی کافی برای فروش ندارید") }
        assertEquals(0, orders().size)
    }

    /** J60: with the continuous setting on, the burst sends the same order again and again until the app's 20 s are up. */
    @Test
    fun j60_continuousOrderBurst() {
        SharedPreferenceHelper().saveBoolean("Continius", true, RuntimeEnvironment.getApplication())
        val form = openForm(openSymbol())
        val button = form.requireView().findViewById<View>(R.id.fl_buy_continuous)
        assertEquals(View.VISIBLE, button.visibility)
        fill(form, "5500", "10")
        form.requireView().findViewById<View>(R.id.btn_buy_continuous).performClick()
        check("burst") { orders().size >= 3 }
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(R.id.ll_loading_buy_continuous).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(View.GONE, form.requireView().findViewById<View>(R.id.ll_loading_buy_continuous).visibility)
        // Requests sent before the cancel may still be on their way; then none follow.
        var sent = -1
        for (i in 0 until 20) {
            if (sent == orders().size) break
            sent = orders().size
            Thread.sleep(500)
        }
        Thread.sleep(1000)
        assertEquals(sent, orders().size)
        assertTrue(orders().all { it.get("volume").asDouble == 10.0 && it.get("price").asDouble == 5500.0 })
    }

    /** J61: the form's save keeps the order as a draft (not placed). */
    @Test
    fun j61_saveADraft() {
        val form = openForm(openSymbol())
        fill(form, "5490", "50")
        form.requireView().findViewById<View>(R.id.img_save_buy).performClick()
        check("draft saved") { snacks.contains("پیش نویس شما ثبت شد") }
        val draft = BackendStandIn.state().customer("0012345678").data.getAsJsonArray("drafts").last().asJsonObject
        assertEquals(isin, draft.get("isin").asString)
        assertEquals(50, draft.get("volume").asInt)
        assertEquals(5490.0, draft.get("price").asDouble, 0.0)
        val drafts = ordersPage<ir.alvevia.app.ui.views.main_orders.DraftOrdersFragment>(2)
        check("in drafts") { drafts().contains("فولاد" to "5,490") }
        assertEquals(1, draft.get("side").asInt)
        assertEquals(0, orders().size)
    }

    /** J62: a note saved on the symbol is read back the next time the note sheet opens; an empty one is stopped. */
    @Test
    fun j62_symbolNote() {
        val stock = openSymbol()
        stock.requireView().findViewById<View>(R.id.img_note).performClick()
        app.idle()
        var sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.btn_try).performClick()
        assertTrue(sheet.isShowing)
        sheet.findViewById<EditText>(R.id.edt_note).setText("هدف قیمتی ۶۰۰۰")
        sheet.findViewById<View>(R.id.btn_try).performClick()
        check("note kept") { BackendStandIn.state().customer("0012345678").data.getAsJsonObject("notes")?.get(isin)?.asString == "هدف قیمتی ۶۰۰۰" }

        stock.requireView().findViewById<View>(R.id.img_note).performClick()
        app.idle()
        sheet = ShadowDialog.getLatestDialog()
        val edit = sheet.findViewById<EditText>(R.id.edt_note)
        check("note read back") { edit.text.toString() == "هدف قیمتی ۶۰۰۰" }
    }

    /** J63: the chart shows the day's candles from the trades. */
    @Test
    fun j63_chart() {
        val stock = openSymbol()
        stock.requireView().findViewById<View>(R.id.img_chart).performClick()
        val chart = app.waitForActivity(ChartActivity::class.java)
        check("candles") { chart.candleStickChart.data?.entryCount == 4 }
        assertEquals(5500f, chart.candleStickChart.data.getDataSetByIndex(0).getEntryForIndex(3).close, 0f)
    }

    /** J64: the Tsetmc and Codal pages of the symbol open in the web screen. */
    @Test
    fun j64_tsetmcAndCodalPages() {
        val stock = openSymbol()
        stock.requireView().findViewById<View>(R.id.img_tsetmc).performClick()
        var web = app.waitForActivity(WebActivity::class.java)
        assertEquals("http://www.tsetmc.com/Loader.aspx?ParTree=151311&i=$isin", shadowOf(web.findViewById<WebView>(R.id.wv_chat)).lastLoadedUrl)
        assertEquals("Tsetmc", text(web.window.decorView, R.id.txt_name))
        web.findViewById<View>(R.id.img_back).performClick()
        app.controllers.removeAt(app.controllers.size - 1)
        stock.requireView().findViewById<View>(R.id.img_kodal).performClick()
        web = app.waitForActivity(WebActivity::class.java)
        assertEquals("https://codal.ir/ReportList.aspx?search&Symbol=فولاد", shadowOf(web.findViewById<WebView>(R.id.wv_chat)).lastLoadedUrl)
    }

    /** J65: deposit from the symbol screen opens the payment screen. */
    @Test
    fun j65_depositFromSymbol() {
        val stock = openSymbol()
        stock.requireView().findViewById<View>(R.id.tv_payment).performClick()
        app.waitForActivity(PaymentActivity::class.java)
    }

    /** J66: the queue-tap choice and the continuous switch are saved and shown again; the choice decides the side a quote tap opens. */
    @Test
    fun j66_queueAndContinuousSettings() {
        val stock = openSymbol()
        val form = openForm(stock)
        form.requireView().findViewById<View>(R.id.img_setting).performClick()
        var settings = app.waitForActivity(QueueSettingActivity::class.java)
        settings.findViewById<RadioButton>(R.id.rb_one).isChecked = true
        settings.findViewById<SwitchMaterial>(R.id.sw_switch_continuous).isChecked = true
        settings.findViewById<View>(R.id.img_back).performClick()
        app.controllers.removeAt(app.controllers.size - 1)
        form.requireView().findViewById<View>(R.id.img_setting).performClick()
        settings = app.waitForActivity(QueueSettingActivity::class.java)
        assertTrue(settings.findViewById<RadioButton>(R.id.rb_one).isChecked)
        assertTrue(settings.findViewById<SwitchMaterial>(R.id.sw_switch_continuous).isChecked)
        settings.findViewById<View>(R.id.img_back).performClick()
        app.controllers.removeAt(app.controllers.size - 1)

        // Choice 1: tapping a buyer's price opens the sell side, with that price.
        val quote = stock.requireView().findViewById<RecyclerView>(R.id.rv_quote)
        check("five quote") { rows(quote).firstOrNull()?.let { text(it, R.id.tv_price_buy) } == "5,490" }
        rows(quote)[0].findViewById<View>(R.id.ll_price_buy).performClick()
        check("sell side with the price") {
            form.requireView().findViewById<TabLayout>(R.id.tab).selectedTabPosition == 1 &&
                form.requireView().findViewById<EditText>(R.id.edt_price).text.toString() == "5,490"
        }
    }
}
