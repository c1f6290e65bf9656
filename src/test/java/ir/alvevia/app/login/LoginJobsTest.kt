package ir.alvevia.app.login

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ir.alvevia.app.AppDriver
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.ConnectionDialog
import ir.alvevia.app.ui.views.ConnectionDialogLogin
import ir.alvevia.app.ui.views.ConnectionDialogWarmup
import ir.alvevia.app.ui.views.ForceUpdateDialog
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.ProfileActivity
import ir.alvevia.app.ui.views.SettingActivity
import ir.alvevia.app.ui.views.UpdateDialog
import ir.alvevia.app.ui.views.WarmUpActivity
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val app = AppDriver()
    /**
     * A getter, so the state is fetched from BackendStandIn on every use rather than captured when
     * the test instance is built.
     */
    private val state get() = BackendStandIn.state()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper's queued and delayed work for the given milliseconds of app time.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The token of the login the app keeps (pref "Login"), or null. */
    private fun savedToken(): String? {
        // Returns null for a missing or empty preference, and also when the stored JSON has no
        // token or a JSON null token.
        val json = SharedPreferenceHelper().recallModel("Login", G.context)
        if (json.isNullOrEmpty()) return null
        val o = JsonParser.parseString(json).asJsonObject
        return if (o.has("token") && !o.get("token").isJsonNull) o.get("token").asString else null
    }

    /** The rows of a list, laid out as the screen would. */
    private fun rows(rv: RecyclerView): List<View> {
        // Children exist only after a layout pass, so the list is measured at 480 px wide and up
        // to 2000 px high and laid out before reading; rows that would fall past 2000 px are not
        // created and not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 480, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The texts of the snack rows the screen shows. */
    private fun snacks(a: Activity): List<String> {
        // Unlike a plain visibility check, isShown also requires every ancestor to be visible.
        return rows(a.findViewById(R.id.rv_snack)).flatMap { row ->
            listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { id ->
                row.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()
            }
        }
    }

    private fun loginScreen(): LoginActivity {
        app.launch()
        val login = app.waitForActivity(LoginActivity::class.java)
        // Passing null means any drawn captcha counts, so the screen is returned only once its
        // first captcha image has arrived.
        captchaShown(login, null)
        return login
    }

    /** Waits until the screen shows a captcha other than [before] (the image the app drew from the stand-in's reply). */
    private fun captchaShown(a: Activity, before: Any?) =
        check(app.waitFor { a.findViewById<ImageView>(R.id.img_captcha).drawable.let { it != null && it !== before } }) { "no new captcha" }

    /**
     * Returned as Any? so it can be passed as the before argument of captchaShown, which compares
     * by identity.
     */
    private fun captchaImage(a: Activity): Any? = a.findViewById<ImageView>(R.id.img_captcha).drawable

    /** Fills the login screen and presses its button (the request leaves 100 ms later). */
    private fun submit(login: LoginActivity, user: String, pass: String, captcha: String = state.captcha().toString()) {
        login.findViewById<EditText>(R.id.edt_username).setText(user)
        login.findViewById<EditText>(R.id.edt_password).setText(pass)
        login.findViewById<EditText>(R.id.edt_captcha).setText(captcha)
        login.findViewById<View>(R.id.btn_login).performClick()
        // Moves app time 100 ms so the delayed request is posted before the caller checks
        // anything.
        later(100)
    }

    private fun setOnline(online: Boolean) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The device side: a connected or disconnected Wi-Fi network as the ConnectivityManager
        // reports it.
        shadowOf(cm).setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
            else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        state.unreachable = !online
    }

    // ---- J01 open the app ----

    @Test
    fun j01_withNoSavedLoginTheAppOpensOnTheLoginScreen() {
        app.launch()
        // The version label is read from whatever activity is current right after launch, before
        // waiting for the login screen.
        assertEquals("v 2.1.4", app.current.findViewById<TextView>(R.id.version).text.toString())
        app.waitForActivity(LoginActivity::class.java)
        // The reached list is compared by simple activity names, in the order they were started.
        assertEquals(listOf("WarmUpActivity", "LoginActivity"), app.reached)
    }

    @Test
    fun j01_aSavedValidLoginOpensHome() {
        app.login()
        app.waitForActivity(HomeActivity::class.java)
        // Counts activities reached so far, so only those started by the second launch are
        // compared.
        val before = app.reached.size
        app.launch()
        // More than before + 1 means at least two new activities, the warm-up and the next one;
        // the current one must then be home.
        check(app.waitFor { it.reached.size > before + 1 && it.current is HomeActivity })
        assertEquals(listOf("WarmUpActivity", "HomeActivity"), app.reached.drop(before))
    }

    @Test
    fun j01_aSavedLoginTheBackendRefusesWith401GoesToTheLoginScreenAndIsForgotten() {
        app.login()
        app.waitForActivity(HomeActivity::class.java)
        state.endSession(savedToken())
        app.launch()
        app.waitForActivity(LoginActivity::class.java)
        // After the refusal the preference no longer yields a token.
        assertNull(savedToken())
    }

    @Test
    fun j01_aNewerVersionOffersTheUpdateAndCancelGoesOn() {
        // 2.2.0 is newer than the installed 2.1.4 shown on the warm-up screen and no force version
        // is set, so the optional dialog is expected.
        state.config.addProperty("latest_version_number", "2.2.0")
        app.launch()
        check(app.waitFor { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        app.waitForActivity(LoginActivity::class.java)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun j01_aForcedVersionKeepsTheUpdateDialogAndOnlyOffersTheDownload() {
        state.config.addProperty("latest_version_number", "2.3.0")
        // A force threshold of 2.2.0, above the installed 2.1.4, makes the forced dialog expected
        // instead of the optional one.
        state.config.addProperty("force_update_version", "2.2.0")
        val warmUp = app.launch()
        check(app.waitFor { ShadowDialog.getLatestDialog() is ForceUpdateDialog })
        val dialog = ShadowDialog.getLatestDialog() as ForceUpdateDialog
        // Back is pressed and 300 ms run; the dialog must stay open and the app must not leave the
        // warm-up screen.
        dialog.onBackPressed()
        app.waitFor(300) { false }
        assertTrue(dialog.isShowing)
        assertTrue(app.current is WarmUpActivity)
        dialog.findViewById<View>(R.id.btn_try).performClick()
        val view = shadowOf(warmUp).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(state.config.get("latest_version-link").asString, view.dataString)
        assertTrue(warmUp.isFinishing)
        app.idle()
        // Idling after the finish confirms that no login screen was started behind the dialog.
        assertFalse(app.reached.contains("LoginActivity"))
    }

    // ---- J02 password and captcha ----

    @Test
    fun j02_theRightPasswordAndCaptchaOpenHomeAndSaveTheLogin() {
        val next = app.login()
        assertTrue(next is HomeActivity)
        val token = savedToken()
        assertEquals("0012345678", state.customerByToken(token)!!.nationalId)
    }

    @Test
    fun j02_eachEmptyFieldShowsItsMessage() {
        val login = loginScreen()
        // Kept to compare by identity after the three attempts.
        val sent = state.lastCaptcha()
        // Fields are filled step by step so each press leaves one more field set: first all empty,
        // then no password, then no captcha; each press yields one snack, in that order.
        submit(login, "", "", "")
        submit(login, "0012345678", "", "")
        submit(login, "0012345678", "Aa123456!", "")
        assertEquals(listOf("نام کاربری را وارد کنید", "رمز عبور را وارد کنید", "کد امنیتی را وارد کنید"), snacks(login))
        app.waitFor(300) { false }
        assertTrue(state.lastCaptcha() === sent) // nothing was sent
        assertTrue(app.current === login)
    }

    @Test
    fun j02_aWrongPasswordShowsTheServersErrorAndANewCaptcha() {
        val login = loginScreen()
        // The image before the failed attempt, so captchaShown can wait for a different one.
        val first = captchaImage(login)
        submit(login, "0012345678", "Wrong999!")
        check(app.waitFor { snacks(login).isNotEmpty() })
        assertEquals(listOf("نام کاربری یا رمز عبور اشتباه است"), snacks(login))
        captchaShown(login, first)
        // After the error the captcha field is cleared, the button is enabled again and no login
        // is saved.
        assertEquals("", login.findViewById<EditText>(R.id.edt_captcha).text.toString())
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)
        assertNull(savedToken())
        assertTrue(app.current === login)
    }

    // ---- J03 two-factor code ----

    /** Password step of the two-factor customer: the screen turns to the code step with a new captcha. */
    private fun codeStep(): LoginActivity {
        val login = loginScreen()
        val first = captchaImage(login)
        // Here the password step does not sign in; the screen must show the code frame and draw a
        // new captcha.
        submit(login, "0087654321", "Bb654321!")
        check(app.waitFor { login.findViewById<View>(R.id.fl_otp).visibility == View.VISIBLE })
        captchaShown(login, first)
        return login
    }

    private fun sendCode(login: LoginActivity, code: String) {
        val otp = login.findViewById<EditText>(R.id.edt_otp)
        val captcha = login.findViewById<EditText>(R.id.edt_captcha)
        // Both fields must be on screen; a hidden one fails at once with its name instead of
        // timing out later.
        check(otp.isShown) { "edt_otp is hidden" }
        check(captcha.isShown) { "edt_captcha is hidden" }
        otp.setText(code)
        captcha.setText(state.captcha().toString())
        login.findViewById<View>(R.id.btn_login).performClick()
        later(100)
    }

    @Test
    fun j03_twoFactorAsksForTheCodeThenOpensHome() {
        val login = codeStep()
        // On the code step the password frame is gone and no login is saved until the code is
        // accepted.
        assertEquals(View.GONE, login.findViewById<View>(R.id.fl_pass).visibility)
        assertEquals("ثبت کد و ورود", login.findViewById<Button>(R.id.btn_login).text.toString())
        assertNull(savedToken())
        sendCode(login, state.otp("0087654321"))
        app.waitForActivity(HomeActivity::class.java)
        assertEquals("0087654321", state.customerByToken(savedToken())!!.nationalId)
    }

    @Test
    fun j03_theCodeCanBeSentAgainOnlyAfterTheCountdown() {
        val login = codeStep()
        val counter = login.findViewById<TextView>(R.id.tv_counter)
        val firstCode = state.otp("0087654321")
        // One second into the countdown the label shows seconds; a click then must not issue a new
        // code, checked after 300 ms.
        later(1000)
        assertTrue(counter.text.toString().endsWith("ثانیه"))
        counter.performClick()
        app.waitFor(300) { false }
        assertEquals(firstCode, state.otp("0087654321"))
        // After 60 more seconds the label offers a resend; a click then issues a different code
        // and restarts the countdown, and that new code signs in.
        later(60000)
        assertEquals("ارسال مجدد", counter.text.toString())
        counter.performClick()
        check(app.waitFor { state.otp("0087654321") != firstCode })
        assertTrue(counter.text.toString().endsWith("ثانیه"))
        sendCode(login, state.otp("0087654321"))
        app.waitForActivity(HomeActivity::class.java)
    }

    @Test
    fun j03_aWrongCodeShowsTheServersError() {
        val login = codeStep()
        // A made-up code instead of the issued one; the server's error is shown and no login is
        // saved.
        sendCode(login, "000000")
        check(app.waitFor { snacks(login).isNotEmpty() })
        assertEquals(listOf("کد تایید اشتباه است یا منقضی شده است"), snacks(login))
        assertTrue(app.current === login)
        assertNull(savedToken())
    }

    // ---- J04 fingerprint ----

    /** A device with a secure lock screen, a fingerprint reader with an enrolled finger, and the permission. */
    private fun fingerprintDevice() {
        // Each setting covers one condition for fingerprint: a secure lock screen, the hardware
        // feature, the USE_BIOMETRIC permission and the biometric manager's answer.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // A fixed ANDROID_ID, so the device reads the same value at enrollment and at login.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f2b9c1d7e3a4b60")
    }

    /** Enrolls the fingerprint in Settings, signs out, and opens the login screen's fingerprint prompt (its challenge arrived). */
    private fun fingerprintPrompt(): LoginActivity {
        fingerprintDevice()
        app.login()
        app.waitForActivity(HomeActivity::class.java).findViewById<View>(R.id.fl_profile_and_time).performClick()
        val profile = app.waitForActivity(ProfileActivity::class.java)
        profile.findViewById<View>(R.id.ll_setting).performClick()
        val setting = app.waitForActivity(SettingActivity::class.java)
        setting.findViewById<View>(R.id.ll_switch).performClick()
        // The settings switch opens a system prompt; completing it successfully enrolls, confirmed
        // by the "Finger" preference becoming true.
        check(app.waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }) { "no prompt" }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        check(app.waitFor { SharedPreferenceHelper().recallBoolean("Finger", G.context) }) { "not enrolled" }
        // Back to the profile and sign out (its exit), then the fingerprint on the login screen.
        setting.onBackPressedDispatcher.onBackPressed()
        assertTrue(setting.isFinishing)
        profile.findViewById<View>(R.id.ll_exit).performClick()
        val login = app.waitForActivity(LoginActivity::class.java)
        // Clears the enrollment prompt so the wait below passes only for the login screen's own
        // prompt.
        ShadowBiometricPrompt.reset()
        login.findViewById<View>(R.id.btn_finger).performClick()
        // Waits for both the prompt and the challenge the login screen fetched before handing the
        // screen back.
        check(app.waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null && login.challenge != null }) { "no prompt/challenge" }
        return login
    }

    @Test
    fun j04_afterEnrollingInSettingsTheFingerprintSignsIn() {
        fingerprintPrompt()
        // Completing the prompt sends the fingerprint login; idling and 100 ms more let the reply
        // and the navigation run.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.idle()
        later(100)
        app.waitForActivity(HomeActivity::class.java)
        assertEquals("0012345678", state.customerByToken(savedToken())!!.nationalId)
    }

    @Test
    fun j04_aFingerprintLoginThatCannotReachTheServerSaysSoAndStopsWaiting() {
        val login = fingerprintPrompt()
        setOnline(false)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.idle()
        later(100)
        check(app.waitFor { snacks(login).contains("خطا در اتصال به اینترنت") }) { "no message; shown ${snacks(login)}" }
        // The loading overlay must be hidden again after the failure.
        assertEquals(View.GONE, login.findViewById<View>(R.id.ll_loading).visibility)
        assertTrue(app.current === login)
    }

    @Test
    fun j04_withoutEnrollmentTheFingerprintButtonAsksToEnableItInSettings() {
        fingerprintDevice()
        val login = loginScreen()
        // Without enrollment the button is still shown; pressing it only shows the message and
        // opens no prompt.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btn_finger).visibility)
        login.findViewById<View>(R.id.btn_finger).performClick()
        app.idle()
        assertEquals(listOf("ابتدا پس\u200c از ورود، از  قسمت تنظیمات\u200c اثر\u200cانگشت را فعال کنید"), snacks(login))
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }

    // ---- J05 adding a second account ----

    @Test
    fun j05_anotherAccountIsAddedThroughTheLoginScreenInAddMode() {
        // Turns off two-factor for the second customer so the password alone adds the account.
        state.customer("0087654321").setTwoFactorEnabled(false)
        app.login()
        app.waitForActivity(HomeActivity::class.java).findViewById<View>(R.id.fl_profile_and_time).performClick()
        val profile = app.waitForActivity(ProfileActivity::class.java)
        // Waits for the profile to finish loading before opening the other-users dialog.
        check(app.waitFor { profile.findViewById<View>(R.id.ll_loading).visibility == View.GONE })
        profile.findViewById<View>(R.id.ll_other_users).performClick()
        (ShadowDialog.getLatestDialog()).findViewById<View>(R.id.ll_add_user).performClick()
        val login = app.waitForActivity(LoginActivity::class.java)
        // Add mode comes from the "add" extra: the button label changes, registration, password
        // reset, fingerprint and description views are hidden and a back button is shown.
        assertTrue(login.intent.getBooleanExtra("add", false))
        assertEquals("افزودن حساب کاربری", login.findViewById<Button>(R.id.btn_login).text.toString())
        for (id in listOf(R.id.tv_register, R.id.tv_forget_pass, R.id.btn_finger, R.id.ll_desc))
            assertEquals(View.GONE, login.findViewById<View>(id).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.img_back).visibility)
        captchaShown(login, null)
        submit(login, "0087654321", "Bb654321!")
        app.waitForActivity(HomeActivity::class.java)
        // After adding, the flag is false and the saved token belongs to the newly added customer.
        assertFalse(G.runFromScratch)
        assertEquals("0087654321", state.customerByToken(savedToken())!!.nationalId)
        assertEquals("0012345678", G.MASTER_NATIONAL_ID) // the second account is kept as a slave of the first
        // each account's profile keeps its customer's name in the stored list, so the rows name them
        app.current.findViewById<View>(R.id.fl_profile_and_time).performClick()
        val second = app.waitForActivity(ProfileActivity::class.java)
        // The second account's profile list must name its own customer, and its other-users dialog
        // must list exactly one row, the first account's.
        check(app.waitFor { "مریم احمدی" in names(second.findViewById(R.id.rv_user)) })
        second.findViewById<View>(R.id.ll_other_users).performClick()
        assertEquals(listOf("علی رضایی"), names(ShadowDialog.getLatestDialog().findViewById(R.id.rv_user)))
    }

    /** The names the rows of an account list show. */
    private fun names(rv: RecyclerView): List<String> = rows(rv).map { it.findViewById<TextView>(R.id.txt_add_user).text.toString() }

    // ---- J09 retry dialogs ----

    @Test
    fun j09_offlineAtStartTheRetryDialogWaitsForTheNetwork() {
        // Offline before launch, so the warm-up's network check fails and 500 ms later its retry
        // dialog is the latest dialog.
        setOnline(false)
        val warmUp = app.launch()
        later(500)
        val dialog = ShadowDialog.getLatestDialog() as ConnectionDialogWarmup
        assertTrue(dialog.isShowing)
        // A retry while still offline keeps the dialog and the warm-up screen; once online, the
        // same button moves on to login and closes it.
        dialog.findViewById<View>(R.id.btn_try).performClick()
        app.waitFor(300) { false }
        assertTrue(dialog.isShowing)
        assertTrue(app.current === warmUp)
        setOnline(true)
        dialog.findViewById<View>(R.id.btn_try).performClick()
        app.waitForActivity(LoginActivity::class.java)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun j09_aLoginThatCannotReachTheServerOffersRetryWhichFetchesANewCaptcha() {
        val login = loginScreen()
        // Goes offline after the captcha loaded, so only the login request fails and brings up the
        // login retry dialog.
        setOnline(false)
        submit(login, "0012345678", "Aa123456!")
        check(app.waitFor { ShadowDialog.getLatestDialog() is ConnectionDialogLogin }) { "no retry dialog" }
        val dialog = ShadowDialog.getLatestDialog() as ConnectionDialogLogin
        assertTrue(dialog.isShowing)
        setOnline(true)
        val before = captchaImage(login)
        // A retry once back online closes the dialog and fetches a new captcha, which the
        // following submit sends.
        dialog.findViewById<View>(R.id.btn_try).performClick()
        check(app.waitFor { !dialog.isShowing })
        captchaShown(login, before)
        submit(login, "0012345678", "Aa123456!")
        app.waitForActivity(HomeActivity::class.java)
    }

    @Test
    fun j09_onHomeALostNetworkShowsTheRetryDialogAndRetryRestartsTheApp() {
        app.login()
        val home = app.waitForActivity(HomeActivity::class.java)
        setOnline(false)
        // Waits until the view is found in the home layout before clicking it.
        check(app.waitFor { home.findViewById<View>(R.id.ll_ipo) != null })
        // The click while offline is expected to show the general connection dialog on top of
        // home.
        home.findViewById<View>(R.id.ll_ipo).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ConnectionDialog
        assertTrue(dialog.isShowing)
        assertTrue(app.current === home)
        setOnline(true)
        val before = app.reached.size
        // Retry restarts from the warm-up screen, which routes to home again with the saved login.
        dialog.findViewById<View>(R.id.btn_try).performClick()
        check(app.waitFor { it.reached.size > before + 1 && it.current is HomeActivity })
        assertEquals(listOf("WarmUpActivity", "HomeActivity"), app.reached.drop(before))
    }
}
