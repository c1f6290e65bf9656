/*
 * Shows the user's watch groups ("dideban") and live quote rows for the selected group, and lets
 * the user add, rename and delete groups and instruments through bottom sheets. Data flows in a
 * chain: onResume on pager page 1 registers the observers once, login yields a token, the token
 * fetches the group list, the first group's data yields isin codes, and those codes are subscribed
 * on the CreateStockModelTest singleton under the key "dideban". Each stock update then passes
 * through handleStockUpdate and updateList, which colour changed values and submit the rows to two
 * parallel RecyclerViews: a title column and a horizontally scrolling data area. Scroll and touch
 * listeners keep these lists and the header strip aligned. Shared mutable fields such as token,
 * didebanList, didebanIsinList, selectedDideban and the flags creating, createDefaultDideban and
 * addingDataToDidebanForFirstTime tell each web-service observer which step of a flow its response
 * belongs to.
 */
package ir.alvevia.app.ui.views.main_dideban

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.DidebanGroupModel
import ir.alvevia.app.models.DidebanGroupsModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.adapter.DidebanDataDiffAdapter
import ir.alvevia.app.ui.adapter.DidebanDataTitleDiffAdapter
import ir.alvevia.app.ui.adapter.DidebanGroupsAdapter
import ir.alvevia.app.ui.adapter.DidebanGroupsAdapterSearch
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.StockModelsListener
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.VisibilityHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All screen state lives in the mutable fields declared through the class body, and most of them
 * are read from asynchronous observers and posted runnables.
 */
class DidebanFragment : Fragment() {

    /**
     * Root view inflated in onCreateView and returned from it.
     */
    private lateinit var view: View
    /**
     * Starts true, so the stock listener in populateGroupData drops updates until onResume runs
     * while this page is showing.
     */
    private var paused: Boolean = true

    /**
     * Clears the paused flag's counterpart and drops the "dideban" subscription, using the same
     * key that populateGroupData passes to getStockModels; createStockModel is set in
     * initViewModels during onCreateView.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        createStockModel!!.unsubscribeStockModels("dideban")
    }

    /**
     * True only when the activity's ViewPager2 shows index 1; onResume checks it, and so does the
     * delayed coroutine, because the user may swipe away during the delay.
     */
    private fun isCurrentPage(): Boolean {
        return requireActivity().findViewById<ViewPager2>(R.id.view_pager_home).currentItem == 1
    }

