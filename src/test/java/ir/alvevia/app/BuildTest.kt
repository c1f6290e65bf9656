package ir.alvevia.app

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun applicationAndLauncherStartAndShowTheVersion() {
        val app = AppDriver()
        val warmUp = app.launch()
        assertEquals(G::class.java, RuntimeEnvironment.getApplication().javaClass)
        assertEquals("v 2.1.4", warmUp.findViewById<TextView>(R.id.version).text.toString())
    }

    @Test
    fun givenResourceIdsResolveToTheirNames() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("layout/activity_home", res.getResourceTypeName(R.layout.activity_home) + "/" + res.getResourceEntryName(R.layout.activity_home))
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
        assertEquals("colorPrimary", res.getResourceEntryName(R.color.colorPrimary))
        assertEquals("DayNightTheme", res.getResourceEntryName(R.style.DayNightTheme))
        assertEquals("nav_view", res.getResourceEntryName(R.id.nav_view))
        assertEquals("white", res.getResourceEntryName(com.mohammedalaa.seekbar.R.color.white))
    }
}
