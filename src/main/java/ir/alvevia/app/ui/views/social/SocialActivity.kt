/*
 * Runs a social feed screen. On creation it binds the views and registers LiveData observers, then
 * starts a chain of requests where each response triggers the next: login, third-party login,
 * hashtag categories for a date range, and then the profile and the post list. The three feeds
 * (user posts, editor picks and hashtag search) share one RecyclerView, rvPosts, and listType
 * records which feed the last response filled. Refresh, like, unlike, delete and bottom-sheet
 * results all re-request that same feed. Status messages are queued in messageQueue and shown
 * through rvSnack. An image overlay can be resized and rotated with a paired animation.
 */
package ir.alvevia.app.ui.views.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.animation.ValueAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.EditorPicModel
import ir.alvevia.app.models.HashtagModel
import ir.alvevia.app.models.HashtagSearchModel
import ir.alvevia.app.models.PostsModel
import ir.alvevia.app.models.ProfileDetailModel
import ir.alvevia.app.models.SearchModel
import ir.alvevia.app.ui.adapter.CommentsAdapter
import ir.alvevia.app.ui.adapter.EditorsPostsAdapter
import ir.alvevia.app.ui.adapter.HashtagSearchAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.adapter.SocialCategoryGroupsAdapter
import ir.alvevia.app.ui.adapter.SocialPostsAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.OnItemListenerSocial
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.SocialViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper
import ir.alvevia.app.utils.ZoomImageView
import ir.alvevia.app.utils.UrlManager
import java.io.ByteArrayOutputStream

/**
 * Every observer below is registered with this activity as lifecycle owner, so LiveData delivers
 * each callback on the main thread, and only while the activity is at least started.
 */
class SocialActivity : AppCompatActivity() {

    private lateinit var img: ZoomImageView
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var socialViewModel: SocialViewModel

    /**
     * Set only from the login response. Its only use here is as the argument to thirdPartyLogin,
     * which produces socialToken.
     */
    private lateinit var token: String
    /**
     * Stays null until the third-party login response arrives. Every feed, search, like, delete
     * and report call dereferences it with !!, so any such call made earlier throws.
     */
    private var socialToken: String? = null
    private lateinit var llPlaceHolder: LinearLayout
    private lateinit var llLoading: LinearLayout
    private lateinit var tvSearchOne: LinearLayout
    /**
     * Filled by the profile detail response. The new-post and comment bottom sheets dereference it
     * with !!, while the avatar click checks it for null first.
     */
    private var profileDetailsModel: ProfileDetailModel? = null

    private lateinit var flFrame: FrameLayout
    private lateinit var flImg: FrameLayout

    private lateinit var tvSearch: TextView
    private lateinit var tvAuthorLogo: TextView
    private lateinit var tvAuthorName: TextView
    private lateinit var imgAuthor: ImageView
    private lateinit var imgBack: ImageView
    private lateinit var imgUsers: ImageView
    private lateinit var imgEditors: ImageView

    /**
     * Feed selector: 1 is user posts, 2 is editor picks, 3 is hashtag search. Each list response
     * sets it, and every refresh dispatch reads it to decide which request to repeat.
     */
    private var listType: Int = 1
    /**
     * Records the position of the last like or unlike tap in the current feed.
     */
    private var pos: Int = 1000
    private lateinit var stockSearchFragment: StockSearchFragment

    private var textFormatter = TextFormatter()


    private lateinit var rvCategory: RecyclerView
    private lateinit var rvPosts: RecyclerView
    private var commentsAdapter: CommentsAdapter? = null
    private lateinit var categoryGroupAdapter: SocialCategoryGroupsAdapter
    private var socialPostsAdapter: SocialPostsAdapter? = null
    private var editorsPostsAdapter: EditorsPostsAdapter? = null
    private var hashtagSearchAdapter: HashtagSearchAdapter? = null

    private val categoryList = ArrayList<HashtagModel.Item>()
    private val socialPostsList = ArrayList<PostsModel.Item>()
    private val editorsPostsList = ArrayList<EditorPicModel.Item>()
    private val hashtagSearchList = ArrayList<HashtagSearchModel.Item>()
    private var selectedSearchModel: SearchModel? = null
    /**
     * Search term that hashtagSearchService sends. It is set by the search fragment's symbol, by a
     * category tap, or by a hashtag click in a post; only the post-click path strips '#' before
     * storing it.
     */
    private lateinit var keyWord: String
    /**
     * Start of the date range sent with the hashtag category request. It is assigned once in
     * onCreate.
     */
    private lateinit var startDate: String
    private lateinit var endDate: String
    private lateinit var fabAdd: FloatingActionButton
    private lateinit var llNewPost: LinearLayout
    private lateinit var imgRotate: ImageView

