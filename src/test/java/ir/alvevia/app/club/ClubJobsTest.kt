package ir.alvevia.app.club

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.club.AllBurningsActivity
import ir.alvevia.app.ui.views.club.BottomSheetFragmentFundamental
import ir.alvevia.app.ui.views.club.BottomSheetFragmentTechnical
import ir.alvevia.app.ui.views.club.BurningsByFilterActivity
import ir.alvevia.app.ui.views.club.BurningsCampaignActivity
import ir.alvevia.app.ui.views.club.ClubActivity
import ir.alvevia.app.ui.views.club.CustomerBurningsByFilterActivity
import ir.alvevia.app.ui.views.club.CustomerPointsActivity
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.time.Duration

/**
 * The customer club (jobs J80-J85): from the launcher, signed in through the app, the home screen's club
 * tile, then the club's own links: score and invitation links, points history, prizes, analysis requests,
 * my redemptions and the campaigns.
 */
@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {
    private val app = AppDriver()
    private val customer = BackendStandIn.state().customer("0012345678")
    private lateinit var home: HomeActivity

    // ---- helpers ----

    /** Like AppDriver.waitFor, moving the looper's clock on too (the screens post delayed work). */
    private fun check(what: String, done: () -> Boolean) = assertTrue(what, app.waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    })

    /** Signs in, taps the home screen's club tile and waits for the score. */
    private fun club(): ClubActivity {
        app.login()
        home = app.waitForActivity(HomeActivity::class.java)
        check("home tab") { home.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return clubAgain()
    }

    /** Taps the club tile on the home screen (again) and waits for the new club screen's score and links. */
    private fun clubAgain(): ClubActivity {
        val before = app.current
        home.supportFragmentManager.fragments.first { it is HomeFragment }.requireView().findViewById<View>(R.id.ll_club).performClick()
        check("club") { app.current is ClubActivity && app.current !== before }
        val club = app.current as ClubActivity
        val vm = ViewModelProvider(club)[WebServiceViewModel::class.java]
        check("score and links") { text(club, R.id.txt_points).isNotEmpty() && vm.activeReferralsResponse().value != null }
        return club
    }

    private fun <T : Activity> open(from: Activity, link: Int, cls: Class<T>): T {
        from.findViewById<View>(link).performClick()
        return app.waitForActivity(cls)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The rows of a recycler, laid out. */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun row(rv: RecyclerView, title: String): View = rows(rv).first { text(it, R.id.tv_state) == title }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_account_history)

    /** The texts of the snacks a screen shows. */
    private fun snacks(root: View): List<String> = rows(root.findViewById(R.id.rv_snack)).flatMap { r ->
        listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { r.findViewById<TextView>(it)?.takeIf { t -> t.visibility == View.VISIBLE }?.text?.toString() }
    }

    private fun sheet() = ShadowDialog.getLatestDialog()

    private fun burnings(key: String = "burnings"): List<JsonObject> =
        customer.data.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun startedUrl(a: Activity): String? = shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    private inline fun <reified T : Fragment> sheetFragment(a: Activity): T =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().first()

    /** A redemption made earlier (as the score and redemption endpoints keep one). */
    private fun redeemed(itemId: Int, score: Double) {
        if (!customer.data.has("burnings")) customer.data.add("burnings", com.google.gson.JsonArray())
        customer.data.getAsJsonArray("burnings").add(JsonObject().apply {
            addProperty("id", java.util.UUID.randomUUID().toString())
            addProperty("burningId", itemId)
            addProperty("score", score)
            addProperty("created", "2026-03-20T10:00:00.0000000+03:30")
        })
    }

    /** Picks a symbol in a club sheet through its stock search. */
    private fun pickSymbol(f: Fragment, text: String) {
        f.requireView().findViewById<View>(R.id.txt_search).performClick()
        app.idle()
        val search = f.childFragmentManager.fragments.filterIsInstance<StockSearchFragment>().first().requireView()
        search.findViewById<EditText>(R.id.edt_search).setText(text)
        check("search result") { rows(search.findViewById(R.id.rv_search)).isNotEmpty() }
        rows(search.findViewById(R.id.rv_search)).first().findViewById<View>(R.id.ll_parent).performClick()
        check("symbol chosen") { text(f.requireView(), R.id.edt_search).isNotEmpty() }
    }

    // ---- jobs ----

    /** J80: the club shows my score and level; a new invitation link with my chosen share; the links list copies a link. */
    @Test
    fun j80_scoreLevelAndInvitationLinks() {
        val club = club()
        assertEquals("1,500", text(club, R.id.txt_points))
        assertEquals("1,500", text(club, R.id.txt_points_achieved))
        assertEquals("0", text(club, R.id.txt_points_used))
        assertEquals("2", text(club, R.id.my_level))
        assertEquals(club.getString(R.string.water), text(club, R.id.my_level_name))

        club.findViewById<View>(R.id.ll_invite).performClick()
        val invite = sheet()
        invite.findViewById<View>(R.id.txt75).performClick()
        assertEquals("25", invite.findViewById<TextView>(R.id.txt_percent_friend).text.toString())
        invite.findViewById<View>(R.id.tv_create).performClick()
        check("new link sheet") { sheet() !== invite && sheet().findViewById<View>(R.id.txt_link) != null }
        val saved = customer.data.getAsJsonArray("referrals").single().asJsonObject
        assertEquals(75.0, saved["referralPercent"].asDouble, 0.0)
        assertEquals(25.0, saved["partyPercent"].asDouble, 0.0)
        val newLink = sheet()
        assertEquals(saved["uniqueCode"].asString, newLink.findViewById<TextView>(R.id.txt_code).text.toString())
        assertEquals(saved["link"].asString, newLink.findViewById<TextView>(R.id.txt_link).text.toString())
        assertNotNull((newLink.findViewById<ImageView>(R.id.img_qr).drawable as BitmapDrawable).bitmap)
        newLink.findViewById<View>(R.id.ll_link).performClick()
        val clipboard = club.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(saved["link"].asString, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(snacks(club.window.decorView).contains("لینک دعوت کپی شد"))

        // back on the club, the invitation's links list shows the new link
        club.finish()
        val again = clubAgain()
        again.findViewById<View>(R.id.ll_invite).performClick()
        sheet().findViewById<View>(R.id.tv_list).performClick()
        val links = rows(sheet().findViewById(R.id.rv_gateway))
        assertEquals(listOf(saved["uniqueCode"].asString), links.map { text(it, R.id.txt_link) })
        assertEquals("75", text(links[0], R.id.txt_me))
        assertEquals("25", text(links[0], R.id.txt_friend))
    }

    /** J81: the points history lists what I earned, newest first. */
    @Test
    fun j81_pointsHistory() {
        val points = open(club(), R.id.ll_points, CustomerPointsActivity::class.java)
        check("points rows") { rows(list(points)).size == 4 }
        assertEquals(listOf("حجم معاملات ماهانه", "دعوت از دوستان", "اولین معامله", "تکمیل ثبت نام"),
            rows(list(points)).map { text(it, R.id.tv_state) })
        assertEquals("500.0", text(rows(list(points))[0], R.id.tv_count))
        assertEquals(View.GONE, points.findViewById<View>(R.id.ll_placeholder).visibility)
    }

    /** J81: an end date picked (the one the picker opens on, long before any of my points) asks for the points again up to it. */
    @Test
    fun j81_pointsUpToAPickedEndDate() {
        val points = open(club(), R.id.ll_points, CustomerPointsActivity::class.java)
        check("points rows") { rows(list(points)).size == 4 }
        points.findViewById<View>(R.id.txt_end_date).performClick()
        app.idle()
        (sheet() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        check("no points up to then") { rows(list(points)).isEmpty() && points.findViewById<View>(R.id.ll_placeholder).visibility == View.VISIBLE }
        assertEquals(" امتیازی ندارید", text(points, R.id.tv_placeholder))
    }

    /** J82: prizes of my level: one redeemed uses its points; one costing more than I have is refused. */
    @Test
    fun j82_redeemPrizesOfMyLevel() {
        val prizes = open(club(), R.id.ll_burning_list, BurningsByFilterActivity::class.java)
        check("prizes") { rows(list(prizes)).size == 7 }
        // up to my level (2), and no hidden types (8, 9)
        assertFalse(rows(list(prizes)).any { text(it, R.id.tv_state) == "مشاوره حضوری سرمایه گذاری" || text(it, R.id.tv_state) == "عرضه اولیه اعتباری" })

        row(list(prizes), "اعتبار خرید ۵ میلیون ریالی").findViewById<View>(R.id.btn_request).performClick()
        check("success sheet") { sheet()?.findViewById<TextView>(R.id.txt_content) != null }
        assertEquals(prizes.getString(R.string.received_gift, "اعتبار خرید ۵ میلیون ریالی"),
            sheet().findViewById<TextView>(R.id.txt_content).text.toString())
        assertEquals(listOf(2), burnings().map { it["burningId"].asInt })
        val success = sheet()
        success.findViewById<View>(R.id.btn_confirm).performClick()

        // 700 points left: the 2,500-point prize is refused, nothing is used and no success sheet shows
        row(list(prizes), "اعتبار خرید ۲۰ میلیون ریالی").findViewById<View>(R.id.btn_request).performClick()
        app.waitFor(1500) { false }
        assertSame(success, sheet())
        assertEquals(listOf(2), burnings().map { it["burningId"].asInt })
    }

    /** J82: all prizes: those above my level show disabled; a class once held opens its page; the grid choice is kept. */
    @Test
    fun j82_allPrizesClassesAndGrid() {
        val club = club()
        val all = open(club, R.id.ll_all_prizes, AllBurningsActivity::class.java)
        check("all prizes") { rows(list(all)).size == 8 }
        val consult = row(list(all), "مشاوره حضوری سرمایه گذاری")
        assertEquals(View.VISIBLE, consult.findViewById<View>(R.id.ll_disabled).visibility)
        assertEquals(View.GONE, consult.findViewById<View>(R.id.btn_request).visibility)

        row(list(all), "کلاس آموزش تحلیل تکنیکال").findViewById<View>(R.id.btn_request).performClick()
        check("class held") { text(row(list(all), "کلاس آموزش تحلیل تکنیکال"), R.id.btn_request) == "مشاهده کلاس" }
        row(list(all), "کلاس آموزش تحلیل تکنیکال").findViewById<View>(R.id.btn_request).performClick()
        assertEquals("https://club.loyalty.example/class/technical-101", startedUrl(all))
        assertEquals(listOf(6), burnings().map { it["burningId"].asInt })

        all.findViewById<View>(R.id.img_grid).performClick()
        assertTrue(list(all).layoutManager is GridLayoutManager)
        all.finish()
        val again = open(club, R.id.ll_all_prizes, AllBurningsActivity::class.java)
        check("grid again") { rows(list(again)).size == 8 }
        assertTrue(list(again).layoutManager is GridLayoutManager)
    }

    /** J83: a technical analysis request needs a symbol; with one and an amount it is kept and its points used. */
    @Test
    fun j83_technicalAnalysisRequest() {
        val prizes = open(club(), R.id.ll_burning_list, BurningsByFilterActivity::class.java)
        check("prizes") { rows(list(prizes)).isNotEmpty() }
        row(list(prizes), "درخواست تحلیل تکنیکال").findViewById<View>(R.id.btn_request).performClick()
        app.idle()
        val technical = sheetFragment<BottomSheetFragmentTechnical>(prizes)
        technical.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(snacks(prizes.window.decorView).contains("سهم را انتخاب کنید"))
        assertTrue(burnings().isEmpty())

        pickSymbol(technical, "فولاد")
        technical.requireView().findViewById<EditText>(R.id.edt_price).setText("50000000")
        technical.requireView().findViewById<View>(R.id.btn_sell).performClick()
        technical.requireView().findViewById<EditText>(R.id.edt_desc).setText("افق میان مدت")
        technical.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        check("request kept") { snacks(prizes.window.decorView).contains("درخواست شما ثبت شد") }
        val request = burnings().single()
        assertEquals(7, request["burningId"].asInt)
        assertEquals("IRO1FOLD0001", request["isin"].asString)
        assertEquals(3, request["strategy"].asInt)
        assertEquals("50000000", request["totalPrice"].asString)
        assertEquals(400.0, request["score"].asDouble, 0.0)
        assertTrue(technical.isRemoving || !technical.isAdded)
    }

    /** J83: a fundamental analysis request of a chosen symbol. */
    @Test
    fun j83_fundamentalAnalysisRequest() {
        val prizes = open(club(), R.id.ll_burning_list, BurningsByFilterActivity::class.java)
        check("prizes") { rows(list(prizes)).isNotEmpty() }
        row(list(prizes), "درخواست تحلیل بنیادی").findViewById<View>(R.id.btn_request).performClick()
        app.idle()
        val fundamental = sheetFragment<BottomSheetFragmentFundamental>(prizes)
        pickSymbol(fundamental, "وبملت")
        fundamental.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        check("request kept") { snacks(prizes.window.decorView).contains("درخواست شما ثبت شد") }
        val request = burnings().single()
        assertEquals(8, request["burningId"].asInt)
        assertEquals("IRO1BMLT0001", request["isin"].asString)
        assertEquals(2, request["analysisType"].asInt)

        // with too few points left the next one is refused, and the sheet says so
        redeemed(2, 1000.0)
        row(list(prizes), "درخواست تحلیل بنیادی").findViewById<View>(R.id.btn_request).performClick()
        app.idle()
        val again = sheetFragment<BottomSheetFragmentFundamental>(prizes)
        assertTrue(again !== fundamental)
        pickSymbol(again, "وبملت")
        again.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        check("refused") { snacks(prizes.window.decorView).contains("امتیاز شما کافی نیست") }
        assertEquals(1, burnings().count { it.has("isin") })
    }

    /** J84: my redemptions; cancelling a pending one gives its points back and shows it cancelled. */
    @Test
    fun j84_myRedemptionsAndCancel() {
        redeemed(2, 800.0)
        val club = club()
        assertEquals("700", text(club, R.id.txt_points))
        val mine = open(club, R.id.ll_my_prizes, CustomerBurningsByFilterActivity::class.java)
        check("my redemptions") { rows(list(mine)).size == 1 }
        var r = row(list(mine), "اعتبار خرید ۵ میلیون ریالی")
        assertEquals("در انتظار بررسی", text(r, R.id.tv_current_state))
        assertEquals("انصراف", text(r, R.id.btn_request))

        r.findViewById<View>(R.id.btn_request).performClick()
        check("cancelled") { text(row(list(mine), "اعتبار خرید ۵ میلیون ریالی"), R.id.tv_current_state) == "لغو شده" }
        r = row(list(mine), "اعتبار خرید ۵ میلیون ریالی")
        assertEquals(View.GONE, r.findViewById<View>(R.id.btn_request).visibility)
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.ll_disabled).visibility)
        assertTrue(snacks(mine.window.decorView).contains("درخواست انصراف ثبت شد"))
        assertTrue(burnings().isEmpty())
        assertEquals(1, burnings("cancelledBurnings").size)

        // the club shows the points back
        mine.finish()
        club.finish()
        assertEquals("1,500", text(clubAgain(), R.id.txt_points))
    }

    /** J85: the campaigns screen lists my redemptions by campaign; a held class opens its page. */
    @Test
    fun j85_campaigns() {
        redeemed(5, 150.0)
        redeemed(2, 800.0)
        val campaigns = open(club(), R.id.ll_campaign, BurningsCampaignActivity::class.java)
        val rv = campaigns.findViewById<RecyclerView>(R.id.rv_campaign)
        check("campaigns") { rows(rv).size == 1 }
        val campaign = rows(rv).single()
        assertEquals("جشنواره نوروزی", text(campaign, R.id.tv_title))
        val items = rows(campaign.findViewById(R.id.rv_campaign))
        assertEquals(listOf("وبینار بازار سرمایه نوروزی"), items.map { text(it, R.id.tv_state) })
        assertEquals("مشاهده کلاس", text(items[0], R.id.btn_request))
        items[0].findViewById<View>(R.id.btn_request).performClick()
        assertEquals("https://club.loyalty.example/class/nowruz-webinar", startedUrl(campaigns))
    }
}
