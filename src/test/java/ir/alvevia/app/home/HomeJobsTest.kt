package ir.alvevia.app.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ir.alvevia.app.AppDriver
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.login.RegisterStepsActivity
import ir.alvevia.app.ui.views.main_dideban.DidebanFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import ir.alvevia.app.ui.views.main_orders.OrdersFragment
import ir.alvevia.app.ui.views.main_portfolio.PortfoFragment
import ir.alvevia.app.ui.views.main_search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.HomeEndpoints
import java.time.Duration

/** The home screen after a sign-in through the app: indices, account summary, banners, tabs, notifications. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val app = AppDriver()
    private val state = BackendStandIn.state()
    private val customer = "0012345678"

    /** Signs in and waits for the home tab to be filled from the stand-in. */
    private fun home(): HomeActivity {
        app.login()
        val home = app.waitForActivity(HomeActivity::class.java)
        // The purchase power check waits for a comma, i.e. a formatted amount, so the account
        // summary has arrived as well as the indices.
        assertTrue(waitFor { text(R.id.tv_total_index).isNotEmpty() && text(R.id.tv_purchase_power).contains(",") })
        return home
    }

    /** Waits as the app runs: the main looper's clock moves on with the time waited (the app posts delayed work). */
    private fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /**
     * Looks up the HomeFragment among the driver's support fragments; first throws if none is
     * attached, and requireView throws if its view is not created yet.
     */
    private fun homeView(): View =
        app.supportFragments().first { it is HomeFragment }.requireView()

    /**
     * Reads a TextView in the home fragment's view, so only ids inside that fragment can be used
     * here.
     */
    private fun text(id: Int): String = homeView().findViewById<TextView>(id).text.toString()

    private fun visible(id: Int): Boolean = homeView().findViewById<View>(id).visibility == View.VISIBLE

    /** The texts of the snacks shown at the top of the home screen. */
    private fun snacks(home: HomeActivity): List<String> {
        val rv = home.findViewById<RecyclerView>(R.id.rv_snack)
        // Each row may hold a normal and an error text view; only visible ones are collected, in
        // row order, so a row can contribute zero, one or two texts. Rows are read as the
        // currently attached children, without a layout pass.
        return (0 until rv.childCount).flatMap { i ->
            listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { id ->
                rv.getChildAt(i).findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            }
        }
    }

    /**
     * The first figures imply a previous close of 2,154,320.5 - 12,450.3 = 2,141,870.2; the pushed
     * 2,161,870.5 against that close gives a change of 20,000.3 and 20,000.3 / 2,141,870.2 ≈
     * 0.93%, which the last assertions expect.
     */
    @Test
    fun j19_marketIndicesShowAndFollowThePushedValues() {
        home()
        assertEquals("2,154,320.5", text(R.id.tv_total_index))
        assertEquals("12,450.3", text(R.id.tv_total_index_change))
        assertEquals("0.58%", text(R.id.tv_total_index_change_percent))
        assertEquals("21,580.4", text(R.id.tv_faraBurs_index))
        assertEquals("-0.36%", text(R.id.tv_total_index_same_weight_change_percent))
        // a rise shows green, a fall red
        assertEquals(G.green, homeView().findViewById<TextView>(R.id.tv_total_index_change).currentTextColor)
        assertEquals(G.red, homeView().findViewById<TextView>(R.id.tv_total_index_same_weight_change).currentTextColor)

        // the app joined the index's group on the main hub, and a new value pushed there shows on screen
        val hub = state.hub("mdpusher")
        // A push is only sent once some hub connection has joined the index's group, so the value
        // has a subscriber to reach.
        assertTrue(waitFor { hub.connections().any { it.groups.contains("IRX6XTPI0006") } })
        assertEquals(1, HomeEndpoints.indexValue(state, "IRX6XTPI0006", 2161870.5))
        // The message argument is the current text, so a timeout reports what the screen showed.
        assertTrue(text(R.id.tv_total_index), waitFor { text(R.id.tv_total_index) == "2,161,870.5" })
        assertEquals("20,000.3", text(R.id.tv_total_index_change))
        assertEquals("0.93%", text(R.id.tv_total_index_change_percent))
    }

    /**
     * Worked numbers: 2,000 × 5,500 + 5,000 × 2,440 = 23,200,000, less 0.88% (204,160) gives
     * 22,995,840, and with the 250,000,000 cash 272,995,840. After a trade at 5,600 on the
     * 2,000-share holding: 11,200,000 + 12,200,000 = 23,400,000, less 205,920 gives 23,194,080,
     * and property worth 273,194,080.
     */
    @Test
    fun j20_accountSummaryFromTradingBookPortfolioAndLivePrices() {
        home()
        // cash 250,000,000; holdings 2,000 at 5,500 and 5,000 at 2,440, net of the 0.88% sell wage
        assertTrue(waitFor { text(R.id.tv_portfo_worth) == "22,995,840" })
        assertEquals("250,000,000", text(R.id.tv_purchase_power))
        assertEquals("250,000,000", text(R.id.tv_remain))
        assertEquals("0", text(R.id.tv_blocked_amount))
        assertEquals("272,995,840", text(R.id.tv_property_worth))

        // a trade at a new price, pushed by the market hub, moves the portfolio's worth
        assertTrue(waitFor { state.hub("mdpusher").connections().any { it.groups.contains("IRO1FOLD0001") } })
        // The trade is pushed again on each outer poll and given 1.5 s to show, so a push the app
        // misses is retried until 15 s have passed.
        assertTrue(waitFor(15000) {
            HomeEndpoints.trade(state, "IRO1FOLD0001", 5600, 100)
            waitFor(1500) { text(R.id.tv_portfo_worth) == "23,194,080" }
        })
        assertEquals("273,194,080", text(R.id.tv_property_worth))
    }

    @Test
    fun j21_registrationBannerFollowsTheRegisterStatus() {
        // a customer still registering: documents step
        state.customer(customer).data.addProperty("step", 3)
        state.customer(customer).data.addProperty("registerStatus", 1)
        home()
        assertTrue(waitFor { text(R.id.btn_login) == "تکمیل ثبت نام - بارگذاری مدارک" })
        assertTrue(visible(R.id.cv_new_user))
        assertTrue(visible(R.id.btn_login_layout))
        assertFalse(visible(R.id.sejam_layout))
        // the button continues the registration
        homeView().findViewById<View>(R.id.btn_login).performClick()
        app.waitForActivity(RegisterStepsActivity::class.java)
    }

    /**
     * Same step and register status of 0 in both Sejam tests; only sejamStatus differs: 6 here
     * shows the continue button, 2 in the next test shows the Sejam link instead.
     */
    @Test
    fun j21_withASejamProfileRegistrationContinues() {
        state.customer(customer).data.addProperty("step", 0)
        state.customer(customer).data.addProperty("registerStatus", 0)
        state.customer(customer).data.addProperty("sejamStatus", 6)
        home()
        assertTrue(waitFor { visible(R.id.btn_login_layout) })
        assertEquals("تکمیل ثبت نام", text(R.id.btn_login))
        assertFalse(visible(R.id.sejam_layout))
    }

    @Test
    fun j21_withoutSejamProfileTheSejamLinkShows() {
        state.customer(customer).data.addProperty("step", 0)
        state.customer(customer).data.addProperty("registerStatus", 0)
        state.customer(customer).data.addProperty("sejamStatus", 2)
        home()
        assertTrue(waitFor { visible(R.id.sejam_layout) })
        assertFalse(visible(R.id.btn_login_layout))
    }

    @Test
    fun j21_aRegisteredCustomerSeesNoBanner() {
        home()
        // Lets one second of app time run with nothing to wait for, so the absence asserted next
        // is checked after the screen had time to load.
        waitFor(1000) { false }
        assertFalse(visible(R.id.cv_new_user))
    }

    @Test
    fun j22_ipoBadgeShowsWhileAnOfferingIsOpen() {
        home()
        assertTrue(waitFor { visible(R.id.animationView) })
    }

    @Test
    fun j22_noOfferingNoBadge() {
        // Removes the first seeded offering before sign-in, so the home screen loads the list
        // without it.
        state.seed.getAsJsonArray("ipos").remove(0)
        home()
        waitFor(1000) { false }
        assertFalse(visible(R.id.animationView))
    }

    @Test
    fun bottomNavigationReachesEachTab() {
        val home = home()
        val pager = home.findViewById<ViewPager2>(R.id.view_pager_home)
        val tabs = listOf(
            R.id.navigation_dideban to DidebanFragment::class.java,
            R.id.navigation_portfo to PortfoFragment::class.java,
            R.id.navigation_order to OrdersFragment::class.java,
            R.id.navigation_search to SearchFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java)
        for ((item, page) in tabs) {
            home.findViewById<View>(item).performClick()
            app.idle()
            // A fragment counts only when resumed and its view is on screen, so created but
            // off-screen pages are not counted.
            val shown = app.supportFragments().filter { it.isResumed && it.view?.isShown == true }
            assertTrue("$page: ${shown.map { it.javaClass.simpleName }}", shown.any { page.isInstance(it) })
            // Tabs are visited in list order but the pager orders them differently: dideban 1,
            // portfo 2, order 3, search 4, home 0. The entry's index is mapped through listOf(1,
            // 2, 3, 4, 0); e.g. the order tab is entry 2 and expects page 3.
            assertEquals(tabs.indexOfFirst { it.first == item }.let { listOf(1, 2, 3, 4, 0)[it] }, pager.currentItem)
        }
        // back from another tab returns to home
        home.findViewById<View>(R.id.navigation_order).performClick()
        app.idle()
        @Suppress("DEPRECATION")
        home.onBackPressed()
        app.idle()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun j91_hubNotificationsShowAsSnacks() {
        val home = home()
        // The test waits for a connection on the notification hub, then a further second, before
        // sending anything through it.
        assertTrue(waitFor { state.hub("notif").connections().isNotEmpty() })
        waitFor(1000) { false }
        assertEquals(1, HomeEndpoints.sendMessage(state, customer, "message", "بازار امروز ساعت ۱۲ بسته می‌شود"))
        assertTrue(waitFor { snacks(home).contains("بازار امروز ساعت ۱۲ بسته می‌شود") })
        // An order change is expected as the symbol name and the new state joined by " - ".
        HomeEndpoints.orderChanged(state, customer, "فولاد", "انجام شده", null)
        assertTrue(waitFor { snacks(home).contains("فولاد - انجام شده") })
        HomeEndpoints.sendAdminMessage(state, customer, "اطلاعیه", "به‌روزرسانی سامانه")
        assertTrue(waitFor { snacks(home).contains("به‌روزرسانی سامانه") })
        // The sign-in-elsewhere message is expected to embed the given device text inside the
        // app's own sentence.
        HomeEndpoints.signedInElsewhere(state, customer, "دستگاه دیگر")
        assertTrue(waitFor { snacks(home).contains("ورود هم زمان با آی پی دستگاه دیگر") })
    }

    @Test
    fun j92_unseenNotificationsShowOnceAfterSignIn() {
        // The notification is stored before sign-in, so it reaches the screen from the list
        // fetched after login rather than through the hub.
        HomeEndpoints.addNotification(state, customer, HomeEndpoints.MESSAGE, "واریز", "واریز شما تایید شد")
        val home = home()
        assertTrue(waitFor { snacks(home).contains("واریز شما تایید شد") })
        // the stand-in has them marked seen now
        val kept = state.customer(customer).data.getAsJsonArray("notifications")[0].asJsonObject
        assertTrue(kept.get("seen").asBoolean)
    }
}