    /**
     * Pixel size of the default display, read once in initViews. Both values are passed to
     * rotateImageWithAnimation as the overlay's size targets.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private lateinit var llImg: LinearLayout

    private lateinit var rvSnack: RecyclerView
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backing list shared with snackAdapter. handleSnack appends entries to it, and tapping an
     * entry removes it.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>


    /**
     * initViews runs first because the observers registered in initViewModels write to views such
     * as llLoading, tvSearch and the tab icons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social)
        // Stores this instance in the companion field. It is overwritten each time a
        // SocialActivity is created.
        far = this

        initViews()
        initViewModels()

        // startDate comes from PersianDate.getYearsAgo(1). endDate converts today's Persian day,
        // month and year into a Gregorian date string. Both are fixed for the life of this
        // activity.
        startDate = PersianDate().getYearsAgo(1)
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )

        // Starts the request chain. The loginResponse observer continues it, so nothing else is
        // requested until this call returns data.
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * Obtains the three view models scoped to this activity and registers every response observer.
     * No request is sent from here directly; each one is sent from an earlier response's callback.
     */
    private fun initViewModels() {
        wSViewModel =
            ViewModelProvider(this).get(WebServiceViewModel::class.java)

        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        socialViewModel = ViewModelProvider(this).get(SocialViewModel::class.java)

        // Fires when the search fragment asks to close. It removes the instance that
        // openSearchFragment last created, so openSearchFragment must have run at least once
        // before this can fire.
        searchViewModel.closeResponse().observe(this) {
            supportFragmentManager
                .beginTransaction()
                .remove(stockSearchFragment)
                .commit()
        }

        // A symbol was picked in the search fragment. The handler hides the fragment frame,
        // searches for that symbol and shows the symbol in tvSearch.
        searchViewModel.getPassDataResponse().observe(this) { data ->
            if (data != null) {
                VisibilityHelper.VISIBLE(llLoading)
                selectedSearchModel = data
                keyWord = data.symbol.toString()
                flFrame.visibility = View.GONE
                // Calls hashtagSearch directly rather than hashtagSearchService; the loading
                // overlay was already made visible at the top of this block. listType only becomes
                // 3 when the search response arrives.
                wSViewModel.hashtagSearch(socialToken!!, selectedSearchModel!!.symbol.toString())

                tvSearch.text = data.symbol.toString()
                // Re-supplies the category list and paints both tab icons with the foreground
                // colour, so neither the users tab nor the editors tab looks selected during a
                // search.
                categoryGroupAdapter.setDataSource(categoryList)
                imgUsers.setColorFilter(resources.getColor(R.color.foreground))
                imgEditors.setColorFilter(resources.getColor(R.color.foreground))

            }
        }

        // Result of the new-post bottom sheet. On true the current feed is reloaded and a
        // "message" snack is queued; any other value queues an "error" snack.
        socialViewModel.closeResponse().observe(this) { data ->
            if (data == true) {
                when (listType) {
                    1 -> {
                        postService()
                    }
                    2 -> {
                        editorService()
                    }
                    3 -> {
                        hashtagSearchService()
                    }
                }
                // A snack entry is a map. The "message" key holds the text and the "type" key
                // holds "message" or "error".
                val data = HashMap<String, String>()
                data["message"] = "پست شما ثبت شد"
                data["type"] = "message"
                handleSnack(data)
            } else {
                val data = HashMap<String, String>()
                data["message"] = "خطا در ثبت پست"
                data["type"] = "error"
                handleSnack(data)
            }
        }

        // Result of the comments bottom sheet. Only a true value reloads the current feed, and no
        // snack is shown either way.
        socialViewModel.closeCommentResponse().observe(this) { data ->
            if (data == true) {
                when (listType) {
                    1 -> {
                        postService()
                    }
                    2 -> {
                        editorService()
                    }
                    3 -> {
                        hashtagSearchService()
                    }
                }
            }
        }

        // First step of the chain: the login token is used at once for the third-party login.
        wSViewModel.loginResponse.observe(this) { data ->
            if (data != null) {
                token = data.token
                wSViewModel.thirdPartyLogin(token)
            }
        }

        // Second step: the returned token becomes socialToken, which every later request depends
        // on. It then requests the hashtag categories for startDate through endDate.
        wSViewModel.thirdPartyLoginResponse().observe(this) { data ->
            if (data != null) {
                socialToken = data.token
                wSViewModel.hashtag(socialToken!!, startDate, endDate)
            }
        }


        // Fills the header with the user name, and either the avatar image or the name as a text
        // logo.
        wSViewModel.profileDetailResponse().observe(this) { data ->
            if (data != null) {
                profileDetailsModel = data
                tvAuthorName.text = data.userName
                // With no picture, the name text takes the avatar's place. Otherwise the text logo
                // is hidden and Picasso loads the profile image, scaled to fit and centre-cropped
                // into imgAuthor.
                if (data.picture == null) {
                    tvAuthorLogo.visibility = View.VISIBLE
                    tvAuthorLogo.text = data.userName
                } else {
                    tvAuthorLogo.visibility = View.GONE
                    // Load the image
                    val imageUrl = UrlManager.at("https://social.example/api/image/profile/" + data.picture)
                    Picasso.get().load(imageUrl).fit().centerCrop().into(imgAuthor)
                }
            }
        }

        // listType becomes 1 here, matching the post list requested below.
        wSViewModel.hashtagResponse().observe(this) { data ->
            listType = 1
            // On the first response this ends the startup chain. Categories fill the horizontal
            // list, and then the profile and post requests are sent back to back without waiting
            // for each other.
            if (data != null) {
                categoryList.clear()
                categoryList.addAll(data.items)
                // Builds a new category adapter and rebinds rv_category_groups every time this
                // response arrives, rather than updating the existing adapter.
                initCategoryAdapter()
                wSViewModel.profileDetail(socialToken!!)
                postService()
            }
        }

        // Response for feed 1. It hides the loading overlay and shows the placeholder only when
        // items is empty.
        wSViewModel.postResponse().observe(this) { data ->
            VisibilityHelper.GONE(llLoading)
            if (data.items.size > 0){
                llPlaceHolder.visibility = View.GONE
            }else{
                llPlaceHolder.visibility = View.VISIBLE
            }
            listType = 1
            // Nulling the other two adapters makes the next editor-pick or hashtag response build
            // a fresh adapter and attach it to rvPosts, instead of updating an adapter that is no
            // longer attached.
            editorsPostsAdapter = null
            hashtagSearchAdapter = null
            socialPostsList.clear()
            // Null entries are dropped before the list reaches the adapter.
            socialPostsList.addAll(data.items.filterNotNull())
            initSocialPostsAdapter()
        }

        // Response for feed 2. It mirrors the post response but fills editorsPostsList, sets
        // listType 2 and clears the other two adapters.
        wSViewModel.editorPicResponse().observe(this) { data ->
            VisibilityHelper.GONE(llLoading)
            if (data.items.size > 0){
                llPlaceHolder.visibility = View.GONE
            }else{
                llPlaceHolder.visibility = View.VISIBLE
            }
            listType = 2
            socialPostsAdapter = null
            hashtagSearchAdapter = null
            editorsPostsList.clear()
            editorsPostsList.addAll(data.items.filterNotNull())
            initEditorsPostsAdapter()
        }

        // Response for feed 3. check stays true only if every item is null. For example, items
        // [null, post] sets check to false and hides the placeholder, while [null] or [] shows it.
        wSViewModel.hashtagSearchResponse().observe(this) { data ->
            VisibilityHelper.GONE(llLoading)
            var check = true
            if (data.items.size > 0){
                for (i in 0 until data.items.size){
                    if (data.items[i] != null){
                        check = false
                    }
                }
                if (check){
                    llPlaceHolder.visibility = View.VISIBLE
                }else{
                    llPlaceHolder.visibility = View.GONE
                }
            }else{
                llPlaceHolder.visibility = View.VISIBLE
            }
            // Both branches clear hashtagSearchList and rebuild or refresh the adapter, so an
            // empty response leaves an empty list on screen rather than the previous results.
            listType = 3
                editorsPostsAdapter = null
                socialPostsAdapter = null
                if (data.items.size > 0){
                    hashtagSearchList.clear()
                    hashtagSearchList.addAll(data.items.filterNotNull())
                    initHashtagSearchAdapter()
                }else{
                    hashtagSearchList.clear()
                    initHashtagSearchAdapter()
                }

        }

        // A like changed server state, so the whole current feed is fetched again to show updated
        // counts. The response value itself is not inspected.
        wSViewModel.likeResponse().observe(this) { data ->
            when (listType) {
                1 -> {
                    postService()
                }
                2 -> {
                    editorService()
                }
                3 -> {
                    hashtagSearchService()
                }
            }
        }

        // Same reload as for a like, chosen by listType.
        wSViewModel.unlikeResponse().observe(this) { data ->
            when (listType) {
                1 -> {
                    postService()
                }
                2 -> {
                    editorService()
                }
                3 -> {
                    hashtagSearchService()
                }
            }
        }

        // Queues a "message" snack confirming the deletion and then reloads the current feed so
        // the deleted post disappears.
        wSViewModel.deleteResponse().observe(this) { data ->
            val data = HashMap<String, String>()
            data["message"] = "پست حذف شد"
            data["type"] = "message"
            handleSnack(data)
            when (listType) {
                1 -> {
                    postService()
                }
                2 -> {
                    editorService()
                }
                3 -> {
                    hashtagSearchService()
                }
            }
        }

        // A report only queues a confirmation snack. The feed is not reloaded.
        wSViewModel.reportPostResponse().observe(this) { data ->
            val data = HashMap<String, String>()
            data["message"] = "گزارش شما ثبت شد"
            data["type"] = "message"
            handleSnack(data)
        }

    }

