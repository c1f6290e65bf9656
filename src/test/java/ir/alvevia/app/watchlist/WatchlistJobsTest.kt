package ir.alvevia.app.watchlist

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_dideban.DidebanFragment
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.main_search.SearchFragment
import ir.alvevia.app.ui.views.stock.StockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.HomeEndpoints
import java.time.Duration

/**
 * The Watchlists tab (DidebanFragment, StockSearchFragment) and the Search tab (SearchFragment),
 * jobs J38-J45: from the launcher, signed in through the app, through the bottom navigation.
 */
@RunWith(RobolectricTestRunner::class)
class WatchlistJobsTest {
    private lateinit var app: AppDriver
    private lateinit var home: HomeActivity
    private val snacks = ArrayList<String>()

    @Before
    fun signIn() {
        app = AppDriver()
        home = app.login() as HomeActivity
        home.homeViewModel!!.getShowSnackResponse().observeForever { snacks += it["message"] ?: "" }
    }

    // ---- helpers ----

    /** Like AppDriver.waitFor, moving the looper's clock on too (the screens debounce and delay with postDelayed). */
    private fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()
        }

    private fun check(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val ok = waitUntil(timeoutMs, done)
        assertTrue("$what; watchlists ${watchlists()}; snacks $snacks", ok)
    }

    private fun tab(item: Int) {
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        app.idle()
    }

    private inline fun <reified T : Fragment> fragment(): T =
        home.supportFragmentManager.fragments.plus(home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<T>().first()

    /** The texts of a recycler's rows, laid out (tv_name of each row by default). */
    private fun rows(rv: RecyclerView, id: Int = R.id.tv_name): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun row(rv: RecyclerView, text: String, id: Int = R.id.tv_name): View {
        rows(rv, id)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(id).text.toString().contains(text) }
    }

    /** The tv_name of the row showing [text] (the chips and the sheet's watchlists listen on it). */
    private fun label(rv: RecyclerView, text: String): View = row(rv, text).findViewById(R.id.tv_name)

    private fun sheet(): android.app.Dialog = ShadowDialog.getLatestDialog()

    private fun digits(s: String) = s.filter { it.isDigit() }.map { Character.getNumericValue(it) }.joinToString("")

    /** The last-trade price shown on the watchlist row of [symbol] (data rows line up with title rows). */
    private fun shownPrice(f: DidebanFragment, symbol: String): String {
        val i = rows(f.requireView().findViewById(R.id.rv_dideban_group_data_title)).indexOf(symbol)
        return if (i < 0) "" else digits(rows(f.requireView().findViewById(R.id.rv_dideban_group_data), R.id.tv_cup).getOrElse(i) { "" })
    }

    /** Waits for [done] while the market trades [isin] at [price] (the screen shows prices as trades come in). */
    private fun whileTrading(isin: String, price: Long, what: String, done: () -> Boolean) {
        var tick = 0
        check(what, 20000) {
            if (tick++ % 10 == 0) HomeEndpoints.trade(BackendStandIn.state(), isin, price, 100)
            done()
        }
    }

    private fun watchlists(nationalId: String = "0012345678"): List<JsonObject> =
        BackendStandIn.state().customer(nationalId).data.getAsJsonArray("watchlists")?.map { it.asJsonObject } ?: emptyList()

    private fun isins(w: JsonObject) = w.getAsJsonArray("isins").map { it.asString }

    /** Opens the Watchlists tab and waits for its first watchlist's rows. */
    private fun openWatchlists(): DidebanFragment {
        tab(R.id.navigation_dideban)
        val f = fragment<DidebanFragment>()
        check("watchlist rows") { rows(f.requireView().findViewById(R.id.rv_dideban_group_data_title)).size == 2 }
        snacks.clear()
        return f
    }

    /** Opens the Search tab and waits for its categories and the first one's list. */
    private fun openSearch(): SearchFragment {
        tab(R.id.navigation_search)
        val f = fragment<SearchFragment>()
        check("first category") {
            rows(f.requireView().findViewById(R.id.rv_category_groups)).isNotEmpty() && rows(f.requireView().findViewById(R.id.rv_search)).isNotEmpty()
        }
        return f
    }

    private fun type(edit: EditText, text: String) {
        edit.setText(text)
        app.idle()
    }

    // ---- jobs ----

    /** J38: a new customer's first visit makes the default watchlist with two symbols, shown with their prices. */
    @Test
    fun j38_watchlistsShowWithLivePrices() {
        val f = openWatchlists()
        val v = f.requireView()
        assertEquals(listOf("دیدبان پیش فرض  2 "), rows(v.findViewById(R.id.rv_dideban_groups)))
        assertEquals(setOf("وبملت", "شپنا"), rows(v.findViewById(R.id.rv_dideban_group_data_title)).toSet())
        assertEquals("2440", shownPrice(f, "وبملت"))
        whileTrading("IRO1BMLT0001", 2470, "live price") { shownPrice(f, "وبملت") == "2470" }
        val saved = watchlists().single()
        assertTrue(saved.get("isDefault").asBoolean)
        assertEquals(setOf("IRO1BMLT0001", "IRO1PNES0001"), isins(saved).toSet())
    }

    /** A symbol whose state changes while its prices stay the same shows the new state's icon after the list is pulled to refresh. */
    @Test
    fun j38_aRowFollowsItsSymbolsStateAfterAPullToRefresh() {
        val v = openWatchlists().requireView()
        val titles = v.findViewById<RecyclerView>(R.id.rv_dideban_group_data_title)
        fun icon() = row(titles, "شپنا").findViewById<ImageView>(R.id.img_state).drawable
        assertSame(G.CIRCLE_GREEN, icon())
        waitUntil(3000) { false } // the screen's first requests land (a late answer would refill the cleared models)
        BackendStandIn.state().instrument("IRO1PNES0001").addProperty("state", "I")
        // the pull gesture ends in a spinner animation Robolectric never finishes, so its listener is called
        val pull = v.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // trades in the other symbol publish the list again (a publish within 2 s of the last is dropped)
        whileTrading("IRO1BMLT0001", 2470, "red state icon") { icon() === G.CIRCLE_RED }
    }

    /** J39: a new watchlist is made from the add screen, renamed and deleted from its chip's sheet; an empty name keeps the button off. */
    @Test
    fun j39_createRenameDeleteWatchlist() {
        val f = openWatchlists()
        val groups = f.requireView().findViewById<RecyclerView>(R.id.rv_dideban_groups)
        f.requireView().findViewById<View>(R.id.fab_add).performClick()
        app.idle()
        fragment<StockSearchFragment>().requireView().findViewById<View>(R.id.ll_new_dideban).performClick()
        app.idle()
        val create = sheet()
        val createBtn = create.findViewById<TextView>(R.id.btn_continue)
        assertFalse(createBtn.isEnabled)
        type(create.findViewById(R.id.edt_new_dideban), "بانکی")
        assertTrue(createBtn.isEnabled)
        createBtn.performClick()
        check("new chip") { rows(groups).contains("بانکی  0 ") }
        assertEquals(listOf("دیدبان پیش فرض", "بانکی"), watchlists().map { it.get("text").asString })

        label(groups, "بانکی").performLongClick()
        app.idle()
        sheet().findViewById<View>(R.id.edit).performClick()
        app.idle()
        val rename = sheet()
        val renameBtn = rename.findViewById<TextView>(R.id.btn_continue)
        assertFalse(renameBtn.isEnabled)
        type(rename.findViewById(R.id.edt_name), "x")
        type(rename.findViewById(R.id.edt_name), "")
        assertFalse(renameBtn.isEnabled)
        type(rename.findViewById(R.id.edt_name), "بانک ها")
        assertTrue(renameBtn.isEnabled)
        renameBtn.performClick()
        check("renamed chip") { rows(groups).contains("بانک ها  0 ") }

        label(groups, "بانک ها").performLongClick()
        app.idle()
        sheet().findViewById<View>(R.id.delete).performClick()
        check("chip gone") { rows(groups) == listOf("دیدبان پیش فرض  2 ") }
        assertEquals(listOf("دیدبان پیش فرض"), watchlists().map { it.get("text").asString })
        assertTrue(snacks.containsAll(listOf("دیدبان با موفقیت ایجاد شد", "دیدبان ویرایش شد", "دیدبان حذف شد")))
    }

    /** The default watchlist's sheet offers no delete. */
    @Test
    fun defaultWatchlistCannotBeDeleted() {
        val f = openWatchlists()
        label(f.requireView().findViewById(R.id.rv_dideban_groups), "دیدبان پیش فرض").performLongClick()
        app.idle()
        assertFalse(sheet().findViewById<View>(R.id.delete).isEnabled)
        assertEquals(View.VISIBLE, sheet().findViewById<View>(R.id.txt_default).visibility)
    }

    /** J40: a symbol found on the add screen goes into the watchlist; a long press on its row removes it. */
    @Test
    fun j40_addSymbolBySearchAndRemoveIt() {
        val f = openWatchlists()
        val titles = f.requireView().findViewById<RecyclerView>(R.id.rv_dideban_group_data_title)
        f.requireView().findViewById<View>(R.id.fab_add).performClick()
        app.idle()
        val search = fragment<StockSearchFragment>().requireView()
        type(search.findViewById(R.id.edt_search), "فولاد")
        check("search result") { rows(search.findViewById(R.id.rv_search)) == listOf("فولاد") }
        row(search.findViewById(R.id.rv_search), "فولاد").findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        label(sheet().findViewById(R.id.rv_dideban), "دیدبان پیش فرض").performClick()
        check("added") { snacks.contains("سهم با موفقیت به دیدبان اضافه شد") }
        search.findViewById<View>(R.id.img_back).performClick()
        whileTrading("IRO1FOLD0001", 5510, "three rows") { rows(titles).toSet() == setOf("وبملت", "شپنا", "فولاد") }
        assertEquals(listOf("IRO1BMLT0001", "IRO1PNES0001", "IRO1FOLD0001").toSet(), isins(watchlists().single()).toSet())

        // The user reads the list a moment: the last trades land and the screen's 2 s publish pause ends.
        waitUntil(1000) { false }
        row(titles, "وبملت").performLongClick()
        app.idle()
        sheet().findViewById<View>(R.id.delete).performClick()
        check("removed") { rows(titles).toSet() == setOf("شپنا", "فولاد") }
        assertEquals(setOf("IRO1PNES0001", "IRO1FOLD0001"), isins(watchlists().single()).toSet())
        assertTrue(snacks.contains("سهم حذف شد"))
    }

    /** A symbol already in the watchlist is refused with the server's message. */
    @Test
    fun addingASymbolTwiceShowsTheServersMessage() {
        val f = openWatchlists()
        f.requireView().findViewById<View>(R.id.fab_add).performClick()
        app.idle()
        val search = fragment<StockSearchFragment>().requireView()
        type(search.findViewById(R.id.edt_search), "وبملت")
        check("search result") { rows(search.findViewById(R.id.rv_search)) == listOf("وبملت") }
        row(search.findViewById(R.id.rv_search), "وبملت").findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        label(sheet().findViewById(R.id.rv_dideban), "دیدبان پیش فرض").performClick()
        check("refused") { snacks.contains("این نماد در دیدبان وجود دارد") }
        assertEquals(2, isins(watchlists().single()).size)
    }

    /** J41: a tap on a watchlist row opens that symbol's screen over the tab. */
    @Test
    fun j41_openSymbolFromWatchlist() {
        val f = openWatchlists()
        row(f.requireView().findViewById(R.id.rv_dideban_group_data_title), "شپنا").performClick()
        app.idle()
        val stock = fragment<StockFragment>()
        assertEquals("IRO1PNES0001", stock.requireArguments().getString("isin"))
        assertEquals(R.id.fl_frame_dideban, (stock.requireView().parent as View).id)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.img_back).visibility)
    }

    /** J42: typed text finds symbols by symbol or name; no match shows the placeholder. */
    @Test
    fun j42_textSearch() {
        val v = openSearch().requireView()
        val results = v.findViewById<RecyclerView>(R.id.rv_search)
        type(v.findViewById(R.id.edt_search), "ایران")
        check("found by name") { rows(results) == listOf("خودرو") }
        assertEquals("ایران خودرو", rows(results, R.id.tv_desc).single())
        type(v.findViewById(R.id.edt_search), "نیست")
        check("nothing found") { v.findViewById<TextView>(R.id.tv_placeholder).text == "هیچ سهمی پیدا نشد!" }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_placeholder).visibility)
    }

    /** J43: the screener's categories show as chips, the first loaded; another chip loads its list. */
    @Test
    fun j43_screenerCategories() {
        val v = openSearch().requireView()
        val chips = v.findViewById<RecyclerView>(R.id.rv_category_groups)
        val results = v.findViewById<RecyclerView>(R.id.rv_search)
        check("chips") { rows(chips).take(2) == listOf("بیشترین رشد", "بیشترین افت") }
        check("first category") { rows(results) == listOf("شپنا", "فولاد") }
        label(chips, "بیشترین افت").performClick()
        check("losers") { rows(results) == listOf("خودرو", "وبملت") }
        assertTrue(rows(results, R.id.tv_exchange_title).first().startsWith("%1.38"))
    }

    /** J44: a search result goes into a new watchlist made from the sheet, then another into that watchlist. */
    @Test
    fun j44_addSearchResultToWatchlist() {
        val search = openSearch()
        val v = search.requireView()
        val results = v.findViewById<RecyclerView>(R.id.rv_search)
        type(v.findViewById(R.id.edt_search), "فولاد")
        check("result") { rows(results) == listOf("فولاد") }
        // the sheet asks for the watchlists again as it opens; a user names the new one after they came
        val vm = SearchFragment::class.java.getDeclaredField("wSViewModel").apply { isAccessible = true }
            .get(search) as ir.alvevia.app.ui.viewmodels.WebServiceViewModel
        val before = vm.didebanGroupListResponse.value
        row(results, "فولاد").findViewById<View>(R.id.img_expand).performClick()
        check("watchlists loaded") { vm.didebanGroupListResponse.value !== before }
        type(sheet().findViewById(R.id.edt_new_dideban), "فلزات")
        sheet().findViewById<View>(R.id.btn_continue).performClick()
        check("in the new watchlist") { watchlists().any { it.get("text").asString == "فلزات" && isins(it) == listOf("IRO1FOLD0001") } }

        type(v.findViewById(R.id.edt_search), "خودرو")
        check("result") { rows(results) == listOf("خودرو") }
        row(results, "خودرو").findViewById<View>(R.id.img_expand).performClick()
        app.idle()
        check("sheet lists it") { rows(sheet().findViewById(R.id.rv_dideban)).any { it.startsWith("فلزات") } }
        label(sheet().findViewById(R.id.rv_dideban), "فلزات").performClick()
        check("added") { isins(watchlists().single { it.get("text").asString == "فلزات" }) == listOf("IRO1FOLD0001", "IRO1IKCO0001") }
        assertTrue(snacks.contains("سهم با موفقیت به دیدبان اضافه شد"))
    }

    /** J45: a tap on a result opens the symbol's screen in the search tab, with back and eye shown. */
    @Test
    fun j45_openSymbolFromSearch() {
        val v = openSearch().requireView()
        val results = v.findViewById<RecyclerView>(R.id.rv_search)
        type(v.findViewById(R.id.edt_search), "شپنا")
        check("result") { rows(results) == listOf("شپنا") }
        row(results, "شپنا").findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        val stock = fragment<StockFragment>()
        assertEquals("IRO1PNES0001", stock.requireArguments().getString("isin"))
        assertEquals(R.id.fl_frame_search, (stock.requireView().parent as View).id)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.img_back).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.img_eye).visibility)
    }
}
