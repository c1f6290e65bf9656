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
import ir.alvevia.app.utils.TextFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PortfolioJobsTest {
    private lateinit var app: AppDriver
    private val fold = "IRO1FOLD0001"
    private val bmlt = "IRO1BMLT0001"
    private val sellWage = 0.0088

    @Before
    fun setUp() {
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
            tab = (app.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PortfoFragment>().firstOrNull()
            (tab?.view?.findViewById<RecyclerView>(R.id.rv_portfolio)?.adapter?.itemCount ?: 0) == 2
        })
        return tab!!
    }

    private fun rows(rv: RecyclerView): List<View> {
        if (rv.childCount == 0) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight.coerceAtLeast(2000))
        }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The worth of the customer's holdings, sold at the given price, less the sell wage (Calculator's rule). */
    private fun worth(priceField: String): Long {
        val state = BackendStandIn.state()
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
        assertTrue(until { v.text(R.id.tv_portfo_worth) == fmt.addThousandSeparatorLong(worth("lastPrice")) })
        val names = rows(v.findViewById(R.id.rv_portfolio)).map { it.text(R.id.tv_name) }
        assertEquals(setOf("فولاد", "وبملت"), names.toSet())

        // By closing price instead of the last trade.
        v.findViewById<View>(R.id.tv_cp_calc).performClick()
        assertTrue(until { v.text(R.id.tv_portfo_worth) == fmt.addThousandSeparatorLong(worth("closingPrice")) })
    }
}
