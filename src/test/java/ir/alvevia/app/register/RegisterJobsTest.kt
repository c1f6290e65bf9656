/*
 * Robolectric tests that drive the app's sign-up, password reset and registration wizard through
 * its real screens, then check both the views and what BackendStandIn's state has stored. Small
 * helpers stack on one another: text and click type into and tap views by id, captcha waits for a
 * fresh captcha picture and types the value the state reports, and step waits for a given wizard
 * fragment to be resumed. signUp feeds into setPassword, which reaches the wizard as a new
 * customer. wizardAt instead sets registerStatus on the existing customer 0034567891 before
 * logging in, so a test can start at any step. The two document tests share the companion's picked
 * file with the nested Gallery provider, and picked must be set before Gallery is queried.
 */
package ir.alvevia.app.register

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.login.ContractsRegisterFragment
import ir.alvevia.app.ui.views.login.DocumentsRegisterFragment
import ir.alvevia.app.ui.views.login.EditConnectionRegisterActivity
import ir.alvevia.app.ui.views.login.ForgetPasswordActivity
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.ui.views.login.OnlineQuizRegisterFragment
import ir.alvevia.app.ui.views.login.ProfileDataRegisterFragment
import ir.alvevia.app.ui.views.login.RegisterActivity
import ir.alvevia.app.ui.views.login.RegisterStepsActivity
import ir.alvevia.app.ui.views.login.SejamFragment
import ir.alvevia.app.ui.views.login.SetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.BackendState
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegisterJobsTest {
    /**
     * One AppDriver per test instance. JUnit makes a new instance for each test method, so tests
     * share no driver.
     */
    private val app = AppDriver()
    /**
     * A getter, so BackendStandIn.state() is called again on every use instead of being captured
     * once when the test object is built.
     */
    private val state get() = BackendStandIn.state()

    /**
     * Runs the paused main looper forward by ms of simulated time, so delayed posts such as a
     * screen's timed close can run without real waiting.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Sets the text directly on the EditText. No key events are sent.
     */
    private fun text(root: View, id: Int, value: String) = root.findViewById<EditText>(id).setText(value)

    /**
     * Idling after the tap lets the work posted by the click handler run before the test reads the
     * screen.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        app.idle()
    }

    /** The texts of the snack rows of the list under [root] (laid out so its rows are bound). */
    private fun snacks(root: View): List<String> {
        // Both snackbar text ids are tried on every row, and mapNotNull drops rows that lack one.
        // A row can therefore add zero, one or two strings before empty ones are removed.
        val rv = root.findViewById<RecyclerView>(R.id.rv_snack)
        // The list is laid out by hand at 1080 pixels wide and at most 1920 high. Without a
        // measure and layout pass, a RecyclerView under Robolectric may have no bound children,
        // and childCount would be 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).flatMap { i ->
            listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { rv.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
        }.filter { it.isNotEmpty() }
    }

    /**
     * The assertion message lists the snacks on screen at the moment of failure. A substring match
     * is enough, so longer server messages that contain message still pass.
     */
    private fun waitSnack(root: View, message: String) =
        assertTrue("snack $message; shown ${snacks(root)}", app.waitFor { snacks(root).any { s -> s.contains(message) } })

    /** Types the captcha the screen shows (once its picture, other than [old], has arrived). */
    private fun captcha(root: View, old: android.graphics.drawable.Drawable? = null) {
        // The old argument is compared by identity (!==), not by content. A screen that swaps in a
        // new Drawable therefore counts as a refreshed captcha even if the picture looks the same.
        val img = root.findViewById<android.widget.ImageView>(R.id.img_captcha)
        assertTrue("captcha shown", app.waitFor { img.drawable != null && img.drawable !== old })
        // The value comes from the backend state, not from the image, so the test never has to
        // read the picture.
        text(root, R.id.edt_captcha, state.captcha().toString())
    }

    /**
     * Used to remember the current captcha Drawable, so a later captcha(root, old) call can wait
     * for a different one.
     */
    private fun shown(root: View) = root.findViewById<android.widget.ImageView>(R.id.img_captcha).drawable

    /**
     * Reified so the `is T` checks work at runtime. The wait needs a fragment of type T that is
     * resumed, but the value returned is the first T in the list, which may be a different
     * instance if two exist.
     */
    private inline fun <reified T> step(): T {
        assertTrue("step ${T::class.simpleName}; fragments ${app.supportFragments()}",
            app.waitFor { app.supportFragments().any { it is T && it.isResumed } })
        return app.supportFragments().first { it is T } as T
    }

    /** J06: LoginActivity -> tv_register -> RegisterActivity, filled and sent; returns the set-password screen. */
    private fun signUp(nationalId: String = "0045678912", mobile: String = "09171234567"): SetPasswordActivity {
        // Both the national id and the mobile have defaults. The national id default is the one
        // that setPassword and the OTP lookups assume.
        app.launch()
        val login = app.waitForActivity(LoginActivity::class.java)
        click(login.window.decorView, R.id.tv_register)
        val register = app.waitForActivity(RegisterActivity::class.java)
        // Fields are filled only after tv_branch shows text, which is the sign the register screen
        // has finished loading.
        app.waitFor { register.findViewById<TextView>(R.id.tv_branch).text.isNotEmpty() }
        text(register.window.decorView, R.id.edt_national, nationalId)
        text(register.window.decorView, R.id.edt_phone, mobile)
        captcha(register.window.decorView)
        click(register.window.decorView, R.id.btn_continue)
        // Per j06, the set-password screen is opened with the typed id and phone as its "id" and
        // "phone" extras.
        return app.waitForActivity(SetPasswordActivity::class.java)
    }

    /** J07: the code the stand-in sent; returns the wizard. */
    private fun setPassword(screen: SetPasswordActivity, nationalId: String = "0045678912"): RegisterStepsActivity {
        // The password and its repeat are the same, so the screen passes this check and the
        // outcome depends only on the code.
        val root = screen.window.decorView
        text(root, R.id.edt_password, "Ss123456!")
        text(root, R.id.edt_password_repeat, "Ss123456!")
        // Reads the OTP that the backend state holds for nationalId. If the caller passed a
        // different id to signUp, this code would not match.
        text(root, R.id.edt_code, state.otp(nationalId))
        click(root, R.id.btn_continue)
        return app.waitForActivity(RegisterStepsActivity::class.java)
    }

    /** Logs in as the customer in the middle of the wizard (at [status]) and opens the wizard as Home's banner does. */
    private fun wizardAt(status: Int, fromHome: Boolean = false): RegisterStepsActivity {
        // Writes the wizard step into the seeded customer's data before logging in, so the app
        // reads it on load. Examples from the tests: 0 opens ProfileDataRegisterFragment, 1
        // DocumentsRegisterFragment, 3 ContractsRegisterFragment, 4 OnlineQuizRegisterFragment,
        // and 6 the finished screen.
        state.customer("0034567891").data.addProperty("registerStatus", status)
        app.login("0034567891", "Cc123456!")
        app.waitForActivity(HomeActivity::class.java)
        // The wizard is started from whatever activity is current, with the optional "fromHome"
        // extra. j18 shows that this extra makes the finish button return to HomeActivity.
        val intent = Intent(app.current, RegisterStepsActivity::class.java)
        if (fromHome) intent.putExtra("fromHome", true)
        app.current.startActivity(intent)
        return app.waitForActivity(RegisterStepsActivity::class.java)
    }

    /**
     * Reads registerStatus back as an Int. This throws if the field is missing or is not a number.
     */
    private fun status(nationalId: String = "0034567891") = state.customer(nationalId).data.get("registerStatus").asInt

    @Test
    fun j06_signUpRequestSendsTheCodeAndOpensSetPassword() {
        val screen = signUp()
        assertEquals("0045678912", screen.intent.getStringExtra("id"))
        assertEquals("09171234567", screen.intent.getStringExtra("phone"))
        // Checks only that some OTP was issued for the new id, not its value.
        assertTrue(state.otp("0045678912") != null)
    }

    @Test
    fun j06_emptyNationalIdShowsItsMessage() {
        app.launch()
        click(app.waitForActivity(LoginActivity::class.java).window.decorView, R.id.tv_register)
        val register = app.waitForActivity(RegisterActivity::class.java)
        // Nothing is typed before the tap, so the national-id check is the first one to fail.
        click(register.window.decorView, R.id.btn_continue)
        waitSnack(register.window.decorView, "کد ملی را وارد کنید")
        // The screen must not move on after the refusal.
        assertTrue(app.current is RegisterActivity)
    }

    @Test
    fun j07_wrongCodeShowsTheServersErrorThenTheCodeOpensTheWizardAtSejam() {
        val screen = signUp()
        val root = screen.window.decorView
        text(root, R.id.edt_password, "Ss123456!")
        text(root, R.id.edt_password_repeat, "Ss123456!")
        // A fixed wrong code. The snack that follows carries the server's message, and setPassword
        // then retries on the same screen with the real code.
        text(root, R.id.edt_code, "000000")
        click(root, R.id.btn_continue)
        waitSnack(root, "کد تایید اشتباه است")
        setPassword(screen)
        step<SejamFragment>()
        // Checks the stored password against the form in which BackendState receives a password,
        // not against the plain text.
        assertTrue(state.passwordMatches(state.customer("0045678912"), BackendState.sentFormOfPassword("Ss123456!")))
    }

    @Test
    fun j08_forgotPasswordInTwoStepsThenTheNewPasswordLogsIn() {
        app.launch()
        click(app.waitForActivity(LoginActivity::class.java).window.decorView, R.id.tv_forget_pass)
        val forget = app.waitForActivity(ForgetPasswordActivity::class.java)
        val root = forget.window.decorView
        text(root, R.id.edt_username, "0012345678")
        captcha(root)
        // Remembered so the next captcha call waits for the picture that replaces it after the
        // first request.
        val first = shown(root)
        click(root, R.id.btn_login)
        // The code, new password and repeat fields appear only after the first step succeeds. The
        // visibility of ll_code marks that the screen moved on.
        assertTrue(app.waitFor { root.findViewById<View>(R.id.ll_code).visibility == View.VISIBLE })
        // a wrong code is refused: the screen stays with a new captcha
        text(root, R.id.edt_code, "000000")
        text(root, R.id.edt_password, "Nn123456!")
        text(root, R.id.edt_password_repeat, "Nn123456!")
        captcha(root, first)
        val second = shown(root)
        click(root, R.id.btn_change_password)
        // Waiting for a third captcha picture, different from second, is the sign the wrong code
        // was handled. The activity must still be open at that point.
        captcha(root, second)
        assertFalse(forget.isFinishing)
        text(root, R.id.edt_code, state.otp("0012345678"))
        click(root, R.id.btn_change_password)
        // The right code makes the screen finish itself, and logging in with the new password then
        // proves the change was stored.
        assertTrue(app.waitFor { forget.isFinishing })
        app.login("0012345678", "Nn123456!")
        app.waitForActivity(HomeActivity::class.java)
    }

    @Test
    fun j10_wizardResumesAtTheCustomersStep() {
        wizardAt(1)
        step<DocumentsRegisterFragment>()
        // The wizard's title follows the current step. Here it is the title of the documents step.
        assertEquals("بارگزاری مدارک", app.current.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun j11_sejamConfirmationFillsTheIdentityStep() {
        // A brand-new customer goes through sign-up and setPassword, which opens the wizard at
        // SejamFragment, as j07 shows.
        val wizard = setPassword(signUp())
        val root = step<SejamFragment>().requireView()
        captcha(root)
        val first = shown(root)
        click(root, R.id.btn_continue)
        // The first continue only asks for a code. ll_code becoming visible shows that the second
        // phase has started.
        assertTrue(app.waitFor { root.findViewById<View>(R.id.ll_code).visibility == View.VISIBLE })
        text(root, R.id.edt_code, state.otp("0045678912"))
        // A new captcha arrives after the first request, so the old one would no longer be
        // accepted.
        captcha(root, first)
        click(root, R.id.btn_continue)
        val profile = step<ProfileDataRegisterFragment>().requireView()
        // The identity step shows the name that the Sejam confirmation filled in for this
        // customer. The text is compared exactly.
        assertTrue(app.waitFor { profile.findViewById<TextView>(R.id.tv_name).text.toString() == "سارا" })
        assertEquals("موسوی", profile.findViewById<TextView>(R.id.tv_family).text.toString())
        assertEquals("اطلاعات هویتی", wizard.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** The rows of a list, all laid out (so each is bound). */
    private fun rows(root: View, id: Int): List<View> {
        val rv = root.findViewById<RecyclerView>(id)
        // An UNSPECIFIED height lets the list grow to fit every row, so every item gets bound. The
        // snack helper's 1920 cap could leave rows out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun j12_j13_identityReviewThenContactsWithTheirEditScreen() {
        // Status 0 starts the seeded customer at the identity step, and the contacts step is
        // reached through btn_next.
        wizardAt(0)
        val profile = step<ProfileDataRegisterFragment>().requireView()
        assertTrue(app.waitFor { profile.findViewById<TextView>(R.id.tv_name).text.toString() == "رضا" })
        assertEquals("0034567891", profile.findViewById<TextView>(R.id.tv_national).text.toString())
        click(profile, R.id.btn_next)
        val contacts = step<ir.alvevia.app.ui.views.login.ConnectionsRegisterFragment>().requireView()
        assertTrue(app.waitFor { contacts.findViewById<TextView>(R.id.tv_mobile).text.toString() == "09131234567" })
        assertEquals("1415913411", contacts.findViewById<TextView>(R.id.tv_postal_code).text.toString())
        click(contacts, R.id.extended_fab_edit)
        val edit = app.waitForActivity(EditConnectionRegisterActivity::class.java)
        // The edit activity is expected to hold exactly one fragment; single() fails otherwise.
        val form = edit.supportFragmentManager.fragments.single().requireView()
        assertTrue(app.waitFor { form.findViewById<TextView>(R.id.tv_mobile).text.toString() == "09131234567" })
        // tv_mobile is filled with setText through the EditText cast in text(), so this id must be
        // an EditText in the form layout.
        text(form, R.id.tv_mobile, "09137654321")
        text(form, R.id.tv_home_phone, "03132221100")
        click(form, R.id.btn_continue)
        waitSnack(edit.window.decorView, "درخواست ویرایش با موفقیت ثبت شد")
        val saved = state.customer("0034567891").data
        assertEquals("09137654321", saved.get("mobile").asString)
        assertEquals("03132221100", saved.get("phone").asString)
        // Email was not edited, so the stored value must keep the seeded address. The edit must
        // not blank out fields it did not touch.
        assertEquals("reza.karimi@mail.example", saved.get("email").asString)
        // The screen closes only after a delay. Advancing the clock by 1000 ms is enough for it to
        // finish.
        later(1000)
        assertTrue(edit.isFinishing)
    }

    /** J12 after a rotation: the re-created wizard opens again at the customer's step, and its next button goes on. */
    @Test
    fun j12_wizardRecreatedByTheSystemGoesOn() {
        wizardAt(0)
        step<ProfileDataRegisterFragment>()
        // Recreates the last activity controller, as a rotation would, while the wizard is on its
        // identity step.
        app.controllers.last().recreate()
        // The wait keeps calling step() because the re-created activity has a new fragment
        // instance. The `?.` calls allow for a fragment whose view is not yet created.
        assertTrue(app.waitFor { step<ProfileDataRegisterFragment>().view?.findViewById<TextView>(R.id.tv_name)?.text.toString() == "رضا" })
        // A condition that never holds makes the wait use its full 1000 ms budget before the next
        // button is tapped.
        app.waitFor(1000) { false } // the re-created wizard's own loads are done
        click(step<ProfileDataRegisterFragment>().requireView(), R.id.btn_next)
        step<ir.alvevia.app.ui.views.login.ConnectionsRegisterFragment>()
    }

    /** J13 with the contacts' edit screen re-created by the system: it keeps its register form, sends it, says so and closes. */
    @Test
    fun j13_contactsEditRecreatedByTheSystem() {
        wizardAt(0)
        click(step<ProfileDataRegisterFragment>().requireView(), R.id.btn_next)
        click(step<ir.alvevia.app.ui.views.login.ConnectionsRegisterFragment>().requireView(), R.id.extended_fab_edit)
        app.waitForActivity(EditConnectionRegisterActivity::class.java)
        // recreate() returns the same controller, and get() gives the new activity instance that
        // replaced the old one.
        val edit = app.controllers.last().recreate().get() as EditConnectionRegisterActivity
        val form = edit.supportFragmentManager.fragments.single().requireView()
        // The recreated form must load the current mobile again before the home phone is edited.
        assertTrue(app.waitFor { form.findViewById<TextView>(R.id.tv_mobile).text.toString() == "09131234567" })
        text(form, R.id.tv_home_phone, "03132221100")
        click(form, R.id.btn_continue)
        waitSnack(edit.window.decorView, "درخواست ویرایش با موفقیت ثبت شد")
        assertEquals("03132221100", state.customer("0034567891").data.get("phone").asString)
        later(1000)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun j14_bankAccountsInTheWizard() {
        wizardAt(0)
        click(step<ProfileDataRegisterFragment>().requireView(), R.id.btn_next)
        click(step<ir.alvevia.app.ui.views.login.ConnectionsRegisterFragment>().requireView(), R.id.btn_next)
        val banks = step<ir.alvevia.app.ui.views.login.AccountListRegisterFragment>().requireView()
        // Three rows are expected before any action: the pending request and the two approved
        // accounts.
        assertTrue(app.waitFor { rows(banks, R.id.rv_admin_messages).size == 3 })
        // Shown newest first: the pending request, then the two approved accounts.
        click(rows(banks, R.id.rv_admin_messages)[1], R.id.tv_set_default)
        waitSnack(banks, "عملیات با موفقیت انجام شد")
        val accounts = state.customer("0034567891").data.getAsJsonArray("bankAccounts")
        assertTrue(accounts.first { it.asJsonObject.get("id").asInt == 302 }.asJsonObject.get("isDefault").asBoolean)
        // Index 0 is the pending request. Cancelling it leaves two rows, 3 - 1 = 2.
        click(rows(banks, R.id.rv_admin_messages)[0], R.id.tv_cancel)
        assertTrue(app.waitFor { rows(banks, R.id.rv_admin_messages).size == 2 })
        click(banks, R.id.btn_next)
        step<DocumentsRegisterFragment>()
    }

    @Test
    fun j16_acceptContractsWithTheCode() {
        wizardAt(3)
        val contracts = step<ContractsRegisterFragment>().requireView()
        // Both contracts must be listed before the send button is used. The first row's tv_name is
        // then checked against the expected title.
        assertTrue(app.waitFor { rows(contracts, R.id.rv_admin_messages).size == 2 })
        assertEquals("قرارداد معاملات برخط اوراق بهادار",
            rows(contracts, R.id.rv_admin_messages)[0].findViewById<TextView>(R.id.tv_name).text.toString())
        click(contracts, R.id.btn_send)
        waitSnack(contracts, "کد برای شما پیامک شد")
        // "1111" is used as a known wrong code to reach the error snack before the real OTP is
        // typed.
        text(contracts, R.id.edt_otp, "1111")
        click(contracts, R.id.btn_next)
        waitSnack(contracts, "کد تایید اشتباه است")
        text(contracts, R.id.edt_otp, state.otp("0034567891"))
        click(contracts, R.id.btn_next)
        step<OnlineQuizRegisterFragment>()
        // Accepting the contracts moves registerStatus from 3 to 4, the quiz step.
        assertEquals(4, status())
    }

    /** Answers every question of the quiz screen: right ones [right] times, then wrong. */
    private fun answer(quiz: View, right: Int) {
        // The expected questions come from the seed's onlineQuiz array. Rows are matched to
        // questions by their text, so the order on screen does not matter.
        val questions = state.seed.getAsJsonArray("onlineQuiz").map { it.asJsonObject }
        assertTrue(app.waitFor { rows(quiz, R.id.rv_admin_messages).size == questions.size })
        rows(quiz, R.id.rv_admin_messages).forEachIndexed { i, row ->
            val q = questions.first { it.get("question").asString == row.findViewById<TextView>(R.id.tv_name).text.toString() }
            val correct = q.get("answer").asInt
            // Rows before index right get the correct option, and later rows get correct % 4 + 1.
            // That is a different option in 1..4: for example 4 gives 1, and 2 gives 3.
            val pick = if (i < right) correct else correct % 4 + 1
            // Options are 1-based, so pick - 1 chooses among the four radio buttons.
            row.findViewById<RadioButton>(listOf(R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four)[pick - 1]).performClick()
        }
    }

    @Test
    fun j17_quizBelowThePassMarkRepeatsAPassCompletesTheWizard() {
        val wizard = wizardAt(4)
        val quiz = step<OnlineQuizRegisterFragment>().requireView()
        // Six right answers fall below the pass mark. The snack and the unchanged status 4 below
        // confirm this.
        answer(quiz, 6)
        click(quiz, R.id.btn_next)
        waitSnack(quiz, "نمره دریافتی شما کمتر از حدنصاب")
        // Moves the clock 2100 ms forward so the delayed reload of the questions runs.
        later(2100)
        waitSnack(quiz, "سوالات بروزرسانی شد")
        assertEquals(4, status())
        // Eight right answers pass, and registerStatus then moves from 4 to 6.
        answer(quiz, 8)
        click(quiz, R.id.btn_next)
        assertTrue(app.waitFor { wizard.findViewById<View>(R.id.btn_finish).visibility == View.VISIBLE })
        assertEquals("مراحل ثبت نام تکمیل شد", wizard.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(6, status())
    }

    @Test
    fun j18_completedWizardFinishesToHome() {
        // Status 6 with "fromHome" shows the screen that waits for approval and its finish button.
        val wizard = wizardAt(6, fromHome = true)
        assertTrue(app.waitFor { wizard.findViewById<View>(R.id.btn_finish).visibility == View.VISIBLE })
        assertEquals("در انتظار تایید مدیر سیستم", wizard.findViewById<TextView>(R.id.tv_title).text.toString())
        click(wizard.window.decorView, R.id.btn_finish)
        val home = app.waitForActivity(HomeActivity::class.java)
        // Finishing from the wizard opens HomeActivity with the boolean extra "check" set to true,
        // and closes the wizard.
        assertTrue(home.intent.getBooleanExtra("check", false))
        assertTrue(wizard.isFinishing)
    }

    @Test
    fun j15_uploadedDocumentShownAndDeleted() {
        // A document uploaded before (as the upload endpoint keeps it): the national card's front.
        val bytes = java.io.ByteArrayOutputStream()
        // A blank 8x8 image is PNG-encoded and then Base64-encoded, the form in which the
        // attachments store keeps file data.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytes)
        val png = java.util.Base64.getEncoder().encodeToString(bytes.toByteArray())
        state.seed.add("attachments", com.google.gson.JsonObject().apply {
            add("a1", com.google.gson.JsonParser.parseString("""{"owner":"0034567891","code":1,"name":"front.png","data":"$png"}"""))
        })
        // documents maps code "1" to attachment id "a1". This ties the national card's front to
        // the attachment seeded above.
        state.customer("0034567891").data.add("documents", com.google.gson.JsonParser.parseString("""{"1":"a1"}"""))
        wizardAt(1)
        val docs = step<DocumentsRegisterFragment>().requireView()
        assertTrue(app.waitFor { docs.findViewById<View>(R.id.img_delete_nationalid_front).visibility == View.VISIBLE })
        // The object is read before the delete, so the check after it looks at that same object
        // and needs key "1" to be gone from it.
        val documents = state.customer("0034567891").data.getAsJsonObject("documents")
        click(docs, R.id.img_delete_nationalid_front)
        waitSnack(docs, "حذف مدرک با موفقیت انجام شد")
        assertTrue(!documents.has("1"))
    }

    /** The phone's gallery: one picture, its file path in the DATA column. */
    class Gallery : android.content.ContentProvider() {
        /**
         * Returns true so the provider counts as created successfully.
         */
        override fun onCreate() = true
        /**
         * Every query, whatever the uri or projection, returns one row whose DATA column holds
         * picked's path. This throws if picked was not set first.
         */
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): android.database.Cursor =
            android.database.MatrixCursor(arrayOf(android.provider.MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(picked.absolutePath)) }
        override fun getType(uri: android.net.Uri) = "image/png"
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) = null
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY) // as SocialJobsTest j89: decodeFile of the picked file
    fun j15_pickedDocumentIsUploadedAndShown() {
        val wizard = wizardAt(1)
        val docs = step<DocumentsRegisterFragment>().requireView()
        // picked is set before the provider is registered and before any query can reach Gallery.
        picked = java.io.File(wizard.cacheDir, "front-1.png")
        java.io.FileOutputStream(picked).use { out ->
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.rgb(20, 120, 200)) }
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
        }
        // Registers Gallery under the MediaStore authority, so the app's lookup of the picked
        // content URI returns picked's file path.
        org.robolectric.Robolectric.setupContentProvider(Gallery::class.java, android.provider.MediaStore.AUTHORITY)
        // The phone has shared storage and the user has let the app manage its files.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(java.io.File(wizard.cacheDir, "sdcard").path)
        // MODE_ALLOWED for all-files access lets the tap open the picker.
        // pickingAPictureWithoutFileAccessOpensTheAccessSetting in SocialJobsTest covers the other
        // case.
        shadowOf(wizard.getSystemService(android.app.AppOpsManager::class.java)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            wizard.applicationInfo.uid, wizard.packageName, android.app.AppOpsManager.MODE_ALLOWED)
        click(docs, R.id.ll_nationalid_front)
        val pick = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Plays the result of the pick back to the wizard as though the gallery had returned item
        // 1. The app then reads the path from Gallery's cursor.
        shadowOf(wizard).receiveResult(pick, android.app.Activity.RESULT_OK,
            Intent().setData(android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")))
        app.idle()
        waitSnack(docs, "مدرک بارگزاری شد")
        assertTrue(app.waitFor { docs.findViewById<View>(R.id.img_delete_nationalid_front).visibility == View.VISIBLE })
        assertTrue(docs.findViewById<android.widget.ImageView>(R.id.img_nationalid_front).drawable != null)
        // The stored documents map must point code "1" at the new attachment. Its name and bytes
        // must match the picked file exactly.
        val id = state.customer("0034567891").data.getAsJsonObject("documents").get("1").asString
        val kept = state.seed.getAsJsonObject("attachments").getAsJsonObject(id)
        assertEquals("front-1.png", kept.get("name").asString)
        org.junit.Assert.assertArrayEquals(picked.readBytes(), java.util.Base64.getDecoder().decode(kept.get("data").asString))
    }

    companion object {
        /** The file the gallery hands back. */
        lateinit var picked: java.io.File
    }
}
