/*
 * Robolectric tests for the social feed: listing, filters, likes, reports, deletes, comments, new
 * posts with a picture, and the full-screen image. openSocial logs in, taps the home tab's social
 * tile and waits for a feed with rows. The tests then act on rows found by their text and check
 * the screen and the posts stored by SocialEndpoints. The until helper runs the main looper 20 ms
 * between checks, so waits also move simulated time forward. Several tests recreate the activity
 * through app.controllers to show that sheets and the feed survive it. Picture picking uses the
 * nested Gallery provider, and the companion's picked file must be written before that provider is
 * queried.
 */
package ir.alvevia.app.social

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import ir.alvevia.app.AppDriver
import ir.alvevia.app.R
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import ir.alvevia.app.ui.views.social.BottomSheetComments
import ir.alvevia.app.ui.views.social.BottomSheetNewPost
import ir.alvevia.app.ui.views.social.ImageActivity
import ir.alvevia.app.ui.views.social.SocialActivity
import ir.alvevia.app.utils.ZoomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.backend.SocialEndpoints
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Base64

/** The social network (J86–J90): feed, likes, reports, deletes, comments, new posts with a picture, pictures full screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialJobsTest {
    /**
     * A new driver for each test instance, since JUnit builds one instance per test method.
     */
    private val app = AppDriver()
    /**
     * Captured once when the test object is built, unlike a getter that would call state() on each
     * use.
     */
    private val state = BackendStandIn.state()
    /**
     * The user id the tests expect in likes, reports and the userId of new posts.
     */
    private val me = "u-1001"

    /** Signs in through the app and taps the home tab's social tile; returns the feed once it shows. */
    /** Taps the feed's add button; returns the new-post sheet it opens. */
    private fun openNewPostSheet(social: SocialActivity): BottomSheetNewPost {
        // Taps the feed's add button and idles, so the sheet's fragment transaction runs before
        // the lookup.
        social.findViewById<View>(R.id.fab_add).performClick()
        app.idle()
        // single() fails if no sheet or more than one sheet is attached.
        return social.supportFragmentManager.fragments.filterIsInstance<BottomSheetNewPost>().single()
    }

    private fun openSocial(): SocialActivity {
        // Android creates the app's content providers at its start; Robolectric only on first use: Picasso takes its context from its provider.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("ir.alvevia.app.com.squareup.picasso")!!.close()
        app.login()
        val home = app.waitForActivity(HomeActivity::class.java) as FragmentActivity
        // Calls Kotlin's standard check(Boolean), which throws IllegalStateException, not the
        // local check(what, done) that asserts. It waits for HomeFragment to have a view before
        // the tap.
        check(until { home.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } })
        home.supportFragmentManager.fragments.first { it is HomeFragment }.requireView().findViewById<View>(R.id.ll_social).performClick()
        val social = app.waitForActivity(SocialActivity::class.java)
        // The feed counts as shown only when it has post rows and the author header has text.
        check(until { posts(social).isNotEmpty() && social.findViewById<TextView>(R.id.tv_author_name).text.isNotEmpty() }) { "no feed" }
        return social
    }

    /**
     * Every poll idles the main looper for 20 ms of simulated time before calling done. With the
     * default 10000 ms, posted and delayed work keeps running while the test waits.
     */
    private fun until(timeoutMs: Long = 10000, done: () -> Boolean): Boolean =
        app.waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /**
     * Wraps until in assertTrue, so a timeout fails the test with the given message.
     */
    private fun check(what: String, done: () -> Boolean) = assertTrue(what, until(done = done))

    private fun views(rv: RecyclerView): List<View> {
        // The list is measured and laid out at a fixed 1080 by 8000 pixels. That height is tall
        // enough for all rows of these lists to be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texts(rv: RecyclerView, id: Int) = views(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Finds the first row whose TextView with that id contains text. It throws
     * NoSuchElementException if none does.
     */
    private fun row(rv: RecyclerView, id: Int, text: String): View = views(rv).first { it.findViewById<TextView>(id).text.contains(text) }

    /** The texts of the feed's rows, top first. */
    private fun posts(a: Activity) = texts(a.findViewById(R.id.rv_posts), R.id.tv_text)

    private fun post(a: Activity, text: String) = row(a.findViewById(R.id.rv_posts), R.id.tv_text, text)

    /**
     * Only visible snack TextViews are counted. A row whose error text view is hidden does not add
     * that view's text.
     */
    private fun snacks(root: View): List<String> = views(root.findViewById(R.id.rv_snack)).flatMap { row ->
        listOf(R.id.snackbar_text, R.id.snackbar_text_error).mapNotNull { id ->
            row.findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        }
    }

    /**
     * Reads the seeded post's text through SocialEndpoints. The !! fails at once for an unknown or
     * deleted id.
     */
    private fun seedText(id: String) = SocialEndpoints.post(state, id)!!.get("text").asString

    private fun stored(id: String): JsonObject? = SocialEndpoints.post(state, id)

    /**
     * Entries in the array may be plain strings or objects with an "id", and both are turned into
     * id strings. This throws if the key is missing from the stored post.
     */
    private fun ids(post: String, key: String) = stored(post)!!.getAsJsonArray(key).map { if (it.isJsonObject) it.asJsonObject["id"].asString else it.asString }

    /** The sheet (a BottomSheetDialog) opened last. */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** J86: the feed (newest first), trending hashtags of the last year, the profile, editors' picks, a tag's posts, a symbol's posts. */
    @Test
    fun j86_feedPicksTrendingAndPostsAboutASymbol() {
        val social = openSocial()
        // The feed lists p-1 through p-5 in seed order, newest first.
        assertEquals(listOf("p-1", "p-2", "p-3", "p-4", "p-5").map(::seedText), posts(social))
        assertEquals("ali_rezaei", social.findViewById<TextView>(R.id.tv_author_name).text.toString())
        val chips = social.findViewById<RecyclerView>(R.id.rv_category_groups)
        // #فولاد twice this year; #خودرو only in a post older than a year
        assertEquals(listOf("فولاد", "وبملت", "بانکی", "شپنا", "نفت"), texts(chips, R.id.tv_name))

        social.findViewById<View>(R.id.img_editors).performClick()
        // Editors' picks narrow the feed to p-1 and p-4.
        check("editors' picks") { posts(social) == listOf(seedText("p-1"), seedText("p-4")) }

        row(chips, R.id.tv_name, "وبملت").findViewById<View>(R.id.tv_name).performClick()
        check("tag's posts") { posts(social) == listOf(seedText("p-2")) }

        social.findViewById<View>(R.id.edt_search_one).performClick()
        app.idle()
        // The search is a StockSearchFragment added to the social activity after the search field
        // is tapped.
        val search = social.supportFragmentManager.fragments.filterIsInstance<StockSearchFragment>().single().requireView()
        search.findViewById<EditText>(R.id.edt_search).setText("فولاد")
        check("symbol found") { texts(search.findViewById(R.id.rv_search), R.id.tv_name) == listOf("فولاد") }
        row(search.findViewById(R.id.rv_search), R.id.tv_name, "فولاد").findViewById<View>(R.id.ll_parent).performClick()
        // Choosing a symbol narrows the feed to posts about it, closes the search frame (fl_frame
        // GONE) and leaves the symbol in the search box.
        check("symbol's posts") { posts(social) == listOf("p-1", "p-3", "p-5").map(::seedText) }
        assertEquals("فولاد", social.findViewById<TextView>(R.id.edt_search).text.toString())
        assertEquals(View.GONE, social.findViewById<View>(R.id.fl_frame).visibility)
    }

    /** J87: like and unlike a post (the count follows, the stand-in keeps the like). */
    @Test
    fun j87_likeAndUnlike() {
        val social = openSocial()
        val text = seedText("p-2")
        var reloads = 0
        // onChanged is called for full-dataset notifications, so reloads counts how many times the
        // whole feed was refreshed.
        social.findViewById<RecyclerView>(R.id.rv_posts).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloads++ }
        })
        post(social, text).findViewById<View>(R.id.img_like).performClick()
        // the app reloads the feed after the like
        check("liked") { ids("p-2", "likes") == listOf(me) && reloads == 1 }
        assertEquals("1", post(social, text).findViewById<TextView>(R.id.tv_likes).text.toString())
        post(social, text).findViewById<View>(R.id.img_like).performClick()
        check("unliked") { ids("p-2", "likes").isEmpty() }
        // With zero likes, the count view is hidden rather than showing "0".
        check("count hidden") { post(social, text).findViewById<View>(R.id.tv_likes).visibility == View.GONE }
    }

    /** J87: one's own post can be deleted; another's only reported (no delete row). */
    @Test
    fun j87_deleteOwnPostAndReportAnother() {
        val social = openSocial()
        post(social, seedText("p-1")).findViewById<View>(R.id.tv_more).performClick()
        app.idle()
        // p-1 belongs to another user, so its more sheet hides the delete row and offers only
        // report.
        assertEquals(View.GONE, dialogView().findViewById<View>(R.id.delete).visibility)
        dialogView().findViewById<View>(R.id.report).performClick()
        check("reported") { snacks(social.window.decorView).contains("گزارش شما ثبت شد") }
        assertEquals(listOf(me), ids("p-1", "reports"))

        // p-3 belongs to me, so its sheet shows delete.
        val mine = seedText("p-3")
        post(social, mine).findViewById<View>(R.id.tv_more).performClick()
        app.idle()
        assertEquals(View.VISIBLE, dialogView().findViewById<View>(R.id.delete).visibility)
        dialogView().findViewById<View>(R.id.delete).performClick()
        check("deleted") { !posts(social).contains(mine) && snacks(social.window.decorView).contains("پست حذف شد") }
        // After the delete, the post is gone from the store, not just hidden from the feed.
        assertEquals(null, stored("p-3"))
    }

    /** J88: a post's comments are read, one is added (an empty one is refused with the app's message) and deleted. */
    @Test
    fun j88_readAddAndDeleteComments() {
        val social = openSocial()
        post(social, seedText("p-1")).findViewById<View>(R.id.img_comment).performClick()
        app.idle()
        val sheet = social.supportFragmentManager.fragments.filterIsInstance<BottomSheetComments>().single().requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.rv_comments)
        check("comments") { texts(list, R.id.tv_name) == listOf("تحلیل خوبی بود") }
        assertEquals("maryam_ahmadi", texts(list, R.id.tv_author_name).single())
        // The only seeded comment belongs to another user, so its more button is hidden.
        assertEquals(View.GONE, views(list).single().findViewById<View>(R.id.tv_more).visibility)

        sheet.findViewById<View>(R.id.btn_try).performClick()
        // The empty comment is refused with a toast, and the stored count stays at 1.
        assertEquals("هیچ متنی وارد نکرده اید", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ids("p-1", "comments").size)

        sheet.findViewById<EditText>(R.id.edt_note).setText("سود تقسیمی هم خوب است")
        sheet.findViewById<View>(R.id.btn_try).performClick()
        check("added") { texts(list, R.id.tv_name) == listOf("تحلیل خوبی بود", "سود تقسیمی هم خوب است") }
        assertTrue(snacks(sheet).contains("نظر شما ثبت شد"))
        // Adding a comment must also change the comment count on the feed row, 1 + 1 = 2.
        check("count in the feed") { post(social, seedText("p-1")).findViewById<TextView>(R.id.tv_comments).text.toString() == "2" }

        row(list, R.id.tv_name, "سود تقسیمی").findViewById<View>(R.id.tv_more).performClick()
        app.idle()
        dialogView().findViewById<View>(R.id.delete).performClick()
        check("deleted") { texts(list, R.id.tv_name) == listOf("تحلیل خوبی بود") }
        // Only the seeded comment m-1 is left after the new one is deleted.
        assertEquals(listOf("m-1"), ids("p-1", "comments"))
    }

    /** J88 with the comments sheet re-created by the system: it still lists the post's comments, adds one for the feed, and closes. */
    @Test
    fun j88_commentsSheetRecreatedByTheSystem() {
        val social = openSocial()
        post(social, seedText("p-1")).findViewById<View>(R.id.img_comment).performClick()
        app.idle()
        // recreate() replaces the activity. The comments sheet is looked up again in the new
        // activity's fragment manager on each poll.
        val again = app.controllers.last().recreate().get() as SocialActivity
        var sheet: View? = null
        check("comments again") {
            sheet = again.supportFragmentManager.fragments.filterIsInstance<BottomSheetComments>().singleOrNull()?.view
            sheet != null && texts(sheet!!.findViewById(R.id.rv_comments), R.id.tv_name) == listOf("تحلیل خوبی بود")
        }
        // The recreated sheet shows the feed user's name in tv_author_logo.
        assertEquals("ali_rezaei", sheet!!.findViewById<TextView>(R.id.tv_author_logo).text.toString())
        check("feed again") { posts(again).isNotEmpty() && post(again, seedText("p-1")).findViewById<TextView>(R.id.tv_comments).text.toString() == "1" }
        // A condition that is never true makes until idle the looper for its full 2000 ms, so the
        // recreated feed's loads end before the comment is sent.
        until(2000) { false } // the re-created feed's own loads are done
        sheet!!.findViewById<EditText>(R.id.edt_note).setText("سود تقسیمی هم خوب است")
        sheet!!.findViewById<View>(R.id.btn_try).performClick()
        check("count in the feed") { post(again, seedText("p-1")).findViewById<TextView>(R.id.tv_comments).text.toString() == "2" }
        sheet!!.findViewById<View>(R.id.btn_close).performClick()
        check("closed") { again.supportFragmentManager.fragments.none { it is BottomSheetComments } }
    }

    /** The phone's gallery: one picture, its file path in the DATA column. */
    class Gallery : ContentProvider() {
        /**
         * Returns true so the provider counts as created.
         */
        override fun onCreate() = true
        /**
         * Each query returns one row holding picked's path in the DATA column, whatever is asked.
         * It throws if picked has not been assigned.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(picked.absolutePath)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** J89: a post with a picture, a strategy and a category is written; it then heads the feed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile needs java.io opened to Robolectric (surefire argLine)
    fun j89_writeAPostWithPictureStrategyAndCategory() {
        val social = openSocial()
        // The picked file is written before Gallery is registered, so its first query finds a real
        // 40x30 PNG.
        picked = File(social.cacheDir, "gallery-1.png")
        FileOutputStream(picked).use { out ->
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 120, 200)) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)

        val fragment = openNewPostSheet(social)
        val sheet = fragment.requireView()
        // the sheet asks for the strategies and categories as it opens, and then puts the cursor in the text
        val lists = ViewModelProvider(fragment)[WebServiceViewModel::class.java]
        check("lists") { lists.investmentTypeResponse().value != null && lists.categoryTypeResponse().value != null }
        check("typing") { sheet.findViewById<View>(R.id.edt_desc).hasFocus() }

        sheet.findViewById<View>(R.id.img_strategy).performClick()
        app.idle()
        // The strategy list appears in a dialog. The three options are expected in this order.
        check("strategies") { texts(dialogView().findViewById(R.id.rv_gateway), R.id.tv_name) == listOf("خرید", "فروش", "نگهداری") }
        row(dialogView().findViewById(R.id.rv_gateway), R.id.tv_name, "خرید").performClick()
        // Choosing a row closes the choice into the sheet's txt_strategy text.
        assertEquals("خرید", sheet.findViewById<TextView>(R.id.txt_strategy).text.toString())

        sheet.findViewById<View>(R.id.img_category).performClick()
        app.idle()
        row(dialogView().findViewById(R.id.rv_gateway), R.id.tv_name, "تحلیل تکنیکال").performClick()
        // The chosen category shows as a single chip in the sheet.
        check("category chip") { texts(sheet.findViewById(R.id.rv_dideban_groups), R.id.tv_name) == listOf("تحلیل تکنیکال") }

        // The phone has shared storage and the user has let the app manage its files.
        ShadowEnvironment.addExternalDir(File(social.cacheDir, "sdcard").path)
        shadowOf(social.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, social.applicationInfo.uid, social.packageName, AppOpsManager.MODE_ALLOWED)
        // With shared storage present and all-files access allowed, the image button leads to the
        // picker, not to settings.
        sheet.findViewById<View>(R.id.img_image).performClick()
        app.idle()
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Hands the activity the result of a gallery pick for item 1. The app then resolves it
        // through Gallery to picked's path.
        shadowOf(social).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")))
        app.idle()
        // cv_img becoming visible shows that the picked picture was loaded into the sheet.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.cv_img).visibility)

        sheet.findViewById<EditText>(R.id.edt_desc).setText("خرید پله ای #فولاد")
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        check("posted") { posts(social).firstOrNull() == "خرید پله ای #فولاد" && snacks(social.window.decorView).contains("پست شما ثبت شد") }
        val row = post(social, "خرید پله ای")
        assertEquals("خرید", row.findViewById<TextView>(R.id.txt_strategy).text.toString())
        assertEquals(listOf("تحلیل تکنیکال"), texts(row.findViewById(R.id.rv_dideban_groups), R.id.tv_name))
        // The newest stored post comes first. Its picture id points into the "pictures" object,
        // whose Base64 data must equal the file's bytes exactly.
        val kept = SocialEndpoints.posts(state).first()
        assertEquals(me, kept["userId"].asString)
        val picture = SocialEndpoints.social(state).getAsJsonObject("pictures").getAsJsonObject(kept["picture"].asString)
        assertArrayEquals(picked.readBytes(), Base64.getDecoder().decode(picture["data"].asString))
    }

    /** J89 with the new-post sheet re-created by the system: the post written in it still heads the feed. */
    @Test
    fun j89_newPostSheetRecreatedByTheSystem() {
        val social = openSocial()
        val first = openNewPostSheet(social).requireView()
        check("typing") { first.findViewById<View>(R.id.edt_desc).hasFocus() }
        // Recreates while the sheet is open and typing. The sheet is then looked up again in the
        // new activity.
        val again = app.controllers.last().recreate().get() as SocialActivity
        var sheet: View? = null
        check("sheet again") {
            sheet = again.supportFragmentManager.fragments.filterIsInstance<BottomSheetNewPost>().singleOrNull()?.view
            sheet != null && posts(again).isNotEmpty()
        }
        // Idles the looper for 2000 ms so the recreated feed finishes loading before the post is
        // sent.
        until(2000) { false } // the re-created feed's own loads are done
        sheet!!.findViewById<EditText>(R.id.edt_desc).setText("خرید پله ای #فولاد")
        sheet!!.findViewById<View>(R.id.btn_confirm).performClick()
        check("posted") { posts(again).firstOrNull() == "خرید پله ای #فولاد" && snacks(again.window.decorView).contains("پست شما ثبت شد") }
        assertEquals(me, SocialEndpoints.posts(state).first()["userId"].asString)
    }

    /** A post with neither text nor picture is refused: the app shows its error snack and the feed stays as it was. */
    @Test
    fun anEmptyPostIsRefused() {
        val social = openSocial()
        val sheet = openNewPostSheet(social).requireView()
        check("typing") { sheet.findViewById<View>(R.id.edt_desc).hasFocus() }
        // Neither text nor picture is given, so the confirm tap must be refused.
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        check("refused") { snacks(social.window.decorView).contains("خطا در ثبت پست") }
        // Five posts remain: the seeded p-1 through p-5.
        assertEquals(5, SocialEndpoints.posts(state).size)
    }

    /** Without access to the phone's files the picture button sends the user to the system's all-files access screen. */
    @Test
    fun pickingAPictureWithoutFileAccessOpensTheAccessSetting() {
        val social = openSocial()
        val sheet = openNewPostSheet(social).requireView()
        ShadowEnvironment.addExternalDir(File(social.cacheDir, "sdcard").path)
        // MODE_IGNORED denies all-files access while shared storage still exists.
        shadowOf(social.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, social.applicationInfo.uid, social.packageName, AppOpsManager.MODE_IGNORED)
        sheet.findViewById<View>(R.id.img_image).performClick()
        // The picker is not opened. The next activity started for a result is the settings screen
        // for this package, opened with a "package:" data URI.
        val started = shadowOf(social).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        assertEquals("package:ir.alvevia.app", started.intent.dataString)
    }

    /** J90: a post's picture opens full screen (loaded from the stand-in) and zooms on a double tap. */
    @Test
    fun j90_pictureFullScreenZooms() {
        val social = openSocial()
        // Tapping a post's ll_parent opens its picture full screen in ImageActivity.
        post(social, seedText("p-1")).findViewById<View>(R.id.ll_parent).performClick()
        val image = app.waitForActivity(ImageActivity::class.java)
        val img = image.findViewById<ZoomImageView>(R.id.img)
        // Loaded means the image has a drawable and the loading view is gone.
        check("loaded") { img.drawable != null && image.findViewById<View>(R.id.ll_loading).visibility == View.GONE }
        val before = scale(img)
        val t = SystemClock.uptimeMillis()
        // Two taps: down at t, up at t+50, then down at t+150, up at t+200. The gap between them
        // is short enough to count as a double tap.
        for ((down, up) in listOf(t to t + 50, t + 150 to t + 200)) {
            img.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            img.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100f, 100f, 0))
        }
        // A double tap multiplies the horizontal scale by 2.5, within a tolerance of 0.01.
        assertEquals(before * 2.5f, scale(img), 0.01f)
        image.findViewById<View>(R.id.img_close).performClick()
        assertTrue(image.isFinishing)
    }

    /**
     * Reads index MSCALE_X of the image matrix's nine values, which is the horizontal scale
     * factor.
     */
    private fun scale(v: ZoomImageView): Float = FloatArray(9).also { v.imageMatrix.getValues(it) }[Matrix.MSCALE_X]

    companion object {
        /** The file the gallery hands back. */
        lateinit var picked: File
    }
}
