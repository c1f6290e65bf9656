package ir.alvevia.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import ir.alvevia.app.ui.views.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStandIn
import stubs.device.AndroidKeyStoreStandIn
import java.io.File
import java.io.FileOutputStream

/**
 * Drives the app the way a user's device would: the backend stand-in and the key store are set up,
 * the launcher activity is started, and every activity the app starts is followed, while the main
 * looper runs the work that the app's background threads post to it.
 */
class AppDriver {
    val controllers = mutableListOf<ActivityController<out Activity>>()
    val reached = mutableListOf<String>()
    var onReach: (Activity) -> Unit = {}

    val current: Activity get() = controllers.last().get()

    init {
        BackendStandIn.start()
        BackendStandIn.reset()
        AndroidKeyStoreStandIn.install()
        // Earlier tests' activities are never destroyed, so AppCompat still lists them, and a night-mode
        // change (J73's theme) would recreate them too.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
    }

    /** Starts the launcher activity, WarmUpActivity, as the launcher does. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "ir.alvevia.app.ui.views.WarmUpActivity")
        return open(intent)
    }

    /** Opens an activity from an intent, as the app's startActivity would. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers += controller
        reached += cls.simpleName
        onReach(controller.get())
        return controller.get()
    }

    /** Runs the main looper and follows started activities until [done] holds or [timeoutMs] passes. */
    fun waitFor(timeoutMs: Long = 10000, done: (AppDriver) -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done(this)) return true
            Thread.sleep(20)
            // the main looper's clock follows the real one, so the app's postDelayed work runs too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        idle()
        return done(this)
    }

    /** Waits until an activity of [cls] is on top. */
    fun <T : Activity> waitForActivity(cls: Class<T>, timeoutMs: Long = 10000): T {
        check(waitFor(timeoutMs) { cls.isInstance(it.current) }) { "not reached: ${cls.simpleName}; reached $reached" }
        return cls.cast(current)
    }

    /**
     * Signs in through the app: the launcher, then the login screen with the given national id,
     * password and the captcha the stand-in drew; returns the screen the app goes on to.
     */
    fun login(nationalId: String = "0012345678", password: String = "Aa123456!"): Activity {
        launch()
        val login = waitForActivity(LoginActivity::class.java)
        // The captcha is read once the screen shows it (the app has its salt and hash by then).
        check(waitFor { login.findViewById<android.widget.ImageView>(R.id.img_captcha).drawable != null }) { "no captcha" }
        login.findViewById<EditText>(R.id.edt_username).setText(nationalId)
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        login.findViewById<EditText>(R.id.edt_captcha).setText(BackendStandIn.state().captcha().toString())
        login.findViewById<View>(R.id.btn_login).performClick()
        // The screen sends the request 100 ms after the click (postDelayed): the looper's clock is moved on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        waitFor { it.current !== login }
        return current
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val next = controllers.asReversed().firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (next.component != null) open(next)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Writes a PNG of the top activity's window (needs NATIVE graphics mode). */
    fun screenshot(name: String): File {
        val view = current.window.decorView
        val w = if (view.width > 0) view.width else 480
        val h = if (view.height > 0) view.height else 800
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screens.dir", "target/screens"), "$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun supportFragments(): List<androidx.fragment.app.Fragment> =
        (current as? FragmentActivity)?.supportFragmentManager?.fragments ?: emptyList()
}
