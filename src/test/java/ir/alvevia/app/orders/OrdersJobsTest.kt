/*
 * Drives the orders screens end to end under Robolectric, checking both what the screens show and
 * what BackendStandIn's state holds afterwards. Each test signs in through AppDriver, opens the
 * orders item of the bottom navigation, and waits until the open orders list has one row for each
 * open order in the backend state. tapTab then switches to today's trades or drafts. Rows are
 * found by their symbol text plus a price formatted by TextFormatter, after laidOut forces the
 * list to lay out its rows, and results are read from snack texts in the current screen's
 * rv_snack. All waiting goes through until, which moves the main looper's clock on in 100 ms steps
 * so work the app posts with a delay gets to run.
 */
package ir.alvevia.app.orders

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_orders.DayOrdersFragment
import ir.alvevia.app.ui.views.main_orders.DraftOrdersFragment
import ir.alvevia.app.ui.views.main_orders.OpenOrdersFragment
import ir.alvevia.app.ui.views.main_orders.OrdersFragment
import ir.alvevia.app.ui.views.stock.OrderEditFragment
import ir.alvevia.app.ui.views.stock.StockBuySellIEditFragment
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.TextFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrdersJobsTest {
    /**
     * Replaced in setUp before every test, so no driver object carries over from one test to the
     * next.
     */
    private lateinit var app: AppDriver
    /**
     * Produces expected texts in the thousands-separated form, so they can be compared with the
     * row and field texts exactly.
     */
    private val format = TextFormatter()
    /**
     * Rows are matched on tv_symbol against these exact strings.
     */
    private val fold = "فولاد"
    private val bmlt = "وبملت"

    @Before
    fun setUp() {
        app = AppDriver()
    }

    /** Waits while the main looper's clock moves on (the app posts delayed work). */
    private fun until(timeoutMs: Long = 15000, cond: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) {
            // Each check first advances the main looper by 100 ms and runs whatever falls due in
            // that window, so a condition that depends on delayed work can become true as the
            // checks repeat. With a condition that is always false, until acts as a fixed pause of
            // timeoutMs, and callers ignore the result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            cond()
        }

    /**
     * Casts app.current to FragmentActivity, so it may only be called while the current activity
     * is one; the list holds only fragments added directly to that activity's manager.
     */
    private fun fragments(): List<Fragment> = (app.current as FragmentActivity).supportFragmentManager.fragments

    /**
     * first() throws if no OrdersFragment is attached, so the orders tab must already be open.
     */
    private fun orders(): OrdersFragment = fragments().filterIsInstance<OrdersFragment>().first()

    /**
     * Looks one level down, in OrdersFragment's child manager, and returns null while no page of
     * that type is added yet.
     */
    private inline fun <reified T : Fragment> page(): T? = orders().childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Signs in and taps the orders item of the bottom navigation; returns once the open orders show. */
    private fun openOrdersTab() {
        val home = app.login()
        // The message names the activity actually reached, to show where sign-in ended up.
        assertTrue("not home: $home", home is HomeActivity)
        home.findViewById<View>(R.id.navigation_order).performClick()
        // The list counts as shown only when its laid-out row count equals the number of backend
        // orders that are not done and still have volume left.
        assertTrue("open orders not shown", until { rows<OpenOrdersFragment>().size == openInStandIn().size })
    }

    /** Taps the inner tab (0 open orders, 1 today's trades, 2 drafts). */
    private fun tapTab(index: Int) {
        // Clicks the tab's own view, as a tap would; either !! fails if the tab layout or the tab
        // at that index is missing.
        orders().view!!.findViewById<TabLayout>(R.id.tab).getTabAt(index)!!.view.performClick()
        // The condition never holds, so until runs the full 2 seconds and gives the newly chosen
        // page time to load.
        until(2000) { false }
    }

    private inline fun <reified T : Fragment> rows(): List<View> {
        // Returns no rows instead of failing while the page or its list is not there yet, so
        // callers inside until simply check again.
        val rv = page<T>()?.view?.findViewById<RecyclerView>(R.id.rv_admin_messages) ?: return emptyList()
        return laidOut(rv)
    }

    /** The list's rows, laid out at the list's width and tall enough for all of them. */
    private fun laidOut(rv: RecyclerView): List<View> {
        // A list that was never measured has width 0; 1080 is used in that case so that measuring
        // still produces rows.
        val width = if (rv.width > 0) rv.width else 1080
        // The width is exact and the height is capped at 4000, so the list can hold more rows than
        // a default frame would.
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        // The frame is at least 2000 tall even if the list measured shorter, e.g. a list that
        // measured 600 is still laid out 2000 tall, so rows below the first screen get views too.
        rv.layout(rv.left, rv.top, rv.left + width, rv.top + rv.measuredHeight.coerceAtLeast(2000))
        // Only attached child views are returned, in layout order.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws if the view has no TextView with that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Both texts must match exactly, and the price is compared in TextFormatter's double format.
     * The result is null when no row matches, which the tests use to wait for a row to go away.
     */
    private inline fun <reified T : Fragment> row(symbol: String, price: Double): View? =
        rows<T>().firstOrNull { it.text(R.id.tv_symbol) == symbol && it.text(R.id.tv_price) == format.addThousandSeparatorDouble(price) }

    /** The texts of the snacks on the home screen. */
    private fun snacks(): List<String> {
        // Reads both the normal and the error text of each snack row and drops missing or empty
        // ones, so success and refusal messages are found alike.
        return laidOut(app.current.findViewById(R.id.rv_snack)).flatMap { row ->
            listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }
        }.filter { it.isNotEmpty() }
    }

    /**
     * Reads the live orders array of customer 0012345678 on every call, so changes made since by
     * the app or by a test are seen.
     */
    private fun standInOrders(): List<JsonObject> =
        BackendStandIn.state().customer("0012345678").data.getAsJsonArray("orders").map { it.asJsonObject }

    /**
     * Keeps what the open orders list is expected to show: orders not marked done whose remaining
     * volume is above zero.
     */
    private fun openInStandIn() = standInOrders().filter { !it.get("isDone").asBoolean && it.get("remainedVolume").asDouble > 0 }

    /**
     * first throws NoSuchElementException if no order has that serial number.
     */
    private fun standInOrder(serial: Long) = standInOrders().first { it.get("serialNumber").asLong == serial }

    @Test
    fun j46_seeOpenOrdersAndCancelOne() {
        openOrdersTab()
        // !! fails the test at once if the 5,520 order of فولاد is not listed.
        val sell = row<OpenOrdersFragment>(fold, 5520.0)!!
        assertEquals(format.addThousandSeparatorDouble(500.0), sell.text(R.id.tv_volume_remain))
        assertEquals("ثبت شده", sell.text(R.id.tv_state))
        app.screenshot("orders-open")

        // tv_cancel on a row cancels that one order.
        sell.findViewById<View>(R.id.tv_cancel).performClick()

        assertTrue("no cancel snack: ${snacks()}", until { snacks().contains("سفارش شما لغو شد") })
        // The snack may appear before the list refreshes, so the disappearance of the row is
        // waited for on its own.
        assertTrue("cancelled order still listed", until { row<OpenOrdersFragment>(fold, 5520.0) == null })
        assertEquals(2, rows<OpenOrdersFragment>().size)
        // The backend state records the cancel as state 0 on serial 1000000004, the order listed
        // at 5,520.
        assertEquals(0, standInOrder(1000000004).get("state").asInt)
    }

    @Test
    fun j46_cancellingAnOrderFilledMeanwhileShowsTheRefusal() {
        openOrdersTab()
        val sell = row<OpenOrdersFragment>(fold, 5520.0)!!
        // The order fills after the list was shown.
        synchronized(BackendStandIn.state()) {
            standInOrder(1000000004).apply {
                // Marking the order fully executed, with isDone set and state 3, drops it from
                // openInStandIn. The test still taps the row it captured before the change.
                addProperty("executedVolume", 500.0); addProperty("remainedVolume", 0.0)
                addProperty("state", 3); addProperty("isDone", true)
            }
        }

        sell.findViewById<View>(R.id.tv_cancel).performClick()

        assertTrue("no refusal snack: ${snacks()}", until { snacks().contains("سفارش قابل تغییر نیست") })
        // The refusal leaves the backend state at 3, so the cancel request changed nothing.
        assertEquals(3, standInOrder(1000000004).get("state").asInt)
    }

    @Test
    fun j46_cancelSeveralSelected() {
        openOrdersTab()
        // A long click on the card starts multi-select with this order chosen; the pause lets the
        // selection bar appear before the next tap.
        row<OpenOrdersFragment>(fold, 5490.0)!!.findViewById<View>(R.id.ll_card).performLongClick()
        until(500) { false }
        // While multi-select is on, a plain click adds this second order to the selection, which
        // is why the counter below reads 2.
        row<OpenOrdersFragment>(bmlt, 2460.0)!!.findViewById<View>(R.id.ll_card).performClick()
        until(500) { false }
        val page = page<OpenOrdersFragment>()!!.view!!
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cv_multi_select).visibility)
        assertEquals("2", page.text(R.id.tv_no))

        // tv_remove_all cancels every selected order in one action.
        page.findViewById<View>(R.id.tv_remove_all).performClick()

        assertTrue("no cancel-all snack: ${snacks()}", until { snacks().contains("همه سفارش ها لغو شد") })
        // Only one row is left, and the next check shows it is the order of فولاد that was not
        // selected.
        assertTrue("cancelled orders still listed", until { rows<OpenOrdersFragment>().size == 1 })
        assertEquals(fold, rows<OpenOrdersFragment>()[0].text(R.id.tv_symbol))
        // After the bulk cancel the selection bar is hidden again.
        assertEquals(View.GONE, page.findViewById<View>(R.id.cv_multi_select).visibility)
        // Both selected orders, serials 1000000002 and 1000000003, end up in state 0 in the
        // backend state.
        assertEquals(listOf(0, 0), listOf(1000000002L, 1000000003L).map { standInOrder(it).get("state").asInt })
    }

    @Test
    fun j47_queuePositionOfAnOpenOrder() {
        openOrdersTab()
        // tv_pos opens a dialog with the order's place in the queue.
        row<OpenOrdersFragment>(fold, 5490.0)!!.findViewById<View>(R.id.tv_pos).performClick()

        // The market's queue at 5,490 (the instrument's best buy limit) is ahead of the order.
        val level = BackendStandIn.state().instrument("IRO1FOLD0001").getAsJsonArray("bestLimits")[0].asJsonObject
        // The newest dialog is taken right after the click; its fields fill in later, hence the
        // wait on tv_pos.
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue("position not shown", until { sheet.findViewById<TextView>(R.id.tv_pos).text.isNotEmpty() })
        // The position is one past every buy order queued at that level, e.g. a buyCount of 12
        // shows as 13, while the volume ahead is the level's buyVolume unchanged.
        assertEquals(format.addThousandSeparatorInt(level.get("buyCount").asInt + 1), sheet.findViewById<TextView>(R.id.tv_pos).text.toString())
        assertEquals(format.addThousandSeparatorInt(level.get("buyVolume").asInt), sheet.findViewById<TextView>(R.id.tv_vol_pos).text.toString())
    }

    /** Taps edit on the open buy order of فولاد at 5,490 and returns the edit form once it shows the order. */
    private fun openEditForm(): View {
        openOrdersTab()
        row<OpenOrdersFragment>(fold, 5490.0)!!.findViewById<View>(R.id.tv_edit).performClick()
        // Assigned inside the condition, so the form found on the successful check is the one
        // returned.
        var form: View? = null
        assertTrue("edit form not shown", until {
            form = fragments().filterIsInstance<StockBuySellIEditFragment>().firstOrNull()?.view
            // The wait ends only once the count field has text, not merely when the form's view
            // exists.
            form?.findViewById<EditText>(R.id.edt_count)?.text?.isNotEmpty() == true
        })
        // Order 1000000002 has 1,000 remaining, so a filled form starts from that count.
        assertEquals(format.addThousandSeparatorDouble(1000.0), form!!.findViewById<EditText>(R.id.edt_count).text.toString())
        return form!!
    }

    @Test
    fun j48_j67_editOpenOrderPriceAndVolume() {
        val form = openEditForm()
        app.screenshot("orders-edit")
        form.findViewById<EditText>(R.id.edt_price).setText("5500")
        form.findViewById<EditText>(R.id.edt_count).setText("800")
        // The pause lets the form take in the typed price and count before submitting.
        until(1000) { false }

        // ll_buy submits the edited order.
        form.findViewById<View>(R.id.ll_buy).performClick()

        assertTrue("no edit snack: ${snacks()}", until { snacks().contains("ویرایش سفارش ثبت شد") })
        // The form closes and stays closed while the order's data comes in again.
        until(2000) { false }
        // Checked after the 2-second pause, so a form that reopened during that time would be
        // caught.
        assertTrue("edit form open again", fragments().none { it is StockBuySellIEditFragment })
        // img_back on the orders screen leads back to the open orders list.
        orders().view!!.findViewById<View>(R.id.img_back).performClick()
        // The row is looked up by its new price of 5,500, so the old 5,490 row cannot satisfy the
        // check.
        assertTrue("list does not show the new values", until {
            row<OpenOrdersFragment>(fold, 5500.0)?.text(R.id.tv_volume_remain) == format.addThousandSeparatorDouble(800.0)
        })
        assertEquals("ویرایش شده", row<OpenOrdersFragment>(fold, 5500.0)!!.text(R.id.tv_state))
        val order = standInOrder(1000000002)
        // The backend keeps the new price, and the new volume becomes remainedVolume.
        assertEquals(listOf(5500.0, 800.0), listOf(order.get("price").asDouble, order.get("remainedVolume").asDouble))
    }

    /** J48: the account sheet of the edit screen opens, with zeros, while no trading book is cached (as after an order, until the new one arrives). */
    @Test
    fun j48_accountSheetWithNoTradingBookCached() {
        openEditForm()
        // Cleared after the form is up, so the sheet opens with no trading book cached;
        // getInstance()!! fails if there is no instance.
        CreateStockModelTest.getInstance()!!.lastTradingBook = null
        // single() fails if there are zero or several OrderEditFragment instances.
        fragments().filterIsInstance<OrderEditFragment>().single().requireView().findViewById<View>(R.id.cv_btmsht).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals("0", sheet.findViewById<TextView>(R.id.tv_buying_power).text.toString())
    }

    /** J48: on the edit screen, a note saved on a stock that had none is shown the next time the note sheet opens. */
    @Test
    fun j48_noteOfAStockThatHadNone() {
        openEditForm()
        // Kept so the same icon can be tapped again later to reopen the note sheet.
        val img = fragments().filterIsInstance<OrderEditFragment>().single().requireView().findViewById<View>(R.id.img_note)
        img.performClick()
        var sheet = ShadowDialog.getLatestDialog()
        // The pause lets the sheet finish loading before the note is typed.
        until(2000) { false }
        sheet.findViewById<EditText>(R.id.edt_note).setText("حد سود ۶۰۰۰")
        sheet.findViewById<View>(R.id.btn_try).performClick()
        // Notes are stored in the backend state under notes, keyed by isin; the notes object may
        // be absent, hence the safe calls.
        assertTrue("note not kept", until { BackendStandIn.state().customer("0012345678").data.getAsJsonObject("notes")?.get("IRO1FOLD0001")?.asString == "حد سود ۶۰۰۰" })
        img.performClick()
        // A fresh dialog is taken, because the reopened sheet is a new dialog.
        sheet = ShadowDialog.getLatestDialog()
        assertTrue("note not shown", until { sheet.findViewById<EditText>(R.id.edt_note).text.toString() == "حد سود ۶۰۰۰" })
    }

    /** Adds an open buy order for a stock the customer does not hold (each test its own), so its data is not loaded yet. */
    private fun addOrderOfAStockNotHeld(isin: String, symbol: String, price: Double) = synchronized(BackendStandIn.state()) {
        // deepCopy leaves order 1000000002 unchanged, and every field not overridden below (such
        // as side and volume) comes from it. Each copy gets serialNumber 1000000009, so a test
        // calls this once.
        BackendStandIn.state().customer("0012345678").data.getAsJsonArray("orders").add(standInOrder(1000000002).deepCopy().apply {
            addProperty("serialNumber", 1000000009); addProperty("isin", isin); addProperty("symbol", symbol); addProperty("price", price)
        })
    }

    /** J48: after one order's edit screen, the next one's, of a stock not loaded yet, builds its form on its own stock (its lowest allowed price), not on the one shown before. */
    @Test
    fun j48_editScreenOfAnotherStockAfterOne() {
        addOrderOfAStockNotHeld("IRO1PNES0001", "شپنا", 4000.0)
        openEditForm()
        // Two back taps, each followed by a one-second pause, before waiting for both edit
        // fragments to be gone.
        repeat(2) { orders().view!!.findViewById<View>(R.id.img_back).performClick(); until(1000) { false } }
        assertTrue("edit screen still shown", until { fragments().none { it is OrderEditFragment || it is StockBuySellIEditFragment } })
        row<OpenOrdersFragment>("شپنا", 4000.0)!!.findViewById<View>(R.id.tv_edit).performClick()
        var form: View? = null
        assertTrue("edit form not shown", until { form = fragments().filterIsInstance<StockBuySellIEditFragment>().firstOrNull()?.view; form != null })
        // The price is emptied so that the plus button starts from an empty field.
        form!!.findViewById<EditText>(R.id.edt_price).setText("")
        form!!.findViewById<View>(R.id.img_plus_price).performClick()
        // Commas are stripped so the check does not depend on digit grouping in the field.
        assertEquals("3810", form!!.findViewById<EditText>(R.id.edt_price).text.toString().replace(",", ""))
    }

    /** J48: on the edit screen of an order for a stock not held, the market, filings and chart icons tapped before its data arrives do nothing. */
    @Test
    fun j48_iconsOfTheEditScreenBeforeTheStockArrives() {
        addOrderOfAStockNotHeld("IRO1IKCO0001", "خودرو", 2900.0)
        // The list is opened first, so the callbacks below are registered on the activity that is
        // current at that point.
        openOrdersTab()
        (app.current as FragmentActivity).supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Tapped as soon as the screen shows, before the stock's data can have come back.
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Runs on every resume but acts only for OrderEditFragment. Because the callbacks
                // are registered with recursive set to false, only fragments in the activity's own
                // manager are reported.
                if (f is OrderEditFragment) listOf(R.id.img_tsetmc, R.id.img_kodal, R.id.img_chart).forEach { f.requireView().findViewById<View>(it).performClick() }
            }
        }, false)
        row<OpenOrdersFragment>("خودرو", 2900.0)!!.findViewById<View>(R.id.tv_edit).performClick()
        // The test passes if the early taps did not crash and the edit form still appears.
        assertTrue("edit form not shown", until { fragments().any { it is StockBuySellIEditFragment } })
    }

    /** J48 after a rotation: the re-created open orders still open the chosen order's edit form. */
    @Test
    fun j48_editFromOpenOrdersRecreatedByTheSystem() {
        openOrdersTab()
        // Recreates the activity of the last controller held by the driver.
        app.controllers.last().recreate()
        // The recreated list must load every open order again before a row is tapped.
        assertTrue("open orders not shown again", until { rows<OpenOrdersFragment>().size == openInStandIn().size })
        row<OpenOrdersFragment>(fold, 5490.0)!!.findViewById<View>(R.id.tv_edit).performClick()
        assertTrue("edit form not shown", until {
            // A null view gives the string "null", which never equals the expected count, so the
            // wait continues.
            fragments().filterIsInstance<StockBuySellIEditFragment>().firstOrNull()?.view?.findViewById<EditText>(R.id.edt_count)?.text.toString() == format.addThousandSeparatorDouble(1000.0)
        })
    }

    @Test
    fun j67_invalidEditsShowTheMessageAndChangeNothing() {
        val form = openEditForm()
        // No price: the app refuses before sending.
        form.findViewById<EditText>(R.id.edt_price).setText("")
        until(1000) { false }
        form.findViewById<View>(R.id.ll_buy).performClick()
        // With the price empty, the required-fields message must show.
        assertTrue("no required-fields snack: ${snacks()}", until { snacks().contains("ورود تعداد و قیمت ضروری است") })

        // A price below the day's range: the backend refuses and the app shows its message.
        form.findViewById<EditText>(R.id.edt_price).setText("5000")
        until(1000) { false }
        form.findViewById<View>(R.id.ll_buy).performClick()
        assertTrue("no refusal snack: ${snacks()}", until { snacks().contains("قیمت خارج از محدوده مجاز روز است") })
        val order = standInOrder(1000000002)
        // After both refusals, order 1000000002 still has price 5,490, 1,000 remaining and state
        // 2.
        assertEquals(listOf(5490.0, 1000.0, 2), listOf(order.get("price").asDouble, order.get("remainedVolume").asDouble, order.get("state").asInt))
    }

    @Test
    fun j49_todaysTrades() {
        openOrdersTab()
        tapTab(1)
        // Exactly two trade rows are expected.
        assertTrue("trades not shown", until { rows<DayOrdersFragment>().size == 2 })
        app.screenshot("orders-day-trades")
        // What the orders filled: the sell of وبملت partly (500) and the buy of وبملت wholly (3,000).
        val trades = rows<DayOrdersFragment>().map { Triple(it.text(R.id.tv_symbol), it.text(R.id.tv_count), it.text(R.id.tv_price)) }
        // The order of the rows matters: the 2,460 partial sell is listed before the 2,440 buy.
        assertEquals(listOf(Triple(bmlt, format.addThousandSeparatorInt(500), format.addThousandSeparatorDouble(2460.0)),
                Triple(bmlt, format.addThousandSeparatorInt(3000), format.addThousandSeparatorDouble(2440.0))), trades)
    }

    @Test
    fun j50_sendADraftAsAnOrderAndDeleteADraft() {
        openOrdersTab()
        tapTab(2)
        assertTrue("drafts not shown", until { rows<DraftOrdersFragment>().size == 2 })
        app.screenshot("orders-drafts")

        // On a draft row, tv_edit sends the draft as an order.
        row<DraftOrdersFragment>(fold, 5480.0)!!.findViewById<View>(R.id.tv_edit).performClick()
        assertTrue("no sent snack: ${snacks()}", until { snacks().contains("پیش نویس شما ارسال شد") })
        assertTrue("sent draft still listed", until { rows<DraftOrdersFragment>().size == 1 })
        // single() fails unless exactly one open order now has the price 5,480, the one made from
        // the draft.
        val placed = openInStandIn().single { it.get("price").asDouble == 5480.0 }
        // The new order's isin, side and volume are checked in the backend state.
        assertEquals(listOf("IRO1FOLD0001", 1, 200.0), listOf(placed.get("isin").asString, placed.get("orderSide").asInt, placed.get("volume").asDouble))

        // tv_cancel on a draft row deletes the draft.
        row<DraftOrdersFragment>(bmlt, 2470.0)!!.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue("no deleted snack: ${snacks()}", until { snacks().contains("پیش نویس با موفقیت حذف شد") })
        val page = page<DraftOrdersFragment>()!!.view!!
        // Waits for both an empty list and a visible placeholder, since the two may update at
        // different times.
        assertTrue("deleted draft still listed", until { rows<DraftOrdersFragment>().isEmpty() && page.findViewById<View>(R.id.ll_placeholder).visibility == View.VISIBLE })
        assertEquals("هیچ پیش نویسی پیدا نشد!", page.text(R.id.tv_placeholder))
    }

    /** J50 after a rotation: a draft's card on the re-created drafts page still opens its stock. */
    @Test
    fun j50_draftCardRecreatedByTheSystem() {
        openOrdersTab()
        tapTab(2)
        app.controllers.last().recreate()
        // The drafts tab is tapped again after the recreation before its rows are counted.
        tapTab(2)
        assertTrue("drafts not shown again", until { rows<DraftOrdersFragment>().size == 2 })
        // Tapping the card itself, ll_parent, opens the stock rather than sending the draft.
        row<DraftOrdersFragment>(fold, 5480.0)!!.findViewById<View>(R.id.ll_parent).performClick()
        assertTrue("stock not shown", until { fragments().any { it is StockFragment } })
    }

    @Test
    fun j50_aDraftOffTheDaysRangeIsRefusedAndKept() {
        openOrdersTab()
        // The day's range moved since the draft was saved: its price is now below the lowest allowed.
        synchronized(BackendStandIn.state()) {
            // Raising minAllowedPrice to 5,500 puts the 5,480 draft below the allowed range.
            BackendStandIn.state().instrument("IRO1FOLD0001").addProperty("minAllowedPrice", 5500)
        }
        tapTab(2)
        assertTrue("drafts not shown", until { rows<DraftOrdersFragment>().size == 2 })

        row<DraftOrdersFragment>(fold, 5480.0)!!.findViewById<View>(R.id.tv_edit).performClick()

        assertTrue("no refusal snack: ${snacks()}", until { snacks().contains("قیمت خارج از محدوده مجاز روز است") })
        // Both drafts are still stored after the refusal.
        assertEquals(2, BackendStandIn.state().customer("0012345678").data.getAsJsonArray("drafts").size())
        // No open order at 5,480 was created.
        assertTrue(openInStandIn().none { it.get("price").asDouble == 5480.0 })
    }
}
