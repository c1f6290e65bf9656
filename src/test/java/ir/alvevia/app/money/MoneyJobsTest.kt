/*
 * Drives the home tab's money screens (withdraw, online and receipt deposit, freeze and unfreeze,
 * new bank account) under Robolectric, checking both what the screens show and what the backend
 * records for customer 0012345678. Each test signs in with AppDriver, taps a home tile and sets
 * form fields directly. It then asserts on snack messages, list rows and bottom sheets, and on the
 * JSON records in the backend state. The helpers share one waiting pattern: check polls a
 * condition through app.waitFor while moving the main looper on, page waits for a resumed fragment
 * in the current activity, and rows forces a RecyclerView to lay out so its children can be read.
 * The recreate tests rebuild the activity mid-flow and check the form still loads and submits.
 */
package ir.alvevia.app.money

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import ir.alvevia.app.ui.views.main_home.freeze.FreezeActivity
import ir.alvevia.app.ui.views.main_home.freeze.FreezeFragment
import ir.alvevia.app.ui.views.main_home.freeze.FreezeListFragment
import ir.alvevia.app.ui.views.main_home.newAccount.AccountListFragment
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountActivity
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountFragment
import ir.alvevia.app.ui.views.main_home.payment.PaymentActivity
import ir.alvevia.app.ui.views.main_home.payment.PaymentByReceiptFragment
import ir.alvevia.app.ui.views.main_home.payment.PaymentFragment
import ir.alvevia.app.ui.views.main_home.payment.PaymentListFragment
import ir.alvevia.app.ui.views.main_home.unFreeze.UnFreezeActivity
import ir.alvevia.app.ui.views.main_home.unFreeze.UnFreezeFragment
import ir.alvevia.app.ui.views.main_home.withdraw.RequestWithdrawFragment
import ir.alvevia.app.ui.views.main_home.withdraw.WithdrawActivity
import ir.alvevia.app.ui.views.main_home.withdraw.WithdrawListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.io.File
import java.time.Duration

