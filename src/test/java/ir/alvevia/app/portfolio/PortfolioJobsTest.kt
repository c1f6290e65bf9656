/*
 * Exercises the portfolio tab and the screens reached from it under Robolectric: holdings with
 * live valuation, sorting and search, adding a holding to a watchlist, the symbol screen, the pro
 * analysis screens and the virtual portfolio. Every test reaches the tab through openPortfolio,
 * directly or through openEditForm, and then checks screen texts against figures computed from
 * BackendStandIn's state for customer 0012345678. until advances the main looper 100 ms per check
 * so posted work runs. rows lays out every item of a list before reading it, and dialog returns
 * only the newest dialog, so a sheet must be read right after it opens. Several tests recreate the
 * current activity and check that fragments and forms still work afterwards.
 */
package ir.alvevia.app.portfolio

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.AppDriver
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_portfolio.PortfoFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.AssetStatusFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.IncreaseTransactionsFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.PortfolioChangesFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.PortfolioPerformanceFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.PortfolioProActivity
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.StockDividendFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioPro.SymbolPerformanceFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual.VirtualPortfolioActivity
import ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual.VirtualPortfolioEditTransactionFragment
import ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual.VirtualPortfolioSaveTransactionFragment
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.TextFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import org.robolectric.shadows.ShadowDialog
import android.app.Dialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStandIn
import stubs.backend.HomeEndpoints
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PortfolioJobsTest {
    private lateinit var app: AppDriver
    /**
     * An isin used both for backend lookups and for the isin argument of opened screens.
     */
    private val fold = "IRO1FOLD0001"
    private val bmlt = "IRO1BMLT0001"
    /**
     * The fraction taken off a sale in worth, e.g. selling 5,000,000 worth leaves 5,000,000 ×
     * 0.9912 = 4,956,000.
     */
    private val sellWage = 0.0088

    @Before
    fun setUp() {
        // Sends Robolectric's log output to standard out, so the app's log lines appear with the
        // test output.
        ShadowLog.stream = System.out
        app = AppDriver()
    }

    /** Waits while the main looper's clock moves on (the app posts delayed work). */
    private fun until(timeoutMs: Long = 15000, cond: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            cond()
        }

    /** Signs in, then taps the portfolio item of the bottom navigation; returns the tab once its rows show. */
    private fun openPortfolio(): PortfoFragment {
        val home = app.login()
        assertTrue("not home: $home", home is HomeActivity)
        home.findViewById<View>(R.id.navigation_portfo).performClick()
        var tab: PortfoFragment? = null
        assertTrue("portfolio rows not shown", until {
            // tab is assigned inside the condition, so the fragment found when the adapter reaches
            // two items is the one returned; the count is of adapter items, not of laid-out rows.
            tab = (app.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PortfoFragment>().firstOrNull()
            (tab?.view?.findViewById<RecyclerView>(R.id.rv_portfolio)?.adapter?.itemCount ?: 0) == 2
        })
        return tab!!
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Rows a short screen leaves out are laid out too, as if scrolled to.
        if (rv.childCount < (rv.adapter?.itemCount ?: 0)) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 8000)
        }
        // Only attached child views are returned, in layout order.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The worth of the customer's holdings, sold at the given price, less the sell wage (Calculator's rule). */
    private fun worth(priceField: String): Long {
        val state = BackendStandIn.state()
        // Sums over every holding, each priced at its instrument's priceField, either lastPrice or
        // closingPrice. toLong drops each holding's fraction before the sum, e.g. 1,000 shares at
        // 5,420 give 5,420,000 × 0.9912 = 5,372,304.
        return state.customer("0012345678").holdings().sumOf {
            val h = it.asJsonObject
            val price = state.instrument(h.get("isin").asString).get(priceField).asDouble
            ((price * h.get("quantity").asLong) * (1 - sellWage)).toLong()
        }
    }

    @Test
    fun j51_portfolioShowsHoldingsWithLiveValuation() {
        val tab = openPortfolio()
        val v = tab.requireView()
        val fmt = TextFormatter()
        // The expected worth goes through the same thousands formatting before being compared with
        // the label.
        assertTrue(until { v.text(R.id.tv_portfo_worth) == fmt.addThousandSeparatorLong(worth("lastPrice")) })
        val names = rows(v.findViewById(R.id.rv_portfolio)).map { it.text(R.id.tv_name) }
        assertEquals(setOf("فولاد", "وبملت"), names.toSet())

        // A trade in فولاد reaches the tab through the hub; the worth follows (ticks go on until it shows).
        var tick = 0
        assertTrue(until(20000) {
            // tick++ yields the old value, so the first check sends a trade at 5,601 and every
            // tenth check sends another at 5,611, 5,621 and so on. The expected worth is
            // recomputed from the state on each check, so the label must catch up with the latest
            // trade.
            if (tick++ % 10 == 0) HomeEndpoints.trade(BackendStandIn.state(), fold, 5600L + tick, 1000L)
            v.text(R.id.tv_portfo_worth) == fmt.addThousandSeparatorLong(worth("lastPrice"))
        })
        assertTrue(worth("lastPrice") > 23000000)

        // By closing price instead of the last trade.
        v.findViewById<View>(R.id.tv_cp_calc).performClick()
        // tv_cp_calc switches the valuation to closing prices, and the expected worth switches
        // with it.
        assertTrue(until { v.text(R.id.tv_portfo_worth) == fmt.addThousandSeparatorLong(worth("closingPrice")) })
    }

    @Test
    fun j51_aHoldingDownTodayStaysRedAfterSorting() {
        // فولاد is down today: last 5,000 and closing 5,100 against yesterday's 5,420 (-7.75 % and -5.9 %).
        BackendStandIn.state().instrument(fold).apply { addProperty("lastPrice", 5000); addProperty("closingPrice", 5100) }
        val v = openPortfolio().requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rv_portfolio)
        // The row shows the size of the change without a sign; the downward direction is checked
        // by color further on.
        assertEquals("7.75 %", rows(rv).first { it.text(R.id.tv_name) == "فولاد" }.text(R.id.tv_cupcp))
        // A sort goes over the same rows again.
        v.findViewById<View>(R.id.ll_filter).performClick()
        app.idle()
        // Position 8 of the sort sheet sorts by worth, highest first.
        rows(dialog().findViewById(R.id.rv_gateway))[8].performClick()
        app.idle()
        // img_expand opens a dialog with the holding's details, read below through dialog().
        rows(rv).first { it.text(R.id.tv_name) == "فولاد" }.findViewById<View>(R.id.img_expand).performClick()
        app.idle()
        val change = dialog().findViewById<TextView>(R.id.tv_cpc)
        assertEquals("5.9 %", change.text.toString())
        // The sorted row must still color the closing change with G.red.
        assertEquals(G.red, change.currentTextColor)
    }

    private fun fragments(): List<androidx.fragment.app.Fragment> =
        (app.current as FragmentActivity).supportFragmentManager.fragments

    /**
     * Filters the activity's top-level fragments by type and returns null if none is found.
     */
    private inline fun <reified T> fragment(): T? = fragments().filterIsInstance<T>().firstOrNull()

    /**
     * Robolectric's most recent dialog; an earlier sheet is no longer reachable through it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The messages of the snacks a screen shows in its rv_snack. */
    private fun snacks(root: View): List<String> =
        rows(root.findViewById(R.id.rv_snack)).flatMap { r ->
            listOfNotNull(r.findViewById<TextView>(R.id.snackbar_text), r.findViewById<TextView>(R.id.snackbar_text_error))
        }.map { it.text.toString() }.filter { it.isNotEmpty() }

    @Test
    fun j52_sortKeptInPreferencesAndSearchBySymbol() {
        val v = openPortfolio().requireView()
        v.findViewById<View>(R.id.ll_filter).performClick()
        app.idle()
        // Position 9 of the sheet, key WORTH_LTH: by today's worth, lowest first.
        val sheet = dialog()
        rows(sheet.findViewById(R.id.rv_gateway))[9].performClick()
        app.idle()
        // The choice is stored under G.FILTER_TYPE and read back through SharedPreferenceHelper.
        assertEquals("WORTH_LTH", SharedPreferenceHelper().recallString(G.FILTER_TYPE, G.context))
        val rv = v.findViewById<RecyclerView>(R.id.rv_portfolio)
        // Lowest worth first puts فولاد before وبملت.
        assertTrue(until { rows(rv).map { it.text(R.id.tv_name) } == listOf("فولاد", "وبملت") })
        // highest first (position 8); the first row then opens its own symbol
        v.findViewById<View>(R.id.ll_filter).performClick()
        app.idle()
        rows(dialog().findViewById(R.id.rv_gateway))[8].performClick()
        assertTrue(until { rows(rv).map { it.text(R.id.tv_name) } == listOf("وبملت", "فولاد") })
        // After the highest-first sort, the first row is وبملت, which the isin check below
        // confirms.
        rows(rv).first().findViewById<View>(R.id.ll_parent).performClick()
        app.idle()
        // The opened symbol screen is found by its tag stockFragment, and its isin argument tells
        // which symbol it shows.
        val opened = (app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("stockFragment")
        assertEquals(bmlt, opened!!.requireArguments().getString("isin"))

        // Search text narrows the list to symbols that match, leaving only one row here.
        v.findViewById<EditText>(R.id.edt_search).setText("وب")
        assertTrue(until { rows(rv).map { it.text(R.id.tv_name) } == listOf("وبملت") })
    }

    @Test
    fun j53_holdingAddedToANewWatchlist() {
        val v = openPortfolio().requireView()
        // Opening a holding makes the eye icon visible, and that icon is what adds the symbol to a
        // watchlist.
        rows(v.findViewById(R.id.rv_portfolio)).first { it.text(R.id.tv_name) == "وبملت" }.findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { v.findViewById<View>(R.id.img_eye).visibility == View.VISIBLE })
        v.findViewById<View>(R.id.img_eye).performClick()
        app.idle()
        val sheet = dialog()
        sheet.findViewById<EditText>(R.id.edt_new_dideban).setText("بانکی")
        // Continuing with a new name creates a watchlist with that name.
        sheet.findViewById<View>(R.id.btn_continue).performClick()
        // The snack is read from the current activity's decor view.
        val home = app.current
        assertTrue(until { snacks(home.window.decorView).contains("سهم با موفقیت به دیدبان اضافه شد") })
        val lists = BackendStandIn.state().customer("0012345678").data.getAsJsonArray("watchlists")
        val made = lists.map { it.asJsonObject }.first { it.get("text").asString == "بانکی" }
        // The whole watchlist JSON is searched for the isin, so where it sits inside the list does
        // not matter.
        assertTrue(made.toString().contains(bmlt))
    }

    @Test
    fun j54_holdingOpensItsSymbolScreen() {
        val v = openPortfolio().requireView()
        rows(v.findViewById(R.id.rv_portfolio)).first { it.text(R.id.tv_name) == "فولاد" }.findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { fragment<StockFragment>()?.isResumed == true })
        val stock = fragment<StockFragment>()!!
        assertEquals(fold, stock.requireArguments().getString("isin"))
        // The back button is shown while a symbol screen is open.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.img_back).visibility)
        // Back closes it and hides the back and eye buttons.
        v.findViewById<View>(R.id.img_back).performClick()
        assertTrue(until { fragment<StockFragment>() == null && v.findViewById<View>(R.id.img_back).visibility != View.VISIBLE })
    }

    @Test
    fun j55_afterARecreateTheProScreenStillOpensAndClosesItsOverlays() {
        openPortfolio().requireView().findViewById<View>(R.id.tv_portfo_pro).performClick()
        // Returns once the pro activity is current; later lookups go through app.current.
        app.waitForActivity(PortfolioProActivity::class.java)
        for (opener in listOf(R.id.ll_stock_dividend, R.id.ll_increase_transactions, R.id.ll_portfolio_changes)) {
            // Recreated before each opener, so every overlay is opened from a recreated asset
            // status page whose list must first refill to two items.
            app.controllers.last().recreate()
            assertTrue(until { (fragment<AssetStatusFragment>()?.view?.findViewById<RecyclerView>(R.id.rv_portfo)?.adapter?.itemCount ?: 0) == 2 })
            app.current.findViewById<View>(opener).performClick()
            // Each of the three overlays is added with the tag stockFragment.
            assertTrue(until { fragments().any { it.tag == "stockFragment" && it.isResumed } })
            // A second recreation happens with the overlay open; its own rv_portfo must refill
            // before back is tapped.
            app.controllers.last().recreate()
            assertTrue(until { (fragments().find { it.tag == "stockFragment" }?.view?.findViewById<RecyclerView>(R.id.rv_portfo)?.adapter?.itemCount ?: 0) > 0 })
            fragments().first { it.tag == "stockFragment" }.requireView().findViewById<View>(R.id.img_back).performClick()
            assertTrue(until { fragments().none { it.tag == "stockFragment" } })
        }
    }

    @Test
    fun j55_portfolioProShowsTheStandInFigures() {
        val v = openPortfolio().requireView()
        v.findViewById<View>(R.id.tv_portfo_pro).performClick()
        val pro = app.waitForActivity(PortfolioProActivity::class.java)
        val fmt = TextFormatter()

        // Asset status: the history chart (newest point = today's net asset) and the last portfolio rows.
        var asset: AssetStatusFragment? = null
        // asset is assigned inside the condition, so the fragment whose list reached two items is
        // kept.
        assertTrue(until { asset = fragment(); (asset?.view?.findViewById<RecyclerView>(R.id.rv_portfo)?.adapter?.itemCount ?: 0) == 2 })
        val chart = asset!!.requireView().findViewById<LineChart>(R.id.lineChart)
        // The data set at index 1 of the chart is read as the net asset line.
        val net = chart.data.getDataSetByIndex(1)
        val state = BackendStandIn.state()
        val c = state.customer("0012345678")
        // Equity is each holding's quantity times its closingPrice, summed as Long.
        val equity = c.holdings().sumOf { it.asJsonObject.get("quantity").asLong * state.instrument(it.asJsonObject.get("isin").asString).get("closingPrice").asLong }
        // Compared as floats with a delta of 1 against cash plus equity.
        assertEquals((c.cash() + equity).toFloat(), net.getEntryForIndex(net.entryCount - 1).y, 1f)
        // The history must hold more than 80 points.
        assertTrue(net.entryCount > 80)

        // Portfolio performance: holdings, the dividend received and the realized profit of the sells.
        pro.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        var perf: PortfolioPerformanceFragment? = null
        // The profit label is waited for, since it fills after the tab is selected.
        assertTrue(until { perf = fragment(); perf?.view?.findViewById<TextView>(R.id.profit_worth)?.text?.toString() == fmt.addThousandSeparatorInt(1400000) })
        val pv = perf!!.requireView()
        assertEquals("2", pv.text(R.id.tv_symbol_count))
        assertEquals("1", pv.text(R.id.symbols))
        assertTrue(until { pv.text(R.id.tv_performance) == fmt.addThousandSeparatorDouble(1799620.0) })

        // Symbol performance: the best profit is the round trip on خودرو.
        pro.findViewById<TabLayout>(R.id.tab).getTabAt(2)!!.select()
        var sym: SymbolPerformanceFragment? = null
        // Three rows are expected in the strongest profit and loss list.
        assertTrue(until { sym = fragment(); (sym?.view?.findViewById<RecyclerView>(R.id.rv_strongest_pl)?.adapter?.itemCount ?: 0) == 3 })
        assertEquals("خودرو", rows(sym!!.requireView().findViewById(R.id.rv_strongest_pl))[0].text(R.id.tv_bank))

        // Dividends: the bar chart gets the dividend, its timings open in a sheet.
        pro.findViewById<TabLayout>(R.id.tab).getTabAt(0)!!.select()
        asset!!.requireView().findViewById<View>(R.id.ll_stock_dividend).performClick()
        var div: StockDividendFragment? = null
        assertTrue(until { div = fragment(); div?.view?.findViewById<BarChart>(R.id.lineChart)?.data != null })
        val bars = div!!.requireView().findViewById<BarChart>(R.id.lineChart).data.getDataSetByIndex(0)
        // The first bar holds the 1,400,000 dividend, the same figure as the profit label above.
        assertEquals(1400000f, bars.getEntryForIndex(0).y, 1f)
        rows(div!!.requireView().findViewById(R.id.rv_portfo))[0].findViewById<View>(R.id.txt_timing).performClick()
        assertTrue(until { (dialog().findViewById<RecyclerView>(R.id.rv_history_child)?.adapter?.itemCount ?: 0) == 3 })
        // Dismissed so that the next dialog() calls do not return this sheet.
        dialog().dismiss()

        // Capital increases and the portfolio's changes.
        asset!!.requireView().findViewById<View>(R.id.ll_increase_transactions).performClick()
        var inc: IncreaseTransactionsFragment? = null
        assertTrue(until { inc = fragment(); (inc?.view?.findViewById<RecyclerView>(R.id.rv_portfo)?.adapter?.itemCount ?: 0) == 1 })
        assertEquals("وبملت", rows(inc!!.requireView().findViewById(R.id.rv_portfo))[0].text(R.id.tv_bank))
        pro.findViewById<View>(R.id.ll_portfolio_changes).performClick()
        var changes: PortfolioChangesFragment? = null
        // The portfolio changes list must reach exactly eight items.
        assertTrue(until { changes = fragment(); (changes?.view?.findViewById<RecyclerView>(R.id.rv_portfo)?.adapter?.itemCount ?: 0) == 8 })
    }

    @Test
    fun j56_virtualPortfolioAddEditDelete() {
        val v = openPortfolio().requireView()
        v.findViewById<View>(R.id.tv_portfo_virtual).performClick()
        val virt = app.waitForActivity(VirtualPortfolioActivity::class.java)
        // The screen is ready once its loading view is no longer visible.
        assertTrue(until { virt.findViewById<View>(R.id.ll_loading).visibility != View.VISIBLE })

        // Add: pick the symbol through the search, then count and price.
        virt.findViewById<View>(R.id.fab_add).performClick()
        var save: VirtualPortfolioSaveTransactionFragment? = null
        assertTrue(until { save = fragment(); save?.isResumed == true })
        val sv = save!!.requireView()
        // Submitting with no symbol chosen shows a snack in the form's own rv_snack.
        sv.findViewById<View>(R.id.btn_add).performClick()
        assertTrue(until { snacks(sv).contains("یک نماد انتخاب کنید") })
        sv.findViewById<View>(R.id.txt_search).performClick()
        var search: StockSearchFragment? = null
        assertTrue(until { search = fragment(); search?.isResumed == true })
        search!!.requireView().findViewById<EditText>(R.id.edt_search).setText("فولاد")
        assertTrue(until { (search!!.requireView().findViewById<RecyclerView>(R.id.rv_search).adapter?.itemCount ?: 0) > 0 })
        rows(search!!.requireView().findViewById(R.id.rv_search))[0].findViewById<View>(R.id.ll_parent).performClick()
        // Waits for both the chosen symbol in the form and the search screen to close.
        assertTrue(until { sv.text(R.id.txt_search) == "فولاد" && fragment<StockSearchFragment>() == null })
        sv.findViewById<View>(R.id.btn_add).performClick()
        // With a symbol chosen, the next missing field reported is the count.
        assertTrue(until { snacks(sv).contains("تعداد را وارد کنید") })
        sv.findViewById<EditText>(R.id.edt_count).setText("300")
        // The price is typed with grouping commas, and 300 × 8,000,001 = 2,400,000,300, which is
        // above 2,147,483,647.
        sv.findViewById<EditText>(R.id.edt_price).setText("8,000,001")
        sv.findViewById<View>(R.id.btn_add).performClick()
        val rv = virt.findViewById<RecyclerView>(R.id.rv_portfo)
        // In the virtual list, tv_performance shows the position's volume, 300 here.
        assertTrue(until { fragment<VirtualPortfolioSaveTransactionFragment>() == null && rows(rv).any { it.text(R.id.name) == "فولاد" && it.text(R.id.tv_performance) == "300" } })
        val paper = BackendStandIn.state().customer("0012345678").data.getAsJsonArray("paperTransactions")
        // Exactly one paper transaction is stored after the add.
        assertEquals(1, paper.size())

        // Edit: the position's transactions, then the edit form.
        rows(rv).first { it.text(R.id.name) == "فولاد" }.findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { (dialog().findViewById<RecyclerView>(R.id.rv_history_child)?.adapter?.itemCount ?: 0) == 1 })
        // a trade of over 2,147,483,647 rials, its net amount to the rial (300 x 8,000,001 plus the fee)
        assertEquals("2,408,909,101", rows(dialog().findViewById(R.id.rv_history_child))[0].text(R.id.tv_medium_price))
        // tv_edit on the history row opens that transaction's edit form.
        rows(dialog().findViewById(R.id.rv_history_child))[0].findViewById<View>(R.id.tv_edit).performClick()
        var edit: VirtualPortfolioEditTransactionFragment? = null
        assertTrue(until { edit = fragment(); edit?.isResumed == true })
        val ev = edit!!.requireView()
        // the form signs in (stored login) before it can save, as a user would wait for it
        assertTrue(until { VirtualPortfolioEditTransactionFragment::class.java.getDeclaredField("token").apply { isAccessible = true }.get(edit) != null })
        ev.findViewById<EditText>(R.id.edt_count).setText("500")
        ev.findViewById<View>(R.id.btn_add).performClick()
        // After saving, the form closes and the row shows the new volume of 500.
        assertTrue(until { fragment<VirtualPortfolioEditTransactionFragment>() == null && rows(rv).any { it.text(R.id.name) == "فولاد" && it.text(R.id.tv_performance) == "500" } })

        // Delete: the position goes with its only transaction.
        rows(rv).first { it.text(R.id.name) == "فولاد" }.findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { (dialog().findViewById<RecyclerView>(R.id.rv_history_child)?.adapter?.itemCount ?: 0) == 1 })
        // tv_cancel on the history row deletes the transaction.
        rows(dialog().findViewById(R.id.rv_history_child))[0].findViewById<View>(R.id.tv_cancel).performClick()
        // ?: 1 makes a missing list count as not yet empty, so the wait goes on until the sheet's
        // list really has no items.
        assertTrue(until { BackendStandIn.state().customer("0012345678").data.getAsJsonArray("paperTransactions").size() == 0 && (dialog().findViewById<RecyclerView>(R.id.rv_history_child)?.adapter?.itemCount ?: 1) == 0 })
    }

    /** A paper buy of 300 فولاد at 8,000 kept by the stand-in; its edit form opened from the virtual portfolio, signed in. */
    private fun openEditForm(): VirtualPortfolioEditTransactionFragment {
        // Gson's parser accepts the unquoted keys and single quotes here; date is today in ISO
        // form.
        val paper = com.google.gson.JsonArray().apply { add(com.google.gson.JsonParser.parseString(
            "{id: 1, isin: '$fold', transactionType: 1, date: '${java.time.LocalDate.now()}', volume: 300, price: 8000.0}")) }
        // JsonObject.add replaces any existing paperTransactions member with this one-item array.
        BackendStandIn.state().customer("0012345678").data.add("paperTransactions", paper)
        openPortfolio().requireView().findViewById<View>(R.id.tv_portfo_virtual).performClick()
        val virt = app.waitForActivity(VirtualPortfolioActivity::class.java)
        assertTrue(until { rows(virt.findViewById(R.id.rv_portfo)).any { it.text(R.id.name) == "فولاد" } })
        // The only position, فولاد, is the first row.
        rows(virt.findViewById(R.id.rv_portfo)).first().findViewById<View>(R.id.ll_parent).performClick()
        assertTrue(until { (dialog().findViewById<RecyclerView>(R.id.rv_history_child)?.adapter?.itemCount ?: 0) == 1 })
        rows(dialog().findViewById(R.id.rv_history_child))[0].findViewById<View>(R.id.tv_edit).performClick()
        assertTrue(until { signedIn(fragment()) })
        return fragment()!!
    }

    /** The edit form is shown and has its token (the stored login), as a user would wait for it. */
    private fun signedIn(edit: VirtualPortfolioEditTransactionFragment?) = edit?.isResumed == true &&
        VirtualPortfolioEditTransactionFragment::class.java.getDeclaredField("token").apply { isAccessible = true }.get(edit) != null

    /** Types the count into the edit form [ev] every few seconds (its total follows a second later) until the total reads [total]. */
    private fun typeCountUntilTotal(ev: View, count: String, total: String): Boolean {
        // Starts at 0, so the first check types the count at once.
        var typed = 0L
        return until {
            // Uses wall-clock time, not the looper's: the count is typed again whenever more than
            // 3 seconds of real time have passed since the last typing.
            if (System.currentTimeMillis() - typed > 3000) ev.findViewById<EditText>(R.id.edt_count).setText(count).also { typed = System.currentTimeMillis() }
            ev.text(R.id.txt_worth) == total
        }
    }

    /**
     * Expected total: 500 × 8,000 = 4,000,000, plus 4,000,000 × 0.003712 = 14,848, gives
     * 4,014,848.
     */
    @Test
    fun j56_theEditFormsTotalIncludesTheBuyFee() {
        // 500 x 8,000 plus the buy fee (the stand-in's wage summary: 0.003712)
        assertTrue(typeCountUntilTotal(openEditForm().requireView(), "500", "4,014,848"))
    }

    /**
     * Before the recreation, 400 × 8,000 = 3,200,000 plus 0.003712 of it (11,878.4) must read
     * 3,211,879.
     */
    @Test
    fun j56_theEditFormStillSavesAfterARecreate() {
        // re-created once the form has its wage rates (kept by its view model)
        assertTrue(typeCountUntilTotal(openEditForm().requireView(), "400", "3,211,879"))
        app.controllers.last().recreate()
        // After the recreation, the form must be resumed with its token set again before it is
        // used.
        assertTrue(until { signedIn(fragment()) })
        val ev = fragment<VirtualPortfolioEditTransactionFragment>()!!.requireView()
        // The chosen symbol is still in the form after the recreation.
        assertEquals("فولاد", ev.text(R.id.txt_search))
        ev.findViewById<EditText>(R.id.edt_count).setText("500")
        ev.findViewById<View>(R.id.btn_add).performClick()
        // The list is looked up again in the current activity, because views from before the
        // recreation belong to the old activity.
        val rv = app.current.findViewById<RecyclerView>(R.id.rv_portfo)
        assertTrue(until { fragment<VirtualPortfolioEditTransactionFragment>() == null && rows(rv).any { it.text(R.id.name) == "فولاد" && it.text(R.id.tv_performance) == "500" } })
    }
}