    /**
     * Does nothing unless this is the visible page. It re-enables updates, shows the loader if
     * either cached list is missing, and 400 ms later either rebuilds the groups recycler or
     * resets everything and reloads. Observers are registered on the first visible resume only.
     */
    override fun onResume() {
        super.onResume()
        if (isCurrentPage()) {
            println("Item xx subscribe  : dideban called")
            paused = false
            try {

                // Data is about to be fetched, so the loader replaces both placeholders.
                if (didebanList == null || didebanIsinList == null) {
                    VisibilityHelper.GONE(tvPlaceholder)
                    VisibilityHelper.GONE(llPlaceholder)
                    VisibilityHelper.VISIBLE(llLoading)
                }
                // Half a second later the content strip jumps to its right edge, and the header
                // strip follows through the content scroll listener set in initViews.
                contentScroll!!.postDelayed({ contentScroll!!.fullScroll(View.FOCUS_RIGHT) }, 500)
                lifecycleScope.launch {
                    try {
                        // After the delay the page is checked again, so no reload starts if the
                        // user has already left page 1.
                        delay(400)
                        if (!isCurrentPage())
                            return@launch
                        // A non-null lastTradingBook is treated as usable data, so only the groups
                        // recycler is ensured; otherwise the stock map and both cached lists are
                        // reset before reloading.
                        if (createStockModel?.lastTradingBook != null) {
                            initDidebanGroupsRecycler()
                            Log.d("dideban group issue", "second condition")
                        } else {
                            // Nulling didebanList and didebanIsinList below makes
                            // callDidebanGroupsService take its network path instead of replaying
                            // cached isin codes.
                            createStockModel!!.clearStockMap()

                            VisibilityHelper.GONE(tvPlaceholder)
                            VisibilityHelper.GONE(llPlaceholder)
                            VisibilityHelper.VISIBLE(llLoading)

                            didebanList = null
                            didebanIsinList = null
                            Log.d("dideban group issue", "first condition")
                            callDidebanGroupsService()
                            // The group request is asynchronous, so this one-second wait is only a
                            // fixed pause before lastTradingBook is cleared and the model is
                            // invalidated; it does not wait for the response.
                            delay(1000)
                            createStockModel!!.lastTradingBook = null
                            createStockModel!!.invalidate()
                        }
                    } catch (ee: Exception) {
                        ee.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

            try {
                // The flag is set at once, although registration runs 200 ms later, so a second
                // onResume within that window cannot register every observer twice.
                if (!subscribeObservers) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        subscribeObservers()
                    }, 200)
                    subscribeObservers = true
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViewModels runs before initViews, so createStockModel, wSViewModel and homeViewModel
        // exist before any listener can use them.
        view = inflater.inflate(R.layout.fragment_dideban, container, false)
        initViewModels()
        initViews(view)

        pullToRefresh = view.findViewById(R.id.pullToRefresh)

        // A pull-to-refresh repeats onResume's full reset and also scrolls the group chips back to
        // the start and clears their selection, matching the first group that the group-list
        // observer selects. The spinner stops in the group-data observer, or at once in
        // callDidebanGroupsService when no token exists yet.
        pullToRefresh.setOnRefreshListener {

            createStockModel!!.clearStockMap()

            VisibilityHelper.GONE(tvPlaceholder)
            VisibilityHelper.GONE(llPlaceholder)
            VisibilityHelper.VISIBLE(llLoading)

            didebanList = null
            rvDidebanGroups?.smoothScrollToPosition(0)
            didebanGroupsAdapter?.resetSelected()
            didebanIsinList = null
            callDidebanGroupsService()
            Handler(Looper.getMainLooper()).postDelayed({
                createStockModel!!.lastTradingBook = null
                createStockModel!!.invalidate()
            }, 1000)

        }

        return view
    }

    /**
     * Title-column adapter and the two layout managers are created together with the data adapter
     * in initDidebanGroupDataRecycler, not here.
     */
    private var didebanTitleAdapter: DidebanDataTitleDiffAdapter? = null
    private var linearLayoutManagerData: LinearLayoutManager? = null
    private var linearLayoutManagerTitle: LinearLayoutManager? = null
    private lateinit var pullToRefresh: SwipeRefreshLayout

    /**
     * Set while one list's onScrolled forwards dy to the other list, because scrollBy on the other
     * list fires that list's onScrolled synchronously and would otherwise bounce the offset
     * straight back.
     */
    @Volatile
    private var isSyncingScroll = false // flag to avoid recursive scroll syncing

    /**
     * Looks up the views and wires the search events, the add button, the three recyclers, scroll
     * syncing between the title list, the data list and the two horizontal strips, and the back
     * and eye buttons.
     */
    private fun initViews(view: View) {
        searchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        // selectedIsin is reset first. An isin of "0" opens the new-group sheet without the
        // current-groups section; any other isin is kept for adding and opens the full sheet.
        searchViewModel.getPassDataResponse().observe(viewLifecycleOwner) { data ->
            data?.let {
                selectedIsin = ""
                if (data.isin == "0") {
                    showBottomSheetDialog(true)
                } else {
                    selectedIsin = data.isin
                    showBottomSheetDialog(false)
                }
            }
        }

        // A close event removes the search fragment created in openSearchFragment; a null fragment
        // or a failed commit is swallowed.
        searchViewModel.closeResponse().observe(viewLifecycleOwner) {
            if (it) {
                try {
                    requireActivity().supportFragmentManager.beginTransaction().remove(
                        searchForDidebanFragment!!
                    ).commit()
                } catch (e: Exception) {

                }
            }
        }
        view.findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            openSearchFragment()
        }
        tvPlaceholder = view.findViewById(R.id.tv_placeholder)
        llPlaceholder = view.findViewById(R.id.ll_placeholder)
        llLoading = view.findViewById(R.id.ll_loading)

        rvDidebanGroups = view.findViewById(R.id.rv_dideban_groups)
        rvDidebanData = view.findViewById(R.id.rv_dideban_group_data)
        rvDidebanTitle = view.findViewById(R.id.rv_dideban_group_data_title)

        initDidebanGroupsRecycler()

        hsScroll = view.findViewById(R.id.hsScroll)
        contentScroll = view.findViewById(R.id.contentScroll)

        // A drag on the header strip marks it as the driver, and a drag on the content clears that
        // mark; both handlers return false so the scroll views still handle the touch.
        // Header-to-content copying is gated on this flag, while content-to-header copying is not,
        // so the header's programmatic scroll does not echo back.
        hsScroll?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                hsScrollTouched = true
            }
            false
        }

        contentScroll?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                hsScrollTouched = false
            }
            false
        }

        // Pull-to-refresh is enabled only while row 0 is fully visible. For example, after
        // scrolling down one row the first completely visible position becomes 1 and pulling is
        // disabled. The visible range is also stored in G.firstVisiblePosition and
        // G.lastVisiblePosition.
        rvDidebanData?.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition =
                    linearLayoutManagerData!!.findFirstCompletelyVisibleItemPosition()

                pullToRefresh.isEnabled = firstVisibleItemPosition == 0
                if (!isSyncingScroll) {
                    isSyncingScroll = true
                    // dy is mirrored to the title list under the isSyncingScroll guard.
                    rvDidebanTitle?.scrollBy(0, dy)
                    isSyncingScroll = false
                }
                G.firstVisiblePosition =
                    linearLayoutManagerData!!.findFirstCompletelyVisibleItemPosition()
                G.lastVisiblePosition =
                    linearLayoutManagerData!!.findLastVisibleItemPosition()
            }
        })

        // Mirrors the data list's listener, but the pull-to-refresh check still reads the data
        // list's layout manager, so both lists apply the same row-0 rule.
        rvDidebanTitle?.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition =
                    linearLayoutManagerData!!.findFirstCompletelyVisibleItemPosition()

                pullToRefresh.isEnabled = firstVisibleItemPosition == 0
                if (!isSyncingScroll) {
                    isSyncingScroll = true
                    rvDidebanData?.scrollBy(0, dy)
                    isSyncingScroll = false
                }
            }
        })

        // align the vertical offsets of both lists on touch
        rvDidebanData?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Scrolls the title list by the offset difference; for example, a data offset of
                // 300 px and a title offset of 280 px give scrollBy(0, 20).
                rvDidebanTitle?.scrollBy(
                    0,
                    rvDidebanData!!.computeVerticalScrollOffset() - rvDidebanTitle!!.computeVerticalScrollOffset()
                )
            }
            false
        }

        rvDidebanTitle?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Same alignment in the opposite direction, taking the title list's offset as the
                // reference.
                rvDidebanData?.scrollBy(
                    0,
                    rvDidebanTitle!!.computeVerticalScrollOffset() - rvDidebanData!!.computeVerticalScrollOffset()
                )
            }
            false
        }

        // keep header and content horizontal scroll in sync
        hsScroll?.setOnScrollChangedListener(object : MyHorizontalScrollView.OnScrollChangedListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Copied only while the header was the last strip dragged, so content-driven
                // header moves are not pushed back into the content.
                if (hsScrollTouched) {
                    val scrollX = hsScroll!!.scrollX
                    contentScroll?.scrollTo(scrollX, 0)
                }
            }
        })

        contentScroll?.setOnScrollChangedListener(object : MyHorizontalScrollView.OnScrollChangedListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Every content scroll, whether by touch or by the fullScroll calls, is copied to
                // the header strip.
                val scrollX = contentScroll!!.scrollX
                hsScroll!!.scrollTo(scrollX, 0)
            }
        })

        // buttons
        imgEye = view.findViewById(R.id.img_eye)
        imgBack = view.findViewById(R.id.img_back)

        // The cast requires the host activity to be HomeActivity, and onBack there handles leaving
        // the stock page.
        imgBack?.setOnClickListener {
            (requireActivity() as HomeActivity).onBack()
        }

        // Opens the new-group sheet in full mode, reusing whatever selectedIsin was last set by
        // search or by openStockFragment.
        imgEye?.setOnClickListener {
            showBottomSheetDialog(false)
        }
    }

    /**
     * WebServiceViewModel is scoped to this fragment, CreateStockModelTest comes from its shared
     * getInstance, and homeViewModel belongs to the host HomeActivity.
     */
    private fun initViewModels() {
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        createStockModel = CreateStockModelTest.getInstance()
        homeViewModel = (requireActivity() as HomeActivity).homeViewModel
        homeViewModel!!.dataYouNeedToPass
        // A "stock" back event means the stock page was left, so stop is cleared
        // (openStockFragment set it) and stock updates reach the UI again; the back and eye
        // buttons hide.
        homeViewModel!!.backResponse.observe(viewLifecycleOwner) {
            if (it == "stock") {
                stop = false
                VisibilityHelper.GONE(imgBack)
                VisibilityHelper.GONE(imgEye)
            }
        }
    }


    /**
     * Login is requested 100 ms after registration. Each observer below continues the chain by
     * issuing the next request. didebanGroupListResponse has two observers, and both receive every
     * emission in registration order. Exceptions during registration are swallowed.
     */
    private fun subscribeObservers() {
        try {
            lifecycleScope.launch {
                delay(100)
                callLoginService()
            }

            // The login response supplies the token, which every later call reads with token!!, so
            // the group fetch starts only from here.
            wSViewModel?.loginResponse?.observe(viewLifecycleOwner) { response ->
                response?.let {
                    token = it.token
                    Log.d("dideban group issue", "request")
                    callDidebanGroupsService()
                }
            }

            // When the two seed instruments were added to an empty group, only the list is
            // reloaded and the flag is cleared. A user-initiated add also closes the sheet and
            // shows a success snack before reloading.
            wSViewModel?.didebanGroupDataAddInstrumentResponse?.observe(viewLifecycleOwner) {
                if (addingDataToDidebanForFirstTime) {
                    wSViewModel!!.callDidebanGroupList(token!!)
                    addingDataToDidebanForFirstTime = false

                } else {
                    bottomSheetDialog?.dismiss()
                    val data = HashMap<String, String>()
                    data["message"] = "سهم با موفقیت به دیدبان اضافه شد"
                    data["type"] = "message"
                    homeViewModel!!.onShowSnack(data)
                    wSViewModel!!.callDidebanGroupList(token!!)
                }
            }

            // On a failed add the sheet closes, the server message is shown as an error snack and
            // the pending isin is cleared.
            wSViewModel?.didebanGroupDataAddInstrumentErrorResponse?.observe(viewLifecycleOwner) {
                bottomSheetDialog?.dismiss()
                val data = HashMap<String, String>()
                data["message"] = it
                data["type"] = "error"
                homeViewModel!!.onShowSnack(data)
                selectedIsin = ""
            }

            // A create that came from the automatic default-group path goes back through
            // callDidebanGroupsService; a user-created group closes the sheet, shows a snack and
            // reloads the list.
            wSViewModel?.createDidebanResponse()?.observe(viewLifecycleOwner) {
                if (createDefaultDideban) {
                    createDefaultDideban = false
                    callDidebanGroupsService()
                } else {
                    bottomSheetDialog!!.dismiss()
                    val data = HashMap<String, String>()
                    data["message"] = "دیدبان با موفقیت ایجاد شد"
                    data["type"] = "message"
                    homeViewModel!!.onShowSnack(data)
                    wSViewModel!!.callDidebanGroupList(token!!)
                }
            }

            // A non-empty list is cached in both fields, the first group in response order is
            // selected whether or not it is the default, and its data is requested. If a group is
            // being created, the sheet's adapter is refreshed and the chosen isin is added to the
            // new group.
            wSViewModel?.didebanGroupListResponse?.observe(viewLifecycleOwner) { response ->
                if (response.isNotEmpty()) {

                    didebanList = response
                    didebanGroupList = response
                    selectedDideban = response[0].id
                    // The first group flagged isDefault wins; if none is flagged, defaultDidebanID
                    // keeps its previous value.
                    for (i in response.indices) {
                        if (response[i].isDefault) {
                            defaultDidebanID = response[i].id
                            break
                        }
                    }
                    didebanGroupsAdapter!!.setDataSource(didebanList, rvDidebanGroups)
                    Log.d("didebangroupissue", "response")
                    callDidebanGroupDataService(selectedDideban)
                    if (creating) {
                        creating = false
                        gatewayAdapter!!.setDataSource(didebanGroupList)
                        for (i in response.indices) {
                            // The new group is found by the name typed in edtNewDideban. With
                            // duplicate names the first match receives selectedIsin, when one was picked.
                            if (selectedIsin!!.isNotEmpty() && response[i].text == edtNewDideban!!.text.toString()) {
                                wSViewModel!!.callDidebanGroupDataAddInstrument(
                                    token!!,
                                    response[i].id.toString(),
                                    selectedIsin!!
                                )
                                break
                            }
                        }
                    }

                } else {
                    // No groups exist, so a default group is created under the
                    // createDefaultDideban flag, and its create response requests the list again.
                    createDefaultDideban = true
                    wSViewModel!!.createDideban(token!!, "دیدبان پیش فرض", "true")
                }


            }

            // The refresh spinner stops on any data response. An empty group is seeded with two
            // fixed isin codes under addingDataToDidebanForFirstTime; otherwise the rows go to
            // populateGroupData.
            wSViewModel?.didebanGroupDataResponse?.observe(viewLifecycleOwner)
            { response ->
                pullToRefresh.isRefreshing = false
                if (response.isEmpty()) {
                    addingDataToDidebanForFirstTime = true
                    wSViewModel!!.callDidebanGroupDataAddInstrument(
                        token!!,
                        selectedDideban.toString(),
                        "IRO1BMLT0001"
                    )
                    wSViewModel!!.callDidebanGroupDataAddInstrument(
                        token!!,
                        selectedDideban.toString(),
                        "IRO1PNES0001"
                    )

                } else {
                    populateGroupData(response)
                }
            }

            // After a removal the current group is reloaded, or the first cached group if the
            // selection was cleared; that fallback needs didebanGroupList to be non-null and
            // non-empty.
            wSViewModel?.didebanGroupDataRemoveInstrumentResponse?.observe(viewLifecycleOwner)
            {
                val data = HashMap<String, String>()
                data["message"] = "سهم حذف شد"
                data["type"] = "message"
                homeViewModel!!.onShowSnack(data)

                if (selectedDideban != null) {
                    callDidebanGroupDataService(selectedDideban)
                } else {
                    callDidebanGroupDataService(didebanGroupList!![0].id)
                }
            }

            // After a group is deleted the list is reloaded, and the first list observer then
            // selects the first remaining group.
            wSViewModel?.didebanGroupRemoveResponse?.observe(viewLifecycleOwner)
            {
                val data = HashMap<String, String>()
                data["message"] = "دیدبان حذف شد"
                data["type"] = "message"
                homeViewModel!!.onShowSnack(data)
                wSViewModel!!.callDidebanGroupList(token!!)
            }

            wSViewModel?.editDidebanResponse()?.observe(viewLifecycleOwner)
            {
                val data = HashMap<String, String>()
                data["message"] = "دیدبان ویرایش شد"
                data["type"] = "message"
                homeViewModel!!.onShowSnack(data)
                wSViewModel!!.callDidebanGroupList(token!!)
            }

            // The second list observer recomputes defaultDidebanID. The first observer clears
            // creating whenever the response is non-empty, so this creating branch acts only on an
            // empty response, where the name search finds nothing and, without a pending isin, the
            // list is requested again.
            wSViewModel?.didebanGroupListResponse?.observe(viewLifecycleOwner)
            { response ->
                didebanGroupList = response
                for (i in response.indices) {
                    if (response[i].isDefault) {
                        defaultDidebanID = response[i].id
                        break
                    }
                }
                if (creating) {
                    creating = false
                    gatewayAdapter!!.setDataSource(didebanGroupList)
                    if (selectedIsin!!.isNotEmpty()) {
                        for (i in response.indices) {
                            if (response[i].text == edtNewDideban!!.text.toString()) {
                                wSViewModel!!.callDidebanGroupDataAddInstrument(
                                    token!!,
                                    response[i].id.toString(),
                                    selectedIsin!!
                                )
                                break
                            }
                        }

                    } else
                        wSViewModel!!.callDidebanGroupList(token!!)
                }

            }


        } catch (e: Exception) {

        }

    }

    /**
     * Copies the rows' isin codes into a fresh didebanIsinList, then shows the empty placeholder
     * or subscribes the codes under the "dideban" key. For example, rows with codes A and B give
     * didebanIsinList [A, B]; later updates of two models take the update path in
     * handleStockUpdate.
     */
    private fun populateGroupData(response: List<DidebanGroupModel>) {

        val list = ArrayList<String>()
        for (i in response)
            list.add(i.isin)

        didebanIsinList = ArrayList(list)

        if (response.isEmpty()) {
            showEmptyGroupData()
        } else { // SHOW GROUP_DATA
            createStockModel?.getStockModels(didebanIsinList!!,
                "dideban", object : StockModelsListener {
                    override fun onUpdate(data: List<StockModel>) {
                        // Updates are dropped while the stock page is open (stop) or the fragment
                        // is paused; the rest are moved onto the main dispatcher.
                        if (!stop && !paused)
                            CoroutineScope(Dispatchers.Main).launch {
                                handleStockUpdate(data)
                            }
                    }
                })
        }
    }

    /**
     * Shows the placeholder with its fixed message and hides the loader.
     */
    private fun showEmptyGroupData() {
        VisibilityHelper.VISIBLE(llPlaceholder)
        VisibilityHelper.VISIBLE(tvPlaceholder)
        tvPlaceholder?.text = "هیچ نمادی در دیدبان نیست!"
        VisibilityHelper.GONE(llLoading)
    }

    private var updating = false
    /**
     * Stores the raw list as reserveList, which requires it to be an ArrayList at runtime. The
     * recycler is rebuilt when there is no adapter yet, no isin list, or a model count that
     * differs from the isin count; otherwise copies are submitted. For example, 5 codes with 4
     * models take the rebuild path. Any exception hides the loader.
     */
    internal fun handleStockUpdate(list: List<StockModel>) {
        try {
            VisibilityHelper.GONE(tvPlaceholder)
            VisibilityHelper.GONE(llPlaceholder)
            reserveList = list as ArrayList<StockModel>
            if (didebanDataAdapter == null || didebanIsinList == null || list.size != didebanIsinList!!.size) { // FIRST_STOCKS_LIST

                initDidebanGroupDataRecycler(ArrayList<StockModel>(list))

            } else {
                if (!updating) {
                    val newStockList = ArrayList<StockModel>()
                    // Copies are made so the colour fields that updateList writes land on new
                    // StockModel and FullModel objects, not on the instances passed by the
                    // listener; models whose copy fails are skipped.
                    for (stockModel in list) {
                        val copy = if (stockModel != null) copyStockModel(stockModel) else null
                        if (copy != null)
                            newStockList.add(copy)
                    }
                    createList(ArrayList(newStockList))
                }
                else {
                    VisibilityHelper.GONE(llLoading)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            VisibilityHelper.GONE(llLoading)
        }


    }

    /**
     * Data-class copy with every field passed explicitly and a new FullModel wrapper; its nested
     * full.i, full.t and full.bl values are the same references. Returns null if copying throws.
     */
    private fun copyStockModel(stockModel: StockModel): StockModel? {
        var sm: StockModel? = null
        try {
            sm = stockModel.copy(stockModel.isin,
                stockModel.portfolio,
                FullModel().copy(
                    stockModel.full.buyWage, stockModel.full.sellWage,
                    stockModel.full.i, stockModel.full.t,
                    stockModel.full.bl, stockModel.full.rlt
                ),
                stockModel.equalPrice,
                stockModel.sellNetValue,
                stockModel.sellNetYesterdayValue,
                stockModel.profitLoss,
                stockModel.profitLossPercent,
                stockModel.todayProfitLossByLastPrice,
                stockModel.todayProfitLossByLastPriceToShow,
                stockModel.profitLossToShow,
                stockModel.finalPrice,
                stockModel.remainVolumeFormat,
                stockModel.todayWorthFormat,
                stockModel.potfoPercentage,
                stockModel.cupColor,
                stockModel.bpColor,
                stockModel.spColor,
                stockModel.bvColor,
                stockModel.svColor,
                stockModel.cpColor,
                stockModel.cupcpColor,
                stockModel.cpcpColor,
                stockModel.buyAvgColor,
                stockModel.equalPriceColor,
                stockModel.todayProfitLossByLastPriceColor,
                stockModel.profitLossColor
            )
        } catch (e: Exception) {
        }
        return sm
    }

    /**
     * Requests login only when HomeActivity reports a network connection; requireActivity throws
     * when the fragment is detached, and that exception is swallowed here.
     */
    private fun callLoginService() {
        try {
            val requireActivity = requireActivity() as HomeActivity
            if (requireActivity.checkNetwork()) {
                wSViewModel!!.callLogin("", "", 0, "", "", false, false)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Has three outcomes when the network is up. With either cache missing, it fetches the group
     * list, or stops the spinner and returns if no token exists yet, because the login observer
     * will call it again. With both caches non-empty, it replays them without a request. With a
     * cache present but empty, it refetches the list.
     */
    private fun callDidebanGroupsService() {
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            if (didebanList == null || didebanIsinList == null) {
                if (token == null) {
                    pullToRefresh.isRefreshing = false
                    return
                }
                wSViewModel?.callDidebanGroupList(token!!)

            } else {
                if (didebanList!!.isNotEmpty() && didebanIsinList!!.isNotEmpty()) {
                    didebanGroupsAdapter!!.setDataSource(didebanList, rvDidebanGroups)
                    val list = ArrayList<DidebanGroupModel>()
                    for (i in 0 until didebanIsinList!!.size) {
                        // Rebuilds minimal DidebanGroupModel rows carrying only the isin, because
                        // populateGroupData reads nothing else.
                        val dgm = DidebanGroupModel()
                        dgm.isin = (didebanIsinList!![i])
                        list.add(dgm)
                    }
                    populateGroupData(list)
                } else
                    wSViewModel?.callDidebanGroupList(token!!)
            }
        }
    }

    /**
     * Requests one group's rows when the network is up; token must already be set by the login
     * observer.
     */
    private fun callDidebanGroupDataService(selectedDidebanID: Int?) {
        if ((requireActivity() as HomeActivity).checkNetwork())
            wSViewModel!!.callDidebanGroupData(token!!, selectedDidebanID.toString())
    }

    /**
     * Builds the group-chip adapter once, with a horizontal layout. Selecting a chip empties the
     * isin and reserve lists, shows the loader and loads that group; a chip click opens the
     * group's options sheet, flagged when it is the default group.
     */
    private fun initDidebanGroupsRecycler() {
        if (didebanGroupsAdapter == null) {
            didebanGroupsAdapter = DidebanGroupsAdapter(ArrayList(),
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        try {
                            didebanIsinList?.clear()
                            reserveList?.clear()
                            VisibilityHelper.VISIBLE(llLoading)
                            VisibilityHelper.GONE(tvPlaceholder)
                            selectedDideban = didebanList!![position].id
                            callDidebanGroupDataService(didebanList!![position].id)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()

                        }
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                        val isDefault =
                            didebanList!![position].id == defaultDidebanID
                        showBottomSheetDidebanGroup(
                            didebanList!![position].id!!, didebanList!![position].text!!, isDefault
                        )
                    }
                })
            val llm = LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false)
            rvDidebanGroups!!.adapter = didebanGroupsAdapter
            rvDidebanGroups!!.layoutManager = llm
        }
    }

    /**
     * Adapter setup is posted to the main Looper, and createList leads to updateList, which also
     * posts. Because posts on one Handler queue run in order, the adapters exist before
     * submitNewList runs.
     */
    private fun initDidebanGroupDataRecycler(list: List<StockModel>) {
        Handler(Looper.getMainLooper()).post {
            if (didebanDataAdapter == null) {
                val listener = DataItemListener(this) // Create an instance of DataItemListener
                didebanDataAdapter = DidebanDataDiffAdapter(listener)

                linearLayoutManagerData = LinearLayoutManager(context)
                rvDidebanData?.layoutManager = linearLayoutManagerData
                rvDidebanData?.adapter = didebanDataAdapter
                rvDidebanData?.setHasFixedSize(true)

                didebanTitleAdapter = DidebanDataTitleDiffAdapter(requireContext(), TitleItemListener(this))
                linearLayoutManagerTitle = LinearLayoutManager(context)
                rvDidebanTitle?.adapter = didebanTitleAdapter
                rvDidebanTitle?.layoutManager = linearLayoutManagerTitle
                rvDidebanTitle?.setHasFixedSize(true)
            }
        }

        createList(list)
    }

    /**
     * Thin pass-through to updateGroupDataRecycler.
     */
    private fun createList(list: List<StockModel>) {
        updateGroupDataRecycler(list)

    }

    private var createDefaultDideban = false
    private var defaultDidebanID: Int? = null
    private var didebanGroupList: List<DidebanGroupsModel>? = null
    /**
     * Latest raw update list from handleStockUpdate; a group selection clears it.
     */
    var reserveList: ArrayList<StockModel>? = null
    /**
     * Copies the list so updateList works on its own ArrayList.
     */
    private fun updateGroupDataRecycler(list: List<StockModel>) {
        val data = ArrayList(list)
        updateList(data)
    }

    /**
     * Runs on the main thread. When the old and new lists have equal size, each row with the same
     * isin and a non-empty new bl gets green, red or neutral colours from the value comparison.
     * Then every row gets its formatted percents, both adapters receive the list, the strip
     * scrolls right once and the loader hides.
     */
    private fun updateList(data: ArrayList<StockModel>) {
        Handler(Looper.getMainLooper()).post {
            try {
                val oldList = didebanDataAdapter?.getList() ?: emptyList()

                if (oldList.size == data.size) {
                    for (i in oldList.indices) {
                        val old = oldList[i]
                        val new = data[i]

                        if (old.full.i.isin == new.full.i.isin) {
                            if (new.full.bl.isNotEmpty()) {
                                val oldFlat = createStockValues(old.full)
                                val newFlat = createStockValues(new.full)
                                checkContentChange(oldFlat, newFlat, data, i)
                            }
                        }
                    }
                }

                for (i in data.indices) {
                    updateFormattedValuesAndColors(data[i], i)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d("best limit r", "updating dideban")
            // Both adapters get the same list so the title column and the data rows stay row for
            // row in step.
            didebanDataAdapter?.submitNewList(data, rvDidebanData!!)
            didebanTitleAdapter?.submitNewList(data, rvDidebanTitle!!)

            // scrollToStart starts true, so only the first submitted list triggers the delayed
            // right-edge scroll.
            if (scrollToStart) {
                contentScroll?.postDelayed({ contentScroll?.fullScroll(View.FOCUS_RIGHT) }, 500)
                scrollToStart = false
            }
            VisibilityHelper.GONE(llLoading)
        }
    }

    /**
     * Flattens six values in a fixed order that must match applyColorToStockModel's indexes: cup,
     * the first bl entry's bp, sp, bv and sv, then cp. This requires bl to hold at least one
     * entry.
     */
    private fun createStockValues(full: FullModel): ArrayList<Double> {
        val flat: ArrayList<Double> = arrayListOf(
            full.t.cup,
            full.bl[0].bp,
            full.bl[0].sp,
            full.bl[0].bv.toDouble(),
            full.bl[0].sv.toDouble(),
            full.i.cp
        )
        return flat
    }

    /**
     * Parses each percent through its text and picks the colour by a minus sign. For example,
     * cupcp -1.5 gives formattedCupcp -1.5f and the G.red value; 0.0 or 2.0 give the G.green
     * value. Text that does not parse falls back to 0f.
     */
    private fun updateFormattedValuesAndColors(stockModel: StockModel, i: Int) {

        val cupcpText = stockModel.full.t.cupcp.toString()
        stockModel.full.t.formattedCupcp = cupcpText.toFloatOrNull() ?: 0f
        stockModel.cupcpColor = if (cupcpText.contains("-")) G.red else G.green

        val cpcpText = stockModel.full.i.cpcp.toString()
        stockModel.full.i.formattedCpcp = cpcpText.toFloatOrNull() ?: 0f
        stockModel.cpcpColor = if (cpcpText.contains("-")) G.red else G.green
    }

    /**
     * Compares the two flat lists index by index; both come from createStockValues, so they have
     * the same length.
     */
    private fun checkContentChange(oldL: ArrayList<Double>, newL: ArrayList<Double>, stockModels: java.util.ArrayList<StockModel>, pos: Int) {
        val symbols = mapOf(
            true to G.green,    // increase → green
            false to G.red, // decrease → red
            null to G.foreground        // no change
        )

        for (i in newL.indices) {
            // For example, an old bp of 1000 and a new bp of 1010 give true, so index 1 maps to
            // the G.green value in bpColor; equal values give null and the G.foreground value.
            val increased: Boolean? = when {
                newL[i] > oldL[i] -> true
                newL[i] < oldL[i] -> false
                else -> null
            }
            applyColorToStockModel(stockModels[pos], i, symbols[increased]!!)
        }
    }

    /**
     * Index-to-field mapping for createStockValues' order; indexes outside 0 to 5 change nothing.
     */
    private fun applyColorToStockModel(stockModel: StockModel, i: Int, cpColor: Int) {
        when (i) {
            0 -> stockModel.cupColor = cpColor
            1 -> stockModel.bpColor = cpColor
            2 -> stockModel.spColor = cpColor
            3 -> stockModel.bvColor = cpColor
            4 -> stockModel.svColor = cpColor
            5 -> stockModel.cpColor = cpColor
        }
    }

    /**
     * Row options sheet used by the row listeners. Sell and buy only close it. Delete removes the
     * isin from the selected group, or from the default group once the selection has been cleared,
     * and the removal observer then reloads the rows.
     */
    internal fun showBottomSheetDideban(isin: String, name: String) {
        @SuppressLint("InflateParams") val layout =
            layoutInflater.inflate(R.layout.bottom_sheet_dideban, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(layout)


        val txtName1 = dialog.findViewById<TextView>(R.id.txt_name)
        txtName1!!.text = name
        val sell = dialog.findViewById<LinearLayout>(R.id.sell)
        val buy = dialog.findViewById<LinearLayout>(R.id.buy)
        val delete = dialog.findViewById<LinearLayout>(R.id.delete)

        sell!!.setOnClickListener { dialog.dismiss() }
        buy!!.setOnClickListener { dialog.dismiss() }
        delete!!.setOnClickListener {
            if (selectedDideban != null)
                wSViewModel!!.callDidebanGroupDataRemoveInstrument(
                    token!!,
                    selectedDideban.toString(),
                    isin
                )
            else
                wSViewModel!!.callDidebanGroupDataRemoveInstrument(
                    token!!,
                    defaultDidebanID.toString(),
                    isin
                )
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Group options sheet. Deleting the currently selected group clears selectedDideban so later
     * fallbacks use the default or first group. For the default group, delete is disabled and
     * greyed out, and the default label is shown.
     */
    private fun showBottomSheetDidebanGroup(id: Int, text: String, isDefault: Boolean) {
        @SuppressLint("InflateParams") val layout =
            layoutInflater.inflate(R.layout.bottom_sheet_dideban_group, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(layout)

        val default = dialog.findViewById<TextView>(R.id.txt_default)
        val deleteText = dialog.findViewById<TextView>(R.id.txt_delete)
        val deleteImage = dialog.findViewById<ImageView>(R.id.img_delete)
        val txtName = dialog.findViewById<TextView>(R.id.txt_name)
        txtName!!.text = text
        val delete = dialog.findViewById<LinearLayout>(R.id.delete)
        delete!!.setOnClickListener {
            wSViewModel!!.callDidebanRemove(token!!, id.toString())
            if (selectedDideban != null && id == selectedDideban)
                selectedDideban = null
            dialog.dismiss()
        }
        if (isDefault) {
            delete.isEnabled = false
            deleteText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabled))
            deleteImage?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.disabled))
            VisibilityHelper.VISIBLE(default)
        } else {
            delete.isEnabled = true
            deleteText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
            deleteImage?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
            VisibilityHelper.INVISIBLE(default)
        }

        val edit = dialog.findViewById<LinearLayout>(R.id.edit)
        edit!!.setOnClickListener {
            showBottomSheetDidebanGroupEdit(id, text)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Rename sheet; GroupEditTextWatcher controls the continue button, and an empty name only
     * closes the sheet without a request.
     */
    private fun showBottomSheetDidebanGroupEdit(id: Int, text: String) {
        @SuppressLint("InflateParams") val layout =
            layoutInflater.inflate(R.layout.bottom_sheet_dideban_edit, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(layout)

        val name = dialog.findViewById<EditText>(R.id.edt_name)
        val continueBtn = dialog.findViewById<TextView>(R.id.btn_continue)
        val currentName = dialog.findViewById<TextView>(R.id.name)
        currentName!!.text = text
        name!!.addTextChangedListener(GroupEditTextWatcher(name, continueBtn, this))
        continueBtn!!.setOnClickListener {
            if (name.text.isNotEmpty())
                wSViewModel!!.editDideban(token!!, name.text.toString(), id.toString())
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Setting stop pauses the live rows until the "stock" back event clears it. selectedIsin is
     * kept for the eye button. The stock page replaces the fl_frame_dideban container on the back
     * stack, and the activity is told to move its button out.
     */
    internal fun openStockFragment(isin: String) {
        stop = true
        selectedIsin = isin
        val s1: Fragment = StockFragment.newInstance(isin, false)
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fl_frame_dideban, s1, "stockFragment") // R.id.fl_frame_dideban is the container for the stock fragment
            .addToBackStack("stockFragment").commit()
        VisibilityHelper.VISIBLE(imgBack)
        VisibilityHelper.VISIBLE(imgEye)
        homeViewModel!!.onMoveOutButton(true)
    }

    /**
     * The dialog and its name field are kept in fields because the create, add and error observers
     * dismiss the dialog, and the list observers later read the typed name to find the new group.
     */
    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(emptyDideban: Boolean) {
        val layout =
            layoutInflater.inflate(R.layout.bottom_sheet_new_dideban, null)
        bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog!!.setContentView(layout)
        val llCurrentDideban =
            bottomSheetDialog!!.findViewById<LinearLayout>(R.id.ll_current_dideban)
        // emptyDideban hides the section listing existing groups.
        if (emptyDideban) {
            llCurrentDideban!!.visibility = View.GONE
        } else {
            llCurrentDideban!!.visibility = View.VISIBLE
        }
        val continueBtn = bottomSheetDialog!!.findViewById<TextView>(R.id.btn_continue)
        edtNewDideban = bottomSheetDialog!!.findViewById(R.id.edt_new_dideban)
        edtNewDideban?.isEnabled = true
        edtNewDideban!!.addTextChangedListener(NewDidebanTextWatcher(continueBtn, this))
        val rcv = bottomSheetDialog!!.findViewById<RecyclerView>(R.id.rv_dideban)
        // Picking an existing group adds selectedIsin to it directly; the add observer then closes
        // the sheet.
        gatewayAdapter =
            DidebanGroupsAdapterSearch(didebanGroupList,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {

                        wSViewModel!!.callDidebanGroupDataAddInstrument(
                            token!!,
                            didebanGroupList!![position].id.toString(),
                            selectedIsin!!
                        )
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}
                })
        val llm = LinearLayoutManager(context)
        rcv?.adapter = gatewayAdapter
        rcv!!.layoutManager = llm
        rcv.itemAnimator = null
        gatewayAdapter!!.setDataSource(didebanGroupList)

        // Continue locks the button and field, marks creating, and sends the create 100 ms later.
        // The create response reloads the list, and a list observer matches the new group by name
        // to add the pending isin.
        continueBtn?.setOnClickListener {
            hideKeyboard(requireActivity())
            continueBtn.isEnabled = false
            continueBtn.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ripple_button_disabled_curved_double
            )
            edtNewDideban!!.isEnabled = false
            creating = true
            Handler(Looper.getMainLooper()).postDelayed({
                wSViewModel!!.createDideban(token!!, edtNewDideban!!.text.toString(), "")
            }, 100)
        }
        bottomSheetDialog!!.show()
    }

    /**
     * The search fragment shares searchViewModel, so its pass-data and close events reach the
     * observers registered in initViews.
     */
    private fun openSearchFragment() {
        searchForDidebanFragment =
            StockSearchFragment(searchViewModel, true)
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fl_frame_dideban, searchForDidebanFragment!!, "searchForDideban")
            .addToBackStack("searchForDideban").commit()
    }


    private var wSViewModel: WebServiceViewModel? = null
    private var homeViewModel: HomeViewModel? = null
    private lateinit var llPlaceholder: LinearLayout
    private var tvPlaceholder: TextView? = null
    private var imgEye: ImageView? = null
    private var imgBack: ImageView? = null
    private var llLoading: LinearLayout? = null
    private var rvDidebanGroups: RecyclerView? = null
    private var rvDidebanData: RecyclerView? = null
    private var rvDidebanTitle: RecyclerView? = null
    private var didebanGroupsAdapter: DidebanGroupsAdapter? = null
    private var didebanDataAdapter: DidebanDataDiffAdapter? = null
    private var gatewayAdapter: DidebanGroupsAdapterSearch? = null
    private var didebanList: List<DidebanGroupsModel>? = null
    private var selectedIsin: String? = null
    private var didebanIsinList: ArrayList<String>? = null
    private var selectedDideban: Int? = null
    private var token: String? = null
    private var subscribeObservers = false
    private var stop = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var edtNewDideban: EditText? = null
    private var creating = false
    private var addingDataToDidebanForFirstTime = false
    private var searchForDidebanFragment: StockSearchFragment? = null
    private lateinit var searchViewModel: SearchViewModel
    private var createStockModel: CreateStockModelTest? = null

    companion object {
        /**
         * Used before a group is created so the keyboard closes as the sheet locks its input.
         */
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Tells the header scroll listener whether the header strip was the last one dragged.
     */
    private var hsScrollTouched = false
    private var hsScroll: MyHorizontalScrollView? = null
    private var contentScroll: MyHorizontalScrollView? = null
    /**
     * Cleared after the first list submission, so the right-edge scroll happens once per fragment.
     */
    private var scrollToStart = true

    /**
     * HorizontalScrollView that exposes its scroll changes through a single listener; setting a
     * new listener replaces the old one, and null removes it.
     */
    class MyHorizontalScrollView : HorizontalScrollView {
        private var mOnScrollChangedListener: OnScrollChangedListener? = null

        interface OnScrollChangedListener {
            fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
        }

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet) : super(
            context,
            attrs
        )

        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        )

        /**
         * super runs first, so the listener reads the new scrollX already applied.
         */
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            mOnScrollChangedListener?.onScrollChanged(l, t, oldl, oldt)
        }

        fun setOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener?) {
            mOnScrollChangedListener = onScrollChangedListener
        }
    }

}