/** The money tiles of the home tab (jobs J31-J35), from the launcher after a sign-in through the app. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {
    /**
     * JUnit 4 builds a fresh test instance per test method, so each test gets its own driver.
     */
    private val app = AppDriver()
    /**
     * A getter, so the backend state is fetched again on every access rather than captured once;
     * assertions made after a request read the state as it is then.
     */
    private val customer get() = BackendStandIn.state().customer("0012345678")

    // ---- helpers ----

    /** Waits as the app runs, moving the looper's clock on (the screens post delayed work). */
    private fun check(what: String, done: () -> Boolean) =
        assertTrue(what, app.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() })

    /** Signs in, then taps a tile of the home tab. */
    private fun <T : Activity> tile(id: Int, cls: Class<T>): T {
        // The cast throws ClassCastException if login hands back any other activity, which stops
        // the test before a tile is looked up.
        app.login() as HomeActivity
        // requireView below throws if the HomeFragment has no view yet, so this waits until the
        // fragment is resumed.
        check("home tab") { app.supportFragments().any { it is HomeFragment && it.isResumed } }
        // first throws NoSuchElementException if no HomeFragment is attached; the tile is found by
        // id in that fragment's view only.
        app.supportFragments().first { it is HomeFragment }.requireView().findViewById<View>(id).performClick()
        // Whatever activity the tile starts is awaited by class, and that instance is returned to
        // the test.
        return app.waitForActivity(cls)
    }

    /**
     * reified lets `it is T` check the real fragment type at run time. The manager is read once
     * from the current activity, and the first T in its list is returned after any T is seen
     * resumed.
     */
    private inline fun <reified T : Fragment> page(): T {
        val fm = (app.current as FragmentActivity).supportFragmentManager
        check("page ${T::class.simpleName}") { fm.fragments.any { it is T && it.isResumed } }
        return fm.fragments.filterIsInstance<T>().first()
    }

    /**
     * getTabAt returns null for an index past the last tab, and the !! then throws. app.idle lets
     * the pager move to the page before the caller reads it.
     */
    private fun selectTab(i: Int) {
        app.current.findViewById<TabLayout>(R.id.tab).getTabAt(i)!!.select()
        app.idle()
    }

    /**
     * Measuring and laying out at 1080 x 4000 px makes the RecyclerView bind its rows off screen.
     * Only laid-out children are counted, so rows below 4000 px are not returned.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Every row must hold a TextView with that id; a row without it makes .text throw.
     */
    private fun texts(rv: RecyclerView, id: Int = R.id.tv_name) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Matches by substring, not equality, so "سامان" finds a row reading "بانک سامان". It throws
     * NoSuchElementException when no row matches.
     */
    private fun row(rv: RecyclerView, text: String, id: Int = R.id.tv_name) =
        rows(rv).first { it.findViewById<TextView>(id).text.toString().contains(text) }

    /** The messages of the snack lists (rv_snack: the screen's and its pages') under [root]. */
    private fun snacks(root: View): List<String> = snackLists(root).flatMap { rows(it) }.flatMap { r ->
        listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { r.findViewById<TextView>(it)?.text?.toString() }
    }.filter { it.isNotEmpty() }

    /**
     * Walks the view tree depth first and collects every view with id rv_snack that is a
     * RecyclerView, in tree order. It does not search inside a match; leaves and views with other
     * ids add nothing.
     */
    private fun snackLists(v: View): List<RecyclerView> = when {
        // The id check and the type check must both hold, so a non-RecyclerView with this id is
        // treated as a leaf and skipped.
        v.id == R.id.rv_snack && v is RecyclerView -> listOf(v)
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { snackLists(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The message must equal a whole snack text. The failure text's "shown" list is built once,
     * before waiting starts, so it shows the snacks present at that moment, not at the timeout.
     */
    private fun snack(root: View, message: String) = check("snack $message; shown ${snacks(root)}") { message in snacks(root) }

    /**
     * The decor view covers the whole window, so snack searches from here reach the activity's
     * list and each page's list.
     */
    private fun screen() = app.current.window.decorView

    /**
     * Reads the current text; no waiting, so callers wrap it in check when the screen loads data.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * setText goes straight to the field with no key events and no idling; the value is read when
     * the next button is clicked.
     */
    private fun type(root: View, id: Int, value: String) = root.findViewById<EditText>(id).setText(value)

    /**
     * Idling after the click runs the work the click posted, such as opening a sheet, before the
     * next step looks for it.
     */
    private fun click(v: View) {
        v.performClick()
        app.idle()
    }

    private fun click(root: View, id: Int) = click(root.findViewById<View>(id))

    /**
     * The most recently created dialog. This serves both the bottom sheets and the date picker, so
     * it must be read right after the click that opened it.
     */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * A missing key gives an empty list, so "nothing recorded" and "key absent" read the same as
     * size 0.
     */
    private fun records(key: String): List<JsonObject> =
        customer.data.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    /**
     * Keeps any Unicode digit and maps it to 0-9, dropping separators and words. For example
     * "۵,۰۰۰,۰۰۰ ریال" becomes "5000000", so amounts shown in Persian digits can be compared with
     * plain numbers.
     */
    private fun digits(s: String) = s.filter { it.isDigit() }.map { Character.getNumericValue(it) }.joinToString("")

    /** Picks a holding in the freeze screen's symbol search. */
    private fun pickSymbol(form: View, symbol: String) {
        // Tapping the form's search field opens StockSearchFragment, which page then waits for.
        click(form, R.id.edt_search)
        val search = page<StockSearchFragment>().requireView()
        type(search, R.id.edt_search, symbol)
        // Waits until the results list holds exactly this one symbol, so the tap below cannot land
        // on another holding.
        check("search $symbol") { texts(search.findViewById(R.id.rv_search)) == listOf(symbol) }
        // The click target is the row's ll_parent, not the row itself.
        click(row(search.findViewById(R.id.rv_search), symbol).findViewById(R.id.ll_parent))
        // The form's tv_name showing the symbol confirms that the pick came back to the form.
        check("picked $symbol") { text(form, R.id.tv_name) == symbol }
    }

    /** The phone's gallery: the picture picked, its file path in the DATA column. */
    class Gallery : ContentProvider() {
        /**
         * Returning true marks the provider as ready for queries.
         */
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort, and always answers one row whose DATA
         * column is the path of image. image must be set before the first query, or the lateinit
         * read throws.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(image.absolutePath)) }
        /**
         * Every uri reports the JPEG type.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes are not supported: insert yields no uri.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        /**
         * Reports zero rows deleted for any request.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        /**
         * Reports zero rows updated for any request.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Gallery instances are built by Robolectric, not by the test, so the file they serve is kept
     * in this static slot.
     */
    companion object {
        /**
         * Set by the j33 receipt test before the provider is registered.
         */
        lateinit var image: File
    }

    // ---- jobs ----

    @Test
    fun j31_withdrawToABankAccountSeeItInTheHistoryAndCancelIt() {
        // The withdraw screen is reached through the ll_deposit tile.
        tile(R.id.ll_deposit, WithdrawActivity::class.java)
        val form = page<RequestWithdrawFragment>().requireView()
        // the default account and today's withdrawable remain, picked at once (its amount fills in)
        check("accounts and remains") { text(form, R.id.tv_gateway) == "بانک ملت - 5566778899" && text(form, R.id.edt_amount) == "250000000" }
        // Opens the bottom sheet of the customer's bank accounts.
        click(form, R.id.ll_gateway)
        // Choosing the row whose name contains the bank switches the form's account line to that
        // bank and its account number.
        click(row(sheet().findViewById(R.id.rv_gateway), "بانک سامان").findViewById(R.id.ll_parent))
        assertEquals("بانک سامان - 8490012345671", text(form, R.id.tv_gateway))

        // 5,000,000 is below the 250,000,000 remaining, so the request is accepted.
        type(form, R.id.edt_amount, "5000000")
        click(form, R.id.btn_continue)
        snack(screen(), "درخواست برداشت وجه ثبت شد")
        // the history tab follows with the request, which blocks its amount
        check("history tab") { app.current.findViewById<ViewPager>(R.id.view_pager_home).currentItem == 1 }
        // The history page is fetched after the pager has moved, so its view exists.
        val history = page<WithdrawListFragment>().requireView()
        val list = history.findViewById<RecyclerView>(R.id.rv_admin_messages)
        check("listed") { texts(list, R.id.tv_state) == listOf("ثبت شده") }
        // The amount cell is formatted; digits strips it back to 5000000.
        assertEquals("5000000", digits(texts(list, R.id.tv_amount).single()))
        assertEquals("8490012345671", texts(list, R.id.tv_bank_no).single())
        // The stored withdrawal points at account 202, the one chosen in the sheet.
        assertEquals(202, records("withdrawals").single().get("bankAccountId").asInt)
        // The blocked balance equals the requested amount while the request is open.
        assertEquals(5000000L, customer.data.get("blocked").asLong)

        // The only row's cancel button sends the cancellation.
        click(rows(list).single().findViewById(R.id.tv_cancel))
        snack(screen(), "درخواست برداشت وجه لغو شد")
        check("cancelled") { texts(list, R.id.tv_state) == listOf("لغو شده") }
        // A cancelled row hides its cancel button, so the same request cannot be cancelled twice.
        assertEquals(View.GONE, rows(list).single().findViewById<View>(R.id.tv_cancel).visibility)
        // Cancelling releases the block, returning it to 0.
        assertEquals(0L, customer.data.get("blocked").asLong)
    }

    @Test
    fun j31_theWithdrawScreenStillWorksAfterItIsRecreated() {
        // The form is awaited once before recreation so the rebuild happens on a loaded screen.
        tile(R.id.ll_deposit, WithdrawActivity::class.java)
        page<RequestWithdrawFragment>()
        // recreate on the last of app.controllers rebuilds the activity, so the form is looked up
        // again below rather than reused.
        app.controllers.last().recreate()
        val form = page<RequestWithdrawFragment>().requireView()
        // After the rebuild the default account and remaining amount must load again.
        check("accounts and remains") { text(form, R.id.tv_gateway) == "بانک ملت - 5566778899" && text(form, R.id.edt_amount) == "250000000" }
        type(form, R.id.edt_amount, "5000000")
        click(form, R.id.btn_continue)
        snack(screen(), "درخواست برداشت وجه ثبت شد")
        check("history tab") { app.current.findViewById<ViewPager>(R.id.view_pager_home).currentItem == 1 }
        val list = page<WithdrawListFragment>().requireView().findViewById<RecyclerView>(R.id.rv_admin_messages)
        check("listed") { texts(list, R.id.tv_state) == listOf("ثبت شده") }
        click(rows(list).single().findViewById(R.id.tv_cancel))
        snack(screen(), "درخواست برداشت وجه لغو شد")
    }

    @Test
    fun j31_aWithdrawalOverTheBalanceIsRefused() {
        // Same entry as the first withdraw test, but the amount goes over the limit.
        tile(R.id.ll_deposit, WithdrawActivity::class.java)
        val form = page<RequestWithdrawFragment>().requireView()
        check("remains") { text(form, R.id.edt_amount) == "250000000" }
        // 250,000,001 is one more than the 250,000,000 shown as remaining, the smallest amount
        // that is refused.
        type(form, R.id.edt_amount, "250000001")
        click(form, R.id.btn_continue)
        snack(screen(), "مبلغ درخواستی بیش از مانده قابل برداشت است")
        // The refusal happens before any request is stored.
        assertEquals(0, records("withdrawals").size)
        // an empty amount sends nothing
        type(form, R.id.edt_amount, "")
        click(form, R.id.btn_continue)
        // The button staying visible and no record being added are the only checks that nothing
        // was sent.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.btn_continue).visibility)
        assertEquals(0, records("withdrawals").size)
    }

    @Test
    fun j32_anOnlineDepositOpensTheGatewayAndItsReturnShowsTheResult() {
        // The activity is kept to show later that the gateway's return opens a new instance.
        val payment = tile(R.id.ll_payment, PaymentActivity::class.java)
        val form = page<PaymentFragment>().requireView()
        // The buying power is compared through digits, so separators and number script do not
        // matter.
        check("gateway and buying power") {
            text(form, R.id.tv_gateway) == "درگاه پرداخت بانک ملت" && digits(text(form, R.id.tv_purchase_power)) == "250000000"
        }
        // Submitting with no amount is refused on the form itself.
        click(form, R.id.btn_continue)
        snack(form, "مبلغ را وارد کنید")

        click(form, R.id.ll_gateway)
        // Picks the gateway whose row contains "سامان"; the stored payment below records it as
        // gateway 2.
        click(row(sheet().findViewById(R.id.rv_gateway), "سامان").findViewById(R.id.ll_parent))
        type(form, R.id.edt_amount, "1000000")
        // A plain performClick with no app.idle, so the polling loop below sees the browser intent
        // first.
        form.findViewById<View>(R.id.btn_continue).performClick()
        // the gateway's page opens in the browser (read before the driver follows started activities)
        var opened: Intent? = null
        // Polls for up to 10 s of wall-clock time, moving the looper 20 ms a round.
        // nextStartedActivity takes each started intent off the queue, so intents that are not
        // ACTION_VIEW are dropped. If none arrives, opened stays null and the !! below fails.
        val end = System.currentTimeMillis() + 10000
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            Thread.sleep(20)
        }
        // Exactly one online payment must be stored, with the typed amount and the chosen gateway.
        val paid = records("onlinePayments").single()
        assertEquals(1000000L, paid.get("amount").asLong)
        assertEquals(2, paid.get("gateway").asInt)
        // The browser opens the backend's pay page for that payment's token.
        assertEquals("/gateway/pay/" + paid.get("token").asString, opened!!.data!!.path)
        // The page's port matches the backend.url system property, so the link targets the same
        // backend.
        assertEquals(Uri.parse(System.getProperty("backend.url")).port, opened.data!!.port)

        // the gateway sends the customer back through the app's link
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("alvevia://payment?paymentstate=0&traceno=784512"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(back, 0)!!.activityInfo
        // The class is set explicitly so the driver opens exactly the activity that resolved.
        app.open(back.setClassName(target.packageName, target.name))
        app.idle()
        // The return is handled by a new PaymentActivity instance, not the one that started the
        // payment.
        assertTrue(app.current is PaymentActivity && app.current !== payment)
        // The result sheet turns paymentstate=0 into the success message and shows traceno 784512
        // as the tracking code.
        assertEquals("پرداخت با موفقیت انجام شد", sheet().findViewById<TextView>(R.id.txt_message).text.toString())
        assertEquals("کد پیگیری 784512", sheet().findViewById<TextView>(R.id.txt_message_desc).text.toString())
    }

    @Test
    fun j32_payingForAChildNeedsTheChildChosen() {
        tile(R.id.ll_payment, PaymentActivity::class.java)
        val form = page<PaymentFragment>().requireView()
        // Waits until the pay-for-others section is visible before switching to another person.
        check("children") { form.findViewById<View>(R.id.ll_pay_for_others).visibility == View.VISIBLE }
        click(form, R.id.tv_other)
        type(form, R.id.edt_amount, "2000000")
        click(form, R.id.btn_continue)
        // With "other" chosen but no child picked, the request is refused.
        snack(form, "انتخاب شخص الزامیست")
        click(form, R.id.ll_other)
        // The children sheet loads its names; the test waits for the one it picks.
        check("children listed") { texts(sheet().findViewById(R.id.rv_gateway)).any { it.contains("سارا رضایی") } }
        click(row(sheet().findViewById(R.id.rv_gateway), "سارا رضایی").findViewById(R.id.ll_parent))
        click(form, R.id.btn_continue)
        check("kept for the child") { records("onlinePayments").size == 1 }
        // The stored payment carries the chosen child's code.
        assertEquals("0023456781", records("onlinePayments").single().get("childPamCode").asString)
        // Switching back to "me" after the payment is stored.
        click(form, R.id.tv_me)
    }

    @Test
    fun j33_aDepositByReceiptWithItsPictureThenItsHistoryAndDeletingIt() {
        val payment = tile(R.id.ll_payment, PaymentActivity::class.java)
        // Tab 1 is the deposit-by-receipt page.
        selectTab(1)
        val fragment = page<PaymentByReceiptFragment>()
        val form = fragment.requireView()
        // The deposit account is read from the backend; the check waits until it appears.
        check("deposit accounts") { text(form, R.id.tv_gateway) == "بانک ملت - 1122334455" }
        // every missing field tells its message
        click(form, R.id.btn_continue)
        // One empty submit raises all five messages. Each is awaited in turn by membership, so
        // their order is not asserted.
        for (m in listOf("مبلغ را وارد کنید", "شماره فیش را وارد کنید", "تاریخ را انتخاب کنید", "شماره تلفن را وارد کنید", "تصویر فیش را بارگزاری کنید"))
            snack(screen(), m)

        type(form, R.id.edt_amount, "2500000")
        type(form, R.id.edt_receipt_no, "778899")
        type(form, R.id.edt_phone, "09121234567")
        click(form, R.id.edt_date)
        // Accepts the date picker with its preset date; the cast throws if the latest dialog is
        // not an AlertDialog.
        click((sheet() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // the picture picked from the gallery comes back to the screen's result handler
        image = File(RuntimeEnvironment.getApplication().cacheDir, "receipt.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Registering under MediaStore.AUTHORITY sends the app's gallery queries to Gallery, which
        // answers with the file above.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Gallery ignores the id, so 41 only has to form a valid image uri.
        val picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41")
        // Starts the fragment's own picker launcher, so the result below is routed to its
        // callback.
        fragment.someActivityResultLauncher.launch(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        val pick = shadowOf(payment).nextStartedActivityForResult
        // Delivers RESULT_OK with the picked uri to the activity, which passes it to the waiting
        // launcher.
        shadowOf(payment).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The delete icon appearing is the sign that the picture is attached.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.img_delete).visibility)

        click(form, R.id.btn_continue)
        snack(screen(), "درخواست شما ثبت شد")
        val receipt = records("moneyReceipts").single()
        assertEquals("778899", receipt.get("receiptNumber").asString)
        // The receipt is stored against deposit account 11, the default shown on the form.
        assertEquals(11, receipt.get("toBankDepositId").asInt)
        // The stored attachment's base64 data decodes to the 2048 bytes written to the file.
        assertEquals(2048, java.util.Base64.getDecoder().decode(
            BackendStandIn.state().seed.getAsJsonObject("attachments").getAsJsonObject(receipt.get("attachmentId").asString).get("data").asString).size)

        // the history tab follows with the receipt, which may be deleted while it waits for the broker
        val history = page<PaymentListFragment>().requireView()
        // The history page is fetched after submitting, once the pager has moved to it.
        val list = history.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // A new receipt shows as waiting for approval, which is the state in which it can still be
        // deleted.
        check("listed") { texts(list, R.id.tv_state) == listOf("در انتظار تایید") }
        // The amount shown, stripped to digits, is the 2,500,000 typed.
        assertEquals("2500000", digits(texts(list, R.id.tv_amount).single()))
        // The single row's cancel button deletes the receipt.
        click(rows(list).single().findViewById(R.id.tv_cancel))
        snack(history, "فیش مورد نظر حذف شد")
        // With no rows left, the placeholder text takes the list's place.
        check("gone") { rows(list).isEmpty() && text(history, R.id.tv_placeholder) == "هیچ تراکنشی پیدا نشد!" }
        // The deletion also removes the receipt from the backend.
        assertEquals(0, records("moneyReceipts").size)
    }

    @Test
    fun j33_theReceiptFormStillWorksAfterTheScreenIsRecreated() {
        tile(R.id.ll_payment, PaymentActivity::class.java)
        // The recreate targets the receipt page, so tab 1 is chosen first.
        selectTab(1)
        page<PaymentByReceiptFragment>()
        // Rebuilds the activity with the receipt page showing.
        app.controllers.last().recreate()
        val form = page<PaymentByReceiptFragment>().requireView()
        // The rebuilt page must load its deposit account again.
        check("deposit accounts") { text(form, R.id.tv_gateway) == "بانک ملت - 1122334455" }
        // An empty submit still validates; only the first message is awaited.
        click(form, R.id.btn_continue)
        snack(screen(), "مبلغ را وارد کنید")
    }

    @Test
    fun j34_freezeAHoldingThenCancelTheRequestFromTheHistory() {
        // The freeze screen starts on its request form.
        tile(R.id.ll_freeze, FreezeActivity::class.java)
        val form = page<FreezeFragment>().requireView()
        // With no holding picked, the request is refused on the form.
        click(form, R.id.btn_continue)
        snack(form, "سهم را انتخاب کنید")
        // a holding frozen already is refused
        pickSymbol(form, "وبملت")
        // This holding is frozen already, so the form refuses it.
        click(form, R.id.btn_continue)
        snack(form, "این سهم فریز شده است")

        // Picking another holding replaces the previous pick on the form.
        pickSymbol(form, "فولاد")
        // The note is stored as the request's customerComment.
        type(form, R.id.edt_note, "قفل تا پایان ماه")
        click(form, R.id.btn_continue)
        snack(form, "درخواست فریز سهم ثبت شد")
        // The newest stored request is last, and it carries the picked holding's ISIN.
        val request = records("freezeRequests").last()
        assertEquals("IRO1FOLD0001", request.get("isin").asString)
        assertEquals("قفل تا پایان ماه", request.get("customerComment").asString)

        // Tab 1 holds the freeze history.
        selectTab(1)
        val history = page<FreezeListFragment>().requireView()
        val list = history.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // Newest first: the new request for "فولاد" sits above the existing "وبملت" entry.
        check("listed") { texts(list, R.id.tv_bank) == listOf("فولاد", "وبملت") }
        assertEquals(listOf("در انتظار بررسی", "تایید شده"), texts(list, R.id.tv_state))
        // Only the pending request shows a cancel button; the approved one hides it.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows(list).map { it.findViewById<View>(R.id.tv_cancel).visibility })
        click(rows(list)[0].findViewById(R.id.tv_cancel))
        snack(history, "درخواست فریز لغو شد")
        // Only the cancelled row changes; the approved row stays as it was.
        check("cancelled") { texts(list, R.id.tv_state) == listOf("لغو شده", "تایید شده") }
        // The cancelled request's stored state field becomes 3.
        assertEquals(3, records("freezeRequests").last().get("state").asInt)
    }

    @Test
    fun j34_unfreezeAFrozenHoldingOnly() {
        // The unfreeze screen uses the same symbol picker as the freeze screen.
        tile(R.id.ll_unfreeze, UnFreezeActivity::class.java)
        val form = page<UnFreezeFragment>().requireView()
        pickSymbol(form, "فولاد")
        // A holding that is not frozen is refused here, the opposite of the freeze screen.
        click(form, R.id.btn_continue)
        snack(form, "این سهم فریز نشده است")
        pickSymbol(form, "وبملت")
        click(form, R.id.btn_continue)
        // The frozen holding is accepted for unfreezing.
        snack(form, "درخواست آنفریز سهم ثبت شد")
        // The new request is stored with type 2.
        assertEquals(2, records("freezeRequests").last().get("type").asInt)
        selectTab(1)
        val list = page<FreezeListFragment>().requireView().findViewById<RecyclerView>(R.id.rv_admin_messages)
        // The history lists the new unfreeze row above the older freeze row.
        check("listed") { texts(list, R.id.tv_type) == listOf("آنفریز", "فریز") }
    }

    @Test
    fun j34_theFreezeScreenStillWorksAfterItIsRecreatedWithTheSearchOpen() {
        // The search is opened so the recreate happens with StockSearchFragment on top.
        tile(R.id.ll_freeze, FreezeActivity::class.java)
        click(page<FreezeFragment>().requireView(), R.id.edt_search)
        page<StockSearchFragment>()
        // Rebuilds the activity while the search is showing.
        app.controllers.last().recreate()
        // After the rebuild the form is fetched again; pickSymbol then opens a fresh search.
        val form = page<FreezeFragment>().requireView()
        pickSymbol(form, "وبملت")
        click(form, R.id.btn_continue)
        // The "already frozen" refusal proves the rebuilt form still checks against the backend.
        snack(form, "این سهم فریز شده است")
    }

    /** Opens the new-account screen the way a user does: the withdraw screen's bank list, then its add row. */
    private fun openNewAccount() {
        // The new-account screen has no tile of its own; it is reached from the withdraw screen.
        tile(R.id.ll_deposit, WithdrawActivity::class.java)
        val withdraw = page<RequestWithdrawFragment>().requireView()
        // The accounts must load before the sheet opens, or it would have no rows.
        check("accounts") { text(withdraw, R.id.tv_gateway).isNotEmpty() }
        click(withdraw, R.id.ll_gateway)
        // The sheet's add row starts NewAccountActivity.
        click(sheet().findViewById<View>(R.id.ll_add_user))
        // Waits for the new activity so the next page call reads its fragments.
        app.waitForActivity(NewAccountActivity::class.java)
    }

    /** Fills the new-account [form]'s branch, branch code, account number and IBAN, sends it and waits for its answer. */
    private fun sendNewAccount(form: View) {
        // Fills the four fields that the empty-form test requires.
        type(form, R.id.edt_branch, "زند")
        type(form, R.id.edt_branch_code, "5060")
        type(form, R.id.edt_account_no, "1122334455")
        // The IBAN is typed without a prefix; the backend stores it with IR in front.
        type(form, R.id.edt_iban, "780180000001122334455000")
        click(form, R.id.btn_continue)
        // The same success message is expected however the form was reached.
        snack(screen(), "درخواست شما ثبت شد")
    }

    @Test
    fun j35_addABankAccountSeeItListedMakeAnotherTheDefaultAndCancelTheRequest() {
        // Reaches the new-account form through the withdraw screen's bank sheet.
        openNewAccount()
        val form = page<NewAccountFragment>().requireView()
        // The bank and account type start with defaults, so only the four text fields are
        // required.
        check("banks and types") { text(form, R.id.tv_gateway) == "بانک ملت" && text(form, R.id.tv_account_type) == "کوتاه مدت" }
        // each empty field tells its message
        click(form, R.id.btn_continue)
        // One empty submit raises all four messages; each is awaited by membership.
        for (m in listOf("نام شعبه را وارد کنید", "کد شعبه را وارد کنید", "شماره حساب را وارد کنید", "شماره شبا را وارد کنید"))
            snack(screen(), m)

        click(form, R.id.ll_gateway)
        // The bank sheet and the account-type sheet both use rv_gateway rows.
        click(row(sheet().findViewById(R.id.rv_gateway), "بانک تجارت").findViewById(R.id.ll_parent))
        click(form, R.id.ll_account_type)
        // Choosing this type stores accountType 2.
        click(row(sheet().findViewById(R.id.rv_gateway), "جاری").findViewById(R.id.ll_parent))
        sendNewAccount(form)
        val added = records("bankAccounts").last()
        // The stored IBAN gains the IR prefix.
        assertEquals("IR780180000001122334455000", added.get("iban").asString)
        assertEquals("بانک تجارت", added.get("bankTitle").asString)
        assertEquals(2, added.get("accountType").asInt)

        // the list tab follows, newest first: the new account waits for approval
        val accounts = page<AccountListFragment>().requireView()
        // this list has no range pickers: a tap on its dates leaves it as it is
        click(accounts, R.id.txt_start_date)
        // Tapping the end date after the start date leaves the list unchanged as well.
        click(accounts, R.id.txt_end_date)
        // Rows are read by their tv_bank field, which this list uses for the bank name.
        val list = accounts.findViewById<RecyclerView>(R.id.rv_admin_messages)
        // The failure message lists the banks shown when the wait began.
        check("listed; shown ${texts(list, R.id.tv_bank)}") { texts(list, R.id.tv_bank) == listOf("بانک تجارت", "بانک سامان", "بانک ملت") }
        // The newest row, the one just added, waits for approval.
        assertEquals("در انتظار تایید", texts(list, R.id.tv_state)[0])
        // Makes the existing Saman account the default.
        click(row(list, "بانک سامان", R.id.tv_bank).findViewById(R.id.tv_set_default))
        snack(screen(), "عملیات با موفقیت انجام شد")
        // Stored records keep the new account last, so only the middle stored account ends up
        // default.
        assertEquals(listOf(false, true, false), records("bankAccounts").map { it.get("isDefault").asBoolean })
        // The pending new account can be cancelled from its row.
        click(row(list, "بانک تجارت", R.id.tv_bank).findViewById(R.id.tv_cancel))
        snack(screen(), "درخواست شما حذف شد")
        // The cancelled account leaves the list.
        check("cancelled") { texts(list, R.id.tv_bank) == listOf("بانک سامان", "بانک ملت") }
        // Cancelling also removes the account from the backend, leaving the two there before.
        assertEquals(2, records("bankAccounts").size)
    }

    @Test
    fun j35_theNewAccountScreenStillWorksAfterItIsRecreated() {
        // Opens the new-account form the same way before rebuilding it.
        openNewAccount()
        page<NewAccountFragment>()
        // Rebuilds the activity while the new-account form is showing.
        app.controllers.last().recreate()
        val form = page<NewAccountFragment>().requireView()
        // The defaults must load again after the rebuild.
        check("banks and types") { text(form, R.id.tv_gateway) == "بانک ملت" && text(form, R.id.tv_account_type) == "کوتاه مدت" }
        sendNewAccount(form)
        val list = page<AccountListFragment>().requireView().findViewById<RecyclerView>(R.id.rv_admin_messages)
        // The new account keeps the default bank, so the list shows "بانک ملت" twice, newest
        // first.
        check("listed") { texts(list, R.id.tv_bank) == listOf("بانک ملت", "بانک سامان", "بانک ملت") }
        // Setting a default still works on the list reached after a rebuild.
        click(row(list, "بانک سامان", R.id.tv_bank).findViewById(R.id.tv_set_default))
        snack(screen(), "عملیات با موفقیت انجام شد")
    }
}
