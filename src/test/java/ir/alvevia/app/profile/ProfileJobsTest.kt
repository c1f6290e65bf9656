/*
 * Exercises the profile area of the app under Robolectric: each test launches the app through
 * AppDriver, signs in via the login screen and drives real activities by clicking views. It checks
 * results in three places: the UI, the saved preferences, and the backend state object reached
 * through `state`. The waitFor helper advances the main looper's clock on every poll, so delayed
 * posts in the app run while a test waits. openProfile or openSettings must run first in each
 * test, because they sign in and set the `profile` field that later steps reuse.
 */
package ir.alvevia.app.profile

import android.app.Activity
import android.Manifest
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.AppDriver
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.PDFActivity
import ir.alvevia.app.ui.views.ProfileActivity
import ir.alvevia.app.ui.views.SettingActivity
import ir.alvevia.app.ui.views.SignInHistoryActivity
import ir.alvevia.app.ui.views.SupportActivity
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.ui.views.profile.EditConnectionActivity
import ir.alvevia.app.ui.views.profile.ProfileDataActivity
import ir.alvevia.app.ui.views.profile.contracts.ContractsActivity
import ir.alvevia.app.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * Launches the app, records the activity names it reaches in `reached`, and keeps the activity
     * controllers used later for recreation.
     */
    private val app = AppDriver()
    /**
     * A getter rather than a stored value, so every access calls BackendStandIn.state() again
     * instead of holding one snapshot.
     */
    private val state get() = BackendStandIn.state()
    private val prefs = SharedPreferenceHelper()

    /** Signs in through the app and opens the profile from the home screen's profile control. */
    private lateinit var profile: ProfileActivity

    /**
     * Assigns the `profile` field as well as returning it;
     * j73_queueTapAndContinuousOrdersAreSavedAndShownAgain reads that field after openSettings has
     * discarded the return value.
     */
    private fun openProfile(): ProfileActivity {
        app.launch()
        signIn(waitForActivity(LoginActivity::class.java), "0012345678", "Aa123456!")
        profile = profileFromHome()
        return profile
    }

    /** Fills the login screen once its captcha is shown (the drawn code is read from the stand-in) and signs in. */
    private fun signIn(login: LoginActivity, nationalId: String, password: String) {
        // The captcha code can only be read from the backend state once the image has been fetched
        // and drawn, so the fields are filled only after the drawable is non-null; otherwise the
        // check throws "no captcha".
        check(waitFor { login.findViewById<ImageView>(R.id.img_captcha).drawable != null }) { "no captcha" }
        login.findViewById<EditText>(R.id.edt_username).setText(nationalId)
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        // The captcha typed here is whatever the backend state currently holds, so it has to be
        // read after the image request above.
        login.findViewById<EditText>(R.id.edt_captcha).setText(state.captcha().toString())
        login.findViewById<View>(R.id.btn_login).performClick()
        // Both a first sign-in and an added account end on Home, so every caller can rely on Home
        // being current afterwards.
        waitForActivity(HomeActivity::class.java)
    }

    private fun profileFromHome(): ProfileActivity {
        val home = waitForActivity(HomeActivity::class.java)
        home.findViewById<View>(R.id.fl_profile_and_time).performClick()
        val profile = waitForActivity(ProfileActivity::class.java)
        // The profile counts as loaded once its loading overlay is GONE; reading its text fields
        // earlier could return the empty defaults.
        check(waitFor { profile.findViewById<View>(R.id.ll_loading).visibility == View.GONE }) { "profile not loaded" }
        return profile
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** As the driver's waitFor, with the main looper's clock moving on (the app posts delayed work). */
    private fun waitFor(timeoutMs: Long = 10000, done: (AppDriver) -> Boolean): Boolean =
        app.waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done(it) }

    private fun <T : Activity> waitForActivity(cls: Class<T>): T {
        // The failure message lists the activities reached so far, which shows where navigation
        // went instead.
        check(waitFor { cls.isInstance(it.current) }) { "not reached: ${cls.simpleName}; reached ${app.reached}" }
        return cls.cast(app.current)
    }

    private fun rows(rv: RecyclerView): List<View> {
        // A RecyclerView only creates child views after measure and layout, so it is laid out at
        // 480 px wide and at most 2000 px tall; only rows that fit in that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 480, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws ClassCastException if the most recent dialog is not a bottom sheet, so it must be
     * called right after the tap that opens one.
     */
    private fun sheet(): BottomSheetDialog = ShadowDialog.getLatestDialog() as BottomSheetDialog

    /** Adds the second customer through the profile's account sheet (the login screen in add mode). */
    private fun addSecondAccount(profile: ProfileActivity) {
        // Turns two-factor off for the second customer so signIn, which has no code step, goes
        // straight to Home.
        state.customer("0087654321").setTwoFactorEnabled(false)
        profile.findViewById<View>(R.id.ll_other_users).performClick()
        // In the account sheet, `ll_add_user` opens the login screen in add mode; in the rows of
        // rv_user the same id switches account.
        sheet().findViewById<View>(R.id.ll_add_user)!!.performClick()
        signIn(waitForActivity(LoginActivity::class.java), "0087654321", "Bb654321!")
    }

    @Test
    fun j68_profileShowsTheCustomerAndTheSavedAccounts() {
        val profile = openProfile()
        assertEquals("علی رضایی", text(profile, R.id.txt_name))
        assertEquals("رضا12345", text(profile, R.id.txt_code))
        // The count of other saved accounts is zero with only the signed-in customer saved, and
        // the list holds just that one row.
        assertEquals("0", text(profile, R.id.others_users))
        assertEquals("0012345678", G.CUSTOMER_MODEL!!.result.personalInfo.nationalId)
        assertEquals(1, rows(profile.findViewById(R.id.rv_user)).size)
    }

    @Test
    fun j69_switchingToAnotherSavedAccountRestartsAsThatCustomer() {
        val first = openProfile()
        addSecondAccount(first)
        // After an account is added, Home shows the newly signed-in second customer, so the
        // sheet's single row is the first customer.
        val profile = profileFromHome()
        assertEquals("مریم احمدی", text(profile, R.id.txt_name))
        profile.findViewById<View>(R.id.ll_other_users).performClick()
        val others = rows(sheet().findViewById(R.id.rv_user)!!)
        assertEquals(1, others.size)
        // Counting starts from here, so only the activities reached after the switch tap are
        // compared below.
        val before = app.reached.size
        others[0].findViewById<View>(R.id.ll_add_user).performClick()
        // each restart (the app starts WarmUpActivity from each of its refresh observers) ends on Home
        waitFor {
            val after = it.reached.drop(before)
            // Done when Home is current, at least one WarmUpActivity was reached, and Home was
            // reached as many times as WarmUp; for example two restarts give two of each, which
            // separates the last arrival from an early one.
            it.current is HomeActivity && after.count { n -> n == "WarmUpActivity" }.let { w -> w > 0 && after.count { n -> n == "HomeActivity" } == w }
        }
        val again = profileFromHome()
        assertEquals("علی رضایی", text(again, R.id.txt_name))
        // The saved login model is a JSON string; the token is the text between `"token":"` and
        // the next quote, and the backend maps it back to a customer.
        val token = prefs.recallModel("Login", G.context).substringAfter("\"token\":\"").substringBefore('"')
        assertEquals("0012345678", state.customerByToken(token).nationalId)
    }

    @Test
    fun j69_aSavedAccountWhoseSessionEndedGoesBackToTheLoginWithItsId() {
        val first = openProfile()
        addSecondAccount(first)
        val profile = profileFromHome()
        // Ends every backend session of the first customer, so switching to that saved account
        // finds its token no longer valid.
        state.sessions().filter { it.customer.nationalId == "0012345678" }.map { it.token }.forEach { state.endSession(it) }
        profile.findViewById<View>(R.id.ll_other_users).performClick()
        rows(sheet().findViewById(R.id.rv_user)!!)[0].findViewById<View>(R.id.ll_add_user).performClick()
        val login = waitForActivity(LoginActivity::class.java)
        // The login screen is started with the saved account's national id and a sign-in-again
        // message as extras.
        assertEquals("0012345678", login.intent.getStringExtra("id"))
        assertEquals("لطفا مجددا وارد شوید", login.intent.getStringExtra("error"))
    }

    @Test
    fun j70_removingASavedAccountDropsItFromTheList() {
        val first = openProfile()
        addSecondAccount(first)
        val profile = profileFromHome()
        assertEquals("1", text(profile, R.id.others_users))
        val list = profile.findViewById<RecyclerView>(R.id.rv_user)
        // Picks the first row whose delete icon is visible, which is the saved account that can be
        // removed.
        val slave = rows(list).first { it.findViewById<View>(R.id.img_delete).visibility == View.VISIBLE }
        slave.findViewById<View>(R.id.img_delete).performClick()
        // Polls with fresh layouts until the list shrinks back to one row, after which the
        // other-accounts count reads zero again.
        assertTrue(waitFor { rows(list).size == 1 })
        assertEquals("0", text(profile, R.id.others_users))
    }

    @Test
    fun j71_logOutShowsTheLoginScreenOnTheNextStart() {
        val profile = openProfile()
        // as a user would: the home screen's hub connections are up by the time of the tap
        waitFor(5000) { listOf("mdpusher", "notif").all { h -> state.hub(h).connections().any { c -> c.isOpen() } } }
        profile.findViewById<View>(R.id.ll_exit).performClick()
        waitForActivity(LoginActivity::class.java)
        // Logging out clears the saved login model to an empty string, which is why the relaunch
        // below stops at Login rather than Home.
        assertEquals("", prefs.recallModel("Login", G.context))
        app.launch()
        waitForActivity(LoginActivity::class.java)
    }

    @Test
    fun j72_signInHistoryListsTheSignInsTheBackendRecorded() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_history).performClick()
        val history = waitForActivity(SignInHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.rv_account_history)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        // openProfile signs in only once, so exactly one history row is expected, with its
        // placeholder hidden.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("موبایل", text(rows(list)[0], R.id.tv_name))
        assertEquals(View.GONE, history.findViewById<View>(R.id.ll_placeholder).visibility)
    }

    private fun openSettings(): SettingActivity {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_setting).performClick()
        return waitForActivity(SettingActivity::class.java)
    }

    @Test
    fun j73_queueTapAndContinuousOrdersAreSavedAndShownAgain() {
        val setting = openSettings()
        // The second queue-tap option is saved as 2, and the continuous switch is saved under the
        // key spelled "Continius".
        setting.findViewById<RadioButton>(R.id.rb_two).performClick()
        setting.findViewById<SwitchMaterial>(R.id.sw_switch_continuous).performClick()
        assertEquals(2, prefs.recallInt("QueueTouch", G.context))
        assertTrue(prefs.recallBoolean("Continius", G.context))
        setting.findViewById<View>(R.id.img_back).performClick()
        // Back returns to the profile, whose reference comes from the field openSettings set
        // through openProfile.
        profile.findViewById<View>(R.id.ll_setting).performClick()
        // Waits for a SettingActivity that is a different instance from the first, so the checks
        // below read views built from saved preferences; app.current is used whatever waitFor
        // returns.
        val again = waitFor { it.current is SettingActivity && it.current !== setting }.let { app.current }
        assertTrue(again.findViewById<RadioButton>(R.id.rb_two).isChecked)
        assertTrue(again.findViewById<SwitchMaterial>(R.id.sw_switch_continuous).isChecked)
    }

    @Test
    fun j73_persianDigitsRestartTheAppAndStayChosen() {
        val setting = openSettings()
        setting.findViewById<View>(R.id.ll_expiration_type).performClick()
        val options = rows(sheet().findViewById(R.id.rv_gateway)!!)
        // The second option in the number-format sheet stores "persian" and restarts the app,
        // which is seen as a second arrival at Home.
        options[1].findViewById<View>(R.id.ll_parent).performClick()
        assertEquals("persian", prefs.recallString("Numbers", G.context))
        waitFor { it.reached.count { n -> n == "HomeActivity" } >= 2 }
        val profile = profileFromHome()
        profile.findViewById<View>(R.id.ll_setting).performClick()
        val again = waitForActivity(SettingActivity::class.java)
        // After the restart the settings screen shows its sample number in Persian digits.
        assertTrue(waitFor { text(again, R.id.txt_expiration) == "۱۲۳۴۵" })
    }

    @Test
    fun j73_darkThemeIsSaved() {
        val setting = openSettings()
        flipTwoFactor(setting) { it }
        setting.findViewById<View>(R.id.ll_theme_type).performClick()
        // The second theme option shows the dark label at once, restarts the app to Home a second
        // time and stores "1" under "Theme".
        rows(sheet().findViewById(R.id.rv_gateway)!!)[1].findViewById<View>(R.id.ll_parent).performClick()
        assertEquals("تیره", text(setting, R.id.txt_theme))
        assertTrue(waitFor { it.reached.count { n -> n == "HomeActivity" } >= 2 })
        assertEquals("1", prefs.recallString("Theme", G.context))
    }

    @Test
    fun j73_fingerprintEnrolmentIsSavedWithTheBackend() {
        val context = RuntimeEnvironment.getApplication()
        // Biometric enrolment needs a secure keyguard, the fingerprint feature, the USE_BIOMETRIC
        // permission and a BiometricManager that can authenticate, so all four are set before the
        // app starts.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(context).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // Gives the device a fixed ANDROID_ID before the app reads it.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val setting = openSettings()
        setting.findViewById<View>(R.id.ll_switch).performClick()
        check(waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }) { "no prompt" }
        // Completes the pending BiometricPrompt successfully, as if a finger had been accepted.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertTrue(waitFor { setting.findViewById<SwitchMaterial>(R.id.sw_switch).isChecked })
        assertTrue(prefs.recallBoolean("Finger", G.context))
        // Once enrolment is saved, the enrol row is hidden while the switch stays checked.
        assertEquals(View.GONE, setting.findViewById<View>(R.id.ll_switch).visibility)
    }

    /** Flips the two-factor switch and confirms it with the code the stand-in sent and the captcha. */
    private fun flipTwoFactor(setting: SettingActivity, otp: (String) -> String) {
        // The tap opens the confirmation sheet, which is fetched at once before any other dialog
        // can take its place.
        setting.findViewById<SwitchMaterial>(R.id.sw_switch_two_factor).performClick()
        val dialog = sheet()
        // Both the OTP for the customer and a captcha must exist in the backend before the fields
        // can be filled.
        check(waitFor { state.otp("0012345678") != null && state.lastCaptcha() != null })
        // Always false, so it runs the full 500 ms and just lets the sheet finish its delayed
        // setup.
        waitFor(500) { false }
        // The `otp` lambda gets the code the backend issued; tests pass the code through as it is
        // or replace it.
        dialog.findViewById<EditText>(R.id.edt_otp)!!.setText(otp(state.otp("0012345678")))
        dialog.findViewById<EditText>(R.id.edt_captcha)!!.setText(state.captcha().toString())
        dialog.findViewById<View>(R.id.btn_continue)!!.performClick()
        // Waits up to 3000 ms for the sheet to close but does not assert it, so a rejected code
        // still returns and the caller checks the outcome.
        waitFor(3000) { !dialog.isShowing }
    }

    @Test
    fun j73_twoFactorIsTurnedOnAndOffWithTheCode() {
        val setting = openSettings()
        flipTwoFactor(setting) { it }
        assertTrue(state.customer("0012345678").twoFactorEnabled())
        assertTrue(prefs.recallBoolean("twoFactor", G.context))
        assertTrue(setting.findViewById<SwitchMaterial>(R.id.sw_switch_two_factor).isChecked)
        // A second flip with a valid code turns two-factor off again, both in the backend and on
        // the switch.
        flipTwoFactor(setting) { it }
        assertFalse(state.customer("0012345678").twoFactorEnabled())
        assertFalse(setting.findViewById<SwitchMaterial>(R.id.sw_switch_two_factor).isChecked)
    }

    @Test
    fun j73_aWrongTwoFactorCodeLeavesTwoFactorOff() {
        val setting = openSettings()
        // The lambda ignores the issued code and enters "000000", so the backend must refuse it.
        flipTwoFactor(setting) { "000000" }
        assertFalse(state.customer("0012345678").twoFactorEnabled())
        assertFalse(prefs.recallBoolean("twoFactor", G.context))
    }

    @Test
    fun j74_supportOpensTheChatPage() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_support).performClick()
        val support = waitForActivity(SupportActivity::class.java)
        val web = support.findViewById<WebView>(R.id.wv_chat)
        // The support screen loads the chat widget page with JavaScript enabled.
        assertEquals("https://www.goftino.com/c/CHAT_WIDGET_ID", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun j75_personalDataShowsItsFourTabs() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_profile).performClick()
        val data = waitForActivity(ProfileDataActivity::class.java)
        // Waits until both name and mobile are filled, since the data arrives after the screen
        // opens.
        assertTrue(waitFor { text(data, R.id.tv_name).isNotEmpty() && text(data, R.id.tv_mobile).isNotEmpty() })
        assertEquals("0012345678", text(data, R.id.tv_national))
        assertEquals("09121234567", text(data, R.id.tv_mobile))
        val tabs = data.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("هویتی", "ارتباطی", "مدارک", "بانکی"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // Only the contact tab, at index 1, shows the edit button, and the bank tab, at index 3,
        // shows the other action button.
        assertEquals(View.VISIBLE, data.findViewById<View>(R.id.extended_fab_edit).visibility)
        tabs.getTabAt(3)!!.select()
        assertEquals(View.VISIBLE, data.findViewById<View>(R.id.extended_fab).visibility)
    }

    /** The contact edit screen, opened from the personal data's contact tab. */
    private fun openContactEdit(): EditConnectionActivity {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_profile).performClick()
        val data = waitForActivity(ProfileDataActivity::class.java)
        data.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        // The edit button is tapped after selecting tab 1, while it is visible.
        data.findViewById<View>(R.id.extended_fab_edit).performClick()
        return waitForActivity(EditConnectionActivity::class.java)
    }

    @Test
    fun j76_contactChangeRequestIsListedAndCancelled() {
        val edit = openContactEdit()
        check(waitFor { edit.findViewById<View>(R.id.ll_loading).visibility == View.GONE })
        // Field ids are used as they stand: the text typed into `tv_phone` is the one the request
        // row later shows under `tv_mail`.
        edit.findViewById<EditText>(R.id.tv_mobile).setText("09129876543")
        edit.findViewById<EditText>(R.id.tv_phone).setText("ali.new@mail.example")
        edit.findViewById<EditText>(R.id.tv_postal_code).setText("شماره جدید")
        edit.findViewById<View>(R.id.btn_continue).performClick()
        val list = edit.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // Sending turns the form into a request list holding exactly one entry, shown as awaiting
        // review.
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) == 1 })
        val row = rows(list)[0]
        assertEquals("09129876543", text(row, R.id.tv_phone))
        assertEquals("ali.new@mail.example", text(row, R.id.tv_mail))
        assertEquals("در انتظار بررسی", text(row, R.id.tv_state))
        row.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling updates the row's state label in place, and the backend stores that request's
        // status as 3.
        assertTrue(waitFor { text(rows(list)[0], R.id.tv_state) == "لغو شده" })
        assertEquals(3, state.customer("0012345678").data.getAsJsonArray("contactRequests")[0].asJsonObject["status"].asInt)
    }

    /** J76 after a rotation: the re-created contact form still sends the change and turns to the request list, which shows it. */
    @Test
    fun j76_contactFormRecreatedByTheSystem() {
        openContactEdit()
        // Recreates the newest activity as the system would after a configuration change; the
        // returned instance is the new one, and the old views are gone.
        val edit = app.controllers.last().recreate().get() as EditConnectionActivity
        check(waitFor { edit.findViewById<View>(R.id.ll_loading).visibility == View.GONE })
        edit.findViewById<EditText>(R.id.tv_mobile).setText("09129876543")
        edit.findViewById<View>(R.id.btn_continue).performClick()
        // After sending, the screen switches itself to tab 1, where the request list lives.
        assertTrue(waitFor { edit.findViewById<TabLayout>(R.id.tab).selectedTabPosition == 1 })
        val list = edit.findViewById<RecyclerView>(R.id.rv_admin_messages)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) == 1 })
        assertEquals("09129876543", text(rows(list)[0], R.id.tv_phone))
    }

    private fun openContractSheet(): Pair<ContractsActivity, BottomSheetDialog> {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_contracts).performClick()
        val contracts = waitForActivity(ContractsActivity::class.java)
        val list = contracts.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // Three contracts are expected; the first row's show button opens the contract sheet that
        // `sheet()` returns.
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) == 3 })
        rows(list)[0].findViewById<View>(R.id.btn_show).performClick()
        return contracts to sheet()
    }

    @Test
    fun j77_signingAServiceContractWithTheCode() {
        val (_, sheet) = openContractSheet()
        // Ticking the checkbox is what allows the send button to request a code.
        sheet.findViewById<CheckBox>(R.id.chk)!!.performClick()
        sheet.findViewById<View>(R.id.btn_send)!!.performClick()
        assertTrue(waitFor { state.otp("0012345678") != null })
        sheet.findViewById<EditText>(R.id.edt_otp)!!.setText(state.otp("0012345678"))
        sheet.findViewById<View>(R.id.btn_accept_agreement)!!.performClick()
        assertTrue(waitFor { !sheet.isShowing })
        // An accepted contract is recorded by adding service id 1 to the customer's
        // acceptedServices array.
        assertTrue(state.customer("0012345678").data.getAsJsonArray("acceptedServices").contains(com.google.gson.JsonPrimitive(1)))
    }

    @Test
    fun j77_sendingTheCodeBeforeTickingTheContractShowsItsMessage() {
        val (_, sheet) = openContractSheet()
        // Enables the button directly, without ticking the box, so the tap reaches the app's own
        // check instead of being ignored.
        sheet.findViewById<View>(R.id.btn_send)!!.isEnabled = true
        sheet.findViewById<View>(R.id.btn_send)!!.performClick()
        val snacks = sheet.findViewById<RecyclerView>(R.id.rv_snack)!!
        assertTrue(waitFor { (snacks.adapter?.itemCount ?: 0) > 0 })
        // The snack rows are nested layouts, so every TextView under each row is gathered to find
        // the message.
        assertTrue(rows(snacks).any { v -> (v as? android.view.ViewGroup)?.let { g -> allTexts(g).contains("ابتدا تیک تایید قرارداد را بزنید") } == true })
        // The backend holds no code for the customer, which shows no OTP was requested.
        assertEquals(null, state.otp("0012345678"))
    }

    /**
     * Collects TextView texts depth-first in child order; views that are neither TextViews nor
     * groups add nothing.
     */
    private fun allTexts(g: android.view.ViewGroup): List<String> = (0 until g.childCount).flatMap { i ->
        when (val c = g.getChildAt(i)) {
            is TextView -> listOf(c.text.toString())
            is android.view.ViewGroup -> allTexts(c)
            else -> emptyList()
        }
    }

    @Test
    fun j78_theContractPdfIsFetchedAndShown() {
        val (_, sheet) = openContractSheet()
        sheet.findViewById<View>(R.id.ll_show_agreement)!!.performClick()
        val pdf = waitForActivity(PDFActivity::class.java)
        assertTrue(waitFor { pdf.findViewById<View>(R.id.ll_loading).visibility == View.GONE })
        // Takes the newest cached file whose name starts with temp_pdf, which is the download the
        // PDF screen just made.
        val file = pdf.cacheDir.listFiles()!!.filter { it.name.startsWith("temp_pdf") }.maxByOrNull { it.lastModified() }
        assertNotNull(file)
        // ISO-8859-1 maps each byte to exactly one character, so the binary PDF reads without
        // decoding errors and its header and text can be matched.
        val body = file!!.readText(Charsets.ISO_8859_1)
        assertTrue(body.startsWith("%PDF-1.4"))
        assertTrue(body.contains("Service contract 1"))
    }

    @Test
    fun j79_blogAndLearningLinksOpenTheBrowser() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.ll_blog).performClick()
        // nextStartedActivity removes and returns intents in start order, so the second call below
        // gets the learning link's intent.
        val blog = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, blog.action)
        assertEquals("https://club.app.example/", blog.dataString)
        profile.findViewById<View>(R.id.ll_learn).performClick()
        assertEquals("https://club.app.example/post/644d3b751051fcb6ad70ec8d", shadowOf(profile).nextStartedActivity.dataString)
    }
}
