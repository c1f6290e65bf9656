package ir.alvevia.app.home

import android.widget.TextView
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStandIn
import stubs.backend.HomeEndpoints

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @Test
    fun debugHome() {
        ShadowLog.stream = System.out
        val app = AppDriver()
        app.login()
        val home = app.waitForActivity(HomeActivity::class.java)
        fun t(id: Int) = home.findViewById<TextView>(id)?.text?.toString()
        app.waitFor(8000) { t(R.id.tv_total_index)?.isNotEmpty() == true && t(R.id.tv_purchase_power)?.contains(",") == true }
        println("DBG index=${t(R.id.tv_total_index)} ch=${t(R.id.tv_total_index_change)} pct=${t(R.id.tv_total_index_change_percent)} fara=${t(R.id.tv_faraBurs_index)}")
        println("DBG power=${t(R.id.tv_purchase_power)} portfo=${t(R.id.tv_portfo_worth)} prop=${t(R.id.tv_property_worth)} remain=${t(R.id.tv_remain)} pl=${t(R.id.tv_cost_benefit)}")
        val hub = BackendStandIn.state().hub("mdpusher")
        app.waitFor(5000) { hub.connections().any { c -> c.groups.contains("IRX6XTPI0006") } }
        println("DBG groups=${hub.connections().map { it.groups }}")
        val n = HomeEndpoints.indexValue(BackendStandIn.state(), "IRX6XTPI0006", 2200000.0)
        app.waitFor(5000) { t(R.id.tv_total_index)?.startsWith("2,200") == true }
        println("DBG pushed to $n; index=${t(R.id.tv_total_index)}")
        HomeEndpoints.sendMessage(BackendStandIn.state(), "0012345678", "پیام", "سلام دنیا")
        app.waitFor(5000) { false }
    }
}
