package ir.alvevia.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): the backend stand-in comes up on the setting's port, then the app starts
 * from its launcher activity under Robolectric. Each activity reached is printed, and a picture
 * of the last screen is written to target/screens/. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = AppDriver()
        app.onReach = { println("reached: ${it.javaClass.name}") }
        app.launch()
        app.waitFor(15000) { it.reached.size > 1 && it.current.javaClass.simpleName != "WarmUpActivity" }
        app.waitFor(3000) { false }
        println("screen: " + app.screenshot(app.current.javaClass.simpleName).absolutePath)
    }
}