    /**
     * keyWord is lateinit, so this relies on a search term having been set by a search, a category
     * tap or a hashtag click.
     */
    private fun hashtagSearchService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel.hashtagSearch(socialToken!!, keyWord)
    }

    /**
     * Shows the loading overlay; editorPicResponse hides it again and switches listType to 2.
     */
    private fun editorService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel.editorPic(socialToken!!)
    }

    /**
     * Shows the loading overlay; postResponse hides it again and switches listType to 1.
     */
    private fun postService() {
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel.post(socialToken!!)
    }

    /**
     * Creates the user-post adapter on first use and attaches it to rvPosts. Later calls only hand
     * the refreshed list to the existing adapter. The adapter is built over socialPostsList
     * itself, so the positions its callbacks report index that list directly.
     */
    private fun initSocialPostsAdapter() {
        if (socialPostsAdapter == null) {
            socialPostsAdapter = SocialPostsAdapter(socialPostsList,
                object : OnItemListenerSocial {
                    override fun onItemSelect(position: Int, imageBitmap: Bitmap?) {
                        // Builds the post image URL from the item's pictureName through
                        // UrlManager.at and opens it full screen.
                        val imageUrl = UrlManager.at("https://social.example/api/image/post/" + socialPostsList[position].pictureName)
                        showImage(imageUrl, imageBitmap)
                    }

                    // Hashtag click inside a post. For "#abc", keyWord becomes "abc" and is
                    // searched, while tvSearch shows "#abc" because the parameter shadows the
                    // field.
                    override fun onItemClick(keyWord: String, position: Int, price: String) {
                        Log.d("search", keyWord)
                        Log.d("search", keyWord.replace("#", ""))
                        this@SocialActivity.keyWord = keyWord.replace("#", "")
                        hashtagSearchService()

                        tvSearch.text = keyWord
                        categoryGroupAdapter.setDataSource(categoryList)
                        imgUsers.setColorFilter(resources.getColor(R.color.foreground))
                        imgEditors.setColorFilter(resources.getColor(R.color.foreground))
                    }

                    // Sends the like for the post's id. likeResponse then reloads the feed.
                    override fun onLike(position: Int) {
                        pos = position
                        wSViewModel.like(
                            socialToken!!,
                            socialPostsList[position].id
                        )
                    }

                    override fun onDisLike(position: Int) {
                        pos = position
                        wSViewModel.unlike(
                            socialToken!!,
                            socialPostsList[position].id
                        )
                    }

                    // Sends the delete request for the post's id straight away; deleteResponse
                    // queues the snack and reloads the feed.
                    override fun onDelete(position: Int) {
                        wSViewModel.delete(
                            socialToken!!,
                            socialPostsList[position].id
                        )
                    }

                    override fun onReport(position: Int) {
                        wSViewModel.reportPost(
                            socialToken!!,
                            socialPostsList[position].id
                        )
                    }

                    // Opens the comments sheet. showNoteBottomSheetComments resolves the post id
                    // from the list that matches listType, which is 1 while this adapter is
                    // attached.
                    override fun addComment(position: Int) {
                        val context = rvPosts.context
                        showNoteBottomSheetComments(
                            context,
                            position
                        )
                    }
                }
            )
            // A layout manager is only created together with a new adapter; the reuse path below
            // keeps the one already set.
            val manager = LinearLayoutManager(G.context)
            rvPosts.adapter = socialPostsAdapter
            rvPosts.layoutManager = manager
        } else {
            // The same list object is passed back after being cleared and refilled by
            // postResponse.
            socialPostsAdapter!!.setDataSource(socialPostsList)
        }
    }

    /**
     * Opens ImageActivity with a fade transition. The URL goes in the "address" extra and "bit" is
     * false; the bitmap argument is not placed in the intent.
     */
    private fun showImage(imageUrl: String, imageBitmap: Bitmap?) {
        G.VIB.vibrate(50)

        val intent = Intent(this, ImageActivity::class.java)
        intent.putExtra("bit", false)
        intent.putExtra("address", imageUrl)
        val bundle = ActivityOptionsCompat
            .makeCustomAnimation(
                applicationContext, android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        // The options bundle supplies the fade-in and fade-out animations for this launch.
        startActivity(intent, bundle)

    }

    /**
     * Writes the bitmap as PNG into an in-memory stream and returns its bytes. PNG is lossless, so
     * the quality value 100 does not change the output.
     */
    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }


    /**
     * Same structure as initSocialPostsAdapter, but every callback indexes editorsPostsList.
     */
    private fun initEditorsPostsAdapter() {
        if (editorsPostsAdapter == null) {
            editorsPostsAdapter = EditorsPostsAdapter(editorsPostsList,
                object : OnItemListenerSocial {
                    override fun onItemSelect(position: Int, imageBitmap: Bitmap?) {
                        val imageUrl = UrlManager.at("https://social.example/api/image/post/" + editorsPostsList[position].pictureName)
                        showImage(imageUrl, imageBitmap)
                    }

                    // Unlike the user-post listener, this calls hashtagSearch directly, so the
                    // loading overlay is not shown for this request. hashtagSearchResponse still
                    // hides it and switches listType to 3.
                    override fun onItemClick(keyWord: String, position: Int, price: String) {
                        this@SocialActivity.keyWord = keyWord.replace("#", "")
                        wSViewModel.hashtagSearch(
                            socialToken!!,
                            keyWord.replace("#", "")
                        )

                        tvSearch.text = keyWord
                        categoryGroupAdapter.setDataSource(categoryList)
                        imgUsers.setColorFilter(resources.getColor(R.color.foreground))
                        imgEditors.setColorFilter(resources.getColor(R.color.foreground))

                    }

                    override fun onLike(position: Int) {
                        pos = position
                        wSViewModel.like(
                            socialToken!!,
                            editorsPostsList[position].id
                        )
                    }

                    override fun onDisLike(position: Int) {
                        pos = position
                        wSViewModel.unlike(
                            socialToken!!,
                            editorsPostsList[position].id
                        )
                    }

                    override fun onDelete(position: Int) {
                        wSViewModel.delete(
                            socialToken!!,
                            editorsPostsList[position].id
                        )
                    }

                    override fun onReport(position: Int) {
                        wSViewModel.reportPost(
                            socialToken!!,
                            editorsPostsList[position].id
                        )
                    }

                    // listType is 2 while this adapter is attached, so the comment sheet takes its
                    // id from editorsPostsList.
                    override fun addComment(position: Int) {
                        val context = rvPosts.context
                        showNoteBottomSheetComments(
                            context,
                            position
                        )
                    }
                }
            )
            val manager = LinearLayoutManager(G.context)
            rvPosts.adapter = editorsPostsAdapter
            rvPosts.layoutManager = manager
        } else {
            editorsPostsAdapter!!.setDataSource(editorsPostsList)
        }
    }

    /**
     * Same structure again, over hashtagSearchList. It is created when listType first becomes 3
     * after another feed, and reused for repeated searches.
     */
    private fun initHashtagSearchAdapter() {
        if (hashtagSearchAdapter == null) {
            hashtagSearchAdapter = HashtagSearchAdapter(hashtagSearchList,
                object : OnItemListenerSocial {
                    override fun onItemSelect(position: Int, imageBitmap: Bitmap?) {
                        val imageUrl = UrlManager.at("https://social.example/api/image/post/" + hashtagSearchList[position].pictureName)
                        showImage(imageUrl, imageBitmap)
                    }

                    // Searches from within search results. The new response refills
                    // hashtagSearchList and reuses this same adapter because listType stays 3.
                    override fun onItemClick(keyWord: String, position: Int, price: String) {
                        this@SocialActivity.keyWord = keyWord.replace("#", "")
                        wSViewModel.hashtagSearch(
                            socialToken!!,
                            keyWord.replace("#", "")
                        )

                        tvSearch.text = keyWord
                        categoryGroupAdapter.setDataSource(categoryList)
                        imgUsers.setColorFilter(resources.getColor(R.color.foreground))
                        imgEditors.setColorFilter(resources.getColor(R.color.foreground))

                    }

                    override fun onLike(position: Int) {
                        pos = position
                        wSViewModel.like(
                            socialToken!!,
                            hashtagSearchList[position].id
                        )
                    }

                    override fun onDisLike(position: Int) {
                        pos = position
                        wSViewModel.unlike(
                            socialToken!!,
                            hashtagSearchList[position].id
                        )
                    }

                    override fun onDelete(position: Int) {
                        wSViewModel.delete(
                            socialToken!!,
                            hashtagSearchList[position].id
                        )
                    }

                    override fun onReport(position: Int) {
                        wSViewModel.reportPost(
                            socialToken!!,
                            hashtagSearchList[position].id
                        )
                    }

                    override fun addComment(position: Int) {
                        val context = rvPosts.context
                        showNoteBottomSheetComments(
                            context,
                            position
                        )
                    }
                }
            )
            val manager = LinearLayoutManager(G.context)
            rvPosts.adapter = hashtagSearchAdapter
            rvPosts.layoutManager = manager
        } else {
            hashtagSearchAdapter!!.setDataSource(hashtagSearchList)
        }
    }

    /**
     * Looks up the category RecyclerView and binds a new horizontal adapter over categoryList. Tab
     * clicks and searches call setDataSource on categoryGroupAdapter, which is assigned only here,
     * so they rely on the hashtag response having already arrived.
     */
    private fun initCategoryAdapter() {

        rvCategory = findViewById(R.id.rv_category_groups)
        categoryGroupAdapter =
            SocialCategoryGroupsAdapter(
                categoryList,
                object : OnItemListener {
                    // Category tap: the category text is used as keyWord without removing '#', a
                    // hashtag search is sent, and both tab icons return to the foreground colour.
                    override fun onItemSelect(position: Int) {
                        imgUsers.setColorFilter(resources.getColor(R.color.foreground))
                        imgEditors.setColorFilter(resources.getColor(R.color.foreground))
                        keyWord = categoryList[position].text
                        hashtagSearchService()
                        tvSearch.text = categoryList[position].text

                    }

                    override fun onItemClick(type: String, position: Int, price: String) {
                    }
                }
            )
        val manager = LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false)
        rvCategory.adapter = categoryGroupAdapter
        rvCategory.layoutManager = manager
    }

    /**
     * False means the overlay is in its starting orientation. It is flipped on every call to
     * rotateImageWithAnimation, right after the animator starts.
     */
    private var isLandscape = false
    /**
     * Runs a 250 ms size animation and a 250 ms rotation together. On a 1080×2340 screen with the
     * overlay at 1080×800, the first call rotates from 0° to 90° while the size grows to
     * 2340×1080. The next call rotates back from 90° to 0° toward the width the overlay had on
     * entry and a height of 2340.
     */
    private fun rotateImageWithAnimation(imageView: LinearLayout, screenWidth: Int, screenHeight: Int) {
        val startAngle = if (isLandscape) 90f else 0f
        val endAngle = if (isLandscape) 0f else 90f

        val startWidth = imageView.width
        val startHeight = imageView.height

        // Interchange width and height for portrait mode
        val targetWidth = if (isLandscape) startHeight else screenHeight
        // Width and height targets are swapped in the rotated case because a 90° turn makes the
        // view's width run along the screen's height.
        val targetHeight = if (isLandscape) screenHeight else screenWidth

        // Rotation animation
        val rotateAnimation = RotateAnimation(
            startAngle,
            endAngle,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 250
        rotateAnimation.interpolator = LinearInterpolator()
        // fillAfter keeps the end angle after the rotation finishes; without it the view would
        // snap back to its start angle.
        rotateAnimation.fillAfter = true
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        // Size animation
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // Same 250 ms as the rotation, so the size change and the turn finish together.
        animator.duration = 250
        animator.addUpdateListener { valueAnimator ->
            val fraction = valueAnimator.animatedFraction
            // Linear interpolation between start and target. At fraction 0.5, going from 1080 to
            // 2340 gives 1080 + 1260 × 0.5 = 1710 pixels.
            val width = (startWidth + (targetWidth - startWidth) * fraction).toInt()
            val height = (startHeight + (targetHeight - startHeight) * fraction).toInt()

            val layoutParams = imageView.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            imageView.layoutParams = layoutParams

            // Ensure rotation happens at center of the view
            imageView.pivotX = width * 0.5f
            imageView.pivotY = height * 0.5f

            // Force a re-layout after size change
            imageView.requestLayout()

            // Debugging information
            Log.d("size", "Width: $width, Height: $height, PivotX: ${imageView.pivotX}, PivotY: ${imageView.pivotY}")
        }

        // The rotation is started from the animator's start callback, so both animations begin on
        // the same frame.
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                // Run the rotation alongside the size change
                imageView.startAnimation(rotateAnimation)
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
            }
        })

        // Remove the listener once layout is complete
        imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Removes itself on the first layout pass after registration; it does no other work.
            override fun onGlobalLayout() {
                // Ensure this listener is only called once and not repeatedly
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // isLandscape is toggled right after start rather than at the end, so a second tap within
        // the 250 ms already reads the new state.
        animator.start()

        // Toggle the state of landscape to alternate between landscape and portrait mode
        isLandscape = !isLandscape
    }

    /**
     * Binds every view field and click listener. Loading is shown from here until the first list
     * response hides it.
     */
    private fun initViews() {
        llImg = findViewById(R.id.ll_img)
        val imgClose: ImageView = findViewById(R.id.img_close)
        imgClose.setOnClickListener {
            flImg.visibility = View.GONE
        }
        imgRotate= findViewById(R.id.img_rotate)
        // Get screen dimensions
        val displayMetrics = DisplayMetrics()
        // The display size is read once, so both values stay fixed for this activity's lifetime.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        imgRotate.setOnClickListener {
            rotateImageWithAnimation(llImg, screenWidth, screenHeight)
        }


        val pullToRefresh: SwipeRefreshLayout = findViewById(R.id.pullToRefresh)
        // Repeats the request for whichever feed listType names.
        pullToRefresh.setOnRefreshListener {
            when (listType) {
                1 -> {
                    postService()
                }
                2 -> {
                    editorService()
                }
                3 -> {
                    hashtagSearchService()
                }
            }
            // The swipe spinner is stopped immediately; llLoading serves as the progress indicator
            // until the response arrives.
            pullToRefresh.isRefreshing = false
        }

        llPlaceHolder = findViewById(R.id.ll_placeholder)
        llLoading = findViewById(R.id.ll_loading)
        VisibilityHelper.VISIBLE(llLoading)

        // The image, strategy and category icons each open the new-post sheet with type 1, 2 or 3.
        // All of them need profileDetailsModel to be loaded, because it is passed with !!.
        val imgImage: ImageView = findViewById(R.id.img_image)
        imgImage.setOnClickListener {
            val newPostBottomSheet = BottomSheetNewPost(
                socialToken,
                profileDetailsModel!!,
                socialViewModel,
                1
            )
            newPostBottomSheet.show(supportFragmentManager, newPostBottomSheet.tag)
        }

        val imgStrategy: ImageView = findViewById(R.id.img_strategy)
        imgStrategy.setOnClickListener {
            val newPostBottomSheet = BottomSheetNewPost(
                socialToken,
                profileDetailsModel!!,
                socialViewModel,
                2
            )
            newPostBottomSheet.show(supportFragmentManager, newPostBottomSheet.tag)
        }

        val imgCategory: ImageView = findViewById(R.id.img_category)
        imgCategory.setOnClickListener {
            val newPostBottomSheet = BottomSheetNewPost(
                socialToken,
                profileDetailsModel!!,
                socialViewModel,
                3
            )
            newPostBottomSheet.show(supportFragmentManager, newPostBottomSheet.tag)
        }

        fabAdd = findViewById(R.id.fab_add)
        llNewPost = findViewById(R.id.ll_new_post)
        // The floating button and the new-post row open the sheet without a type argument.
        fabAdd.setOnClickListener {
            val newPostBottomSheet = BottomSheetNewPost(
                socialToken,
                profileDetailsModel!!,
                socialViewModel
            )
            newPostBottomSheet.show(supportFragmentManager, newPostBottomSheet.tag)
        }
        llNewPost.setOnClickListener {
            val newPostBottomSheet = BottomSheetNewPost(
                socialToken,
                profileDetailsModel!!,
                socialViewModel
            )
            newPostBottomSheet.show(supportFragmentManager, newPostBottomSheet.tag)
        }

        tvSearchOne = findViewById(R.id.edt_search_one)
        tvSearch = findViewById(R.id.edt_search)
        // Tapping the search bar shows the fragment frame and loads a new StockSearchFragment into
        // it.
        tvSearchOne.setOnClickListener {
            openSearchFragment()
        }


        flFrame = findViewById(R.id.fl_frame)
        flImg = findViewById(R.id.fl_img)
        img = findViewById(R.id.img)

        // A confirmed single tap on the zoomable image hides the overlay. Double taps are not
        // confirmed as single, so they stay available to the image.
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Hide the image when clicked
                flImg.visibility = View.GONE
                return super.onSingleTapConfirmed(e)
            }
        })
        // Returns the detector's result, so the listener consumes only the events the detector
        // handled.
        img.setOnTouchListener { _, event ->
            // Handle touch event
            gestureDetector.onTouchEvent(event)
        }



        tvAuthorLogo = findViewById(R.id.tv_author_logo)
        tvAuthorName = findViewById(R.id.tv_author_name)
        imgAuthor = findViewById(R.id.img_profile)
        // Opens the profile sheet only after the profile response has arrived; before that, taps
        // do nothing.
        imgAuthor.setOnClickListener {
            if (profileDetailsModel != null) {
                showBottomSheetDialog(profileDetailsModel!!)
            }
        }
        rvPosts = findViewById(R.id.rv_posts)
        rvSnack = findViewById(R.id.rv_snack)
        messageQueue = ArrayList()
        initSnackRecycler()
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }
        imgUsers = findViewById(R.id.img_users)
        imgEditors = findViewById(R.id.img_editors)
        // Users tab: reloads feed 1, highlights this icon with colorPrimary and sets the header
        // text to the users label.
        imgUsers.setOnClickListener {
            categoryGroupAdapter.setDataSource(categoryList)
            postService()
            imgUsers.setColorFilter(resources.getColor(R.color.colorPrimary))
            imgEditors.setColorFilter(resources.getColor(R.color.foreground))
            tvSearch.text = "کاربران"
        }
        // Editors tab: reloads feed 2 and highlights its own icon instead.
        imgEditors.setOnClickListener {
            categoryGroupAdapter.setDataSource(categoryList)
            editorService()
            imgUsers.setColorFilter(resources.getColor(R.color.foreground))
            imgEditors.setColorFilter(resources.getColor(R.color.colorPrimary))
            tvSearch.text = "منتخب تحلیلگران"
        }
    }

    /**
     * Binds rvSnack to messageQueue. Tapping an entry removes it from the queue and notifies the
     * adapter of the removal at that position.
     */
    private fun initSnackRecycler() {
        val onItemClickListener = object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // An out-of-range position, for example from a double tap on an entry that is
                // already removed, throws inside removeAt and is only printed.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {
                // Handle item click if needed
            }
        }

        snackAdapter = SnackAdapter(messageQueue, onItemClickListener)

        val manager = LinearLayoutManager(applicationContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = manager
        // With no item animator, inserts and removals appear immediately.
        rvSnack.itemAnimator = null
    }

    /**
     * Appends a snack entry and brings rvSnack above sibling views so the entry is not hidden
     * behind the feed.
     */
    fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()
        // Both branches append at the end: with 2 queued entries the new one goes to index 2, and
        // with none it goes to index 0, which is also the size.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }

    }

    /**
     * Inflates the profile sheet and fills its avatar, name, handle and the four counters from the
     * given model. The !! on each found view requires these ids to exist in the inflated layout.
     */
    private fun showBottomSheetDialog(profile: ProfileDetailModel) {
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_social_profile, null)
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        // Find views by ID
        val tvAuthorLogo = dialog.findViewById<TextView>(R.id.tv_author_logo)
        val imgProfile = dialog.findViewById<ImageView>(R.id.img_profile)
        if (profile.picture == null){
            tvAuthorLogo!!.visibility = View.VISIBLE
            tvAuthorLogo.text = profile.userName
        }else{
            tvAuthorLogo!!.visibility = View.GONE
            // Load the image
            val imageUrl = UrlManager.at("https://social.example/api/image/profile/" + profile.picture)
            Picasso.get().load(imageUrl).fit().centerCrop().into(imgProfile!!)
        }

        val tvAuthorName = dialog.findViewById<TextView>(R.id.tv_author_name)
        val tvAuthorId = dialog.findViewById<TextView>(R.id.tv_author_id)
        tvAuthorName!!.text = profile.userName
        // The handle is the user name with "@" in front, for example "@ali".
        tvAuthorId!!.text = "@${profile.userName}"
        val tvIdeas = dialog.findViewById<TextView>(R.id.tv_ideas)
        val tvLikes = dialog.findViewById<TextView>(R.id.tv_likes)
        val tvFollowers = dialog.findViewById<TextView>(R.id.tv_followers)
        val tvFollowings = dialog.findViewById<TextView>(R.id.tv_followings)

        // Set data values
        tvIdeas!!.text = profile.postsCount.toString()
        tvLikes!!.text = profile.likesCount.toString()
        tvFollowers!!.text = profile.followersCount.toString()
        tvFollowings!!.text = profile.followingsCount.toString()

        dialog.show()
    }

    /**
     * Shows the frame and replaces its contents with a new search fragment under the back-stack
     * name "searchForBroker". The field keeps this latest instance for the close observer.
     */
    private fun openSearchFragment() {
        flFrame.visibility = View.VISIBLE
        stockSearchFragment = StockSearchFragment(searchViewModel, false)
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fl_frame,
                stockSearchFragment,
                "searchForBroker"
            ).addToBackStack("searchForBroker")
            .commit()
    }

    /**
     * Opens the comment sheet for the post at position in the feed named by listType. The position
     * must index that list, which holds because each adapter is only attached while its listType
     * is set.
     */
    private fun showNoteBottomSheetComments(context: Context, position: Int) {

        // A listType outside 1 to 3 falls to the else branch.
        val id = when (listType) {
            1 -> {
                socialPostsList[position].id
            }
            2 -> {
                editorsPostsList[position].id
            }
            3 -> {
                hashtagSearchList[position].id
            }
            else -> ""
        }
        val bottomSheetDialogCreateNew =
            BottomSheetComments(
                position,
                id,
                socialToken,
                profileDetailsModel!!,
                socialViewModel
            )
        bottomSheetDialogCreateNew.show(supportFragmentManager, "MyBottomSheetDialog")
    }

    /**
     * Applies the fade transition on every finish, including the back button handler above.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * far is lateinit, so reading it before any SocialActivity has been created throws.
     */
    companion object {
        lateinit var far: Activity
    }
}
