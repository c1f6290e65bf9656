package ir.alvevia.app.ui.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.data.apiService.SignalRBestLimitServiceNew
import ir.alvevia.app.data.apiService.SignalRInstrumentTradeServiceNew
import ir.alvevia.app.data.apiService.SignalRIntraDayServiceNew
import ir.alvevia.app.models.BestLimitSummary
import ir.alvevia.app.models.CheckNotificationModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.IndexChannelSummaryModel
import ir.alvevia.app.models.InstrumentTradeSummary
import ir.alvevia.app.models.IntraDaySummary
import ir.alvevia.app.models.LastTradingBookModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.PortfolioModel
import ir.alvevia.app.models.TimeModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.adapter.ViewPagerAdapter
import ir.alvevia.app.ui.interfaces.LifecycleCallback
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.StockModelListener
import ir.alvevia.app.ui.interfaces.TimeListener
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.viewmodels.SignalRViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_dideban.DidebanFragment
import ir.alvevia.app.ui.views.main_home.HomeFragment
import ir.alvevia.app.ui.views.main_orders.OrdersFragment
import ir.alvevia.app.ui.views.main_portfolio.PortfoFragment
import ir.alvevia.app.ui.views.main_search.SearchFragment
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.NetworkHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Main screen after sign-in. It hosts the five tabs in view_pager_home (0 home, 1 dideban,
 * 2 portfolio, 3 orders, 4 search) under the bottom navigation, owns the shared HomeViewModel,
 * feeds CreateStockModelTest with market and account data, and shows the snacks and the live
 * notifications.
 */
class HomeActivity : AppCompatActivity(), StockModelListener, TimeListener {

    @JvmField
    var homeViewModel: HomeViewModel? = null
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var signalRViewModel: SignalRViewModel
    private var createStockModel: CreateStockModelTest? = null
    private var token: String? = null
    private val waitingForToken = ArrayList<(String) -> Unit>()

    private lateinit var viewPager: ViewPager2
    private lateinit var navView: BottomNavigationView
    private lateinit var flProfileAndTime: FrameLayout
    private lateinit var tvTime: TextView
    private lateinit var rvSnack: RecyclerView
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private var connectionDialog: ConnectionDialog? = null

    private lateinit var intraDayService: SignalRIntraDayServiceNew
    private lateinit var instrumentTradeService: SignalRInstrumentTradeServiceNew
    private lateinit var bestLimitService: SignalRBestLimitServiceNew
    private val hubServices = ArrayList<LifecycleCallback>()
    private var hubPaused = false

    /**
     * Isins whose hub handlers were registered since the last pause, the singles to subscribe
     * again after a pause, and every isin wanted on the current connection.
     */
    private val signalRIsins = HashSet<String>()
    private val singles = LinkedHashSet<String>()
    private val wanted = LinkedHashSet<String>()
    private val pendingSubscribe = LinkedHashSet<String>()
    private var subscribedConnectionId: String? = null
    private var portfolioIsins = ArrayList<String>()

    /**
     * Each callFull request waits here until a full response holds its isins. single requests
     * publish through createStockList only, group requests then subscribe their whole group.
     */
    private class FullRequest(val isins: ArrayList<String>, val group: ArrayList<String>, val single: Boolean)

    private val fullRequests = ArrayList<FullRequest>()
    private val stockObservers = ArrayList<Pair<LiveData<*>, Observer<Any?>>>()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        far = this
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        signalRViewModel = ViewModelProvider(this)[SignalRViewModel::class.java]
        // A model left by an earlier session still calls its old listener, so it is dropped and
        // built again on this activity. Its init calls initViewModel. The isins it subscribed are
        // subscribed again by this activity.
        CreateStockModelTest.getInstance()?.reset()
        currentSubscribed.clear()
        createStockModel = CreateStockModelTest.getInstance(this)
        initViews()
        initSnackRecycler()
        initHubServices()
        initObservers()
        callLoginService()
    }

    private fun initViews() {
        viewPager = findViewById(R.id.view_pager_home)
        navView = findViewById(R.id.nav_view)
        flProfileAndTime = findViewById(R.id.fl_profile_and_time)
        tvTime = findViewById(R.id.tv_time)
        rvSnack = findViewById(R.id.rv_snack)

        val adapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        adapter.addFragment(HomeFragment())
        adapter.addFragment(DidebanFragment())
        adapter.addFragment(PortfoFragment())
        adapter.addFragment(OrdersFragment())
        adapter.addFragment(SearchFragment())
        viewPager.adapter = adapter
        // Every tab stays alive, because the sub-screens opened in a tab live in its containers.
        viewPager.offscreenPageLimit = 4
        viewPager.isUserInputEnabled = false

        navView.setOnItemSelectedListener { item ->
            val page = pageOf(item.itemId)
            if (page >= 0 && viewPager.currentItem != page) viewPager.setCurrentItem(page, false)
            page >= 0
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val itemId = itemOf(position)
                if (navView.selectedItemId != itemId) navView.selectedItemId = itemId
            }
        })

        flProfileAndTime.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    private fun pageOf(itemId: Int): Int = when (itemId) {
        R.id.navigation_home -> 0
        R.id.navigation_dideban -> 1
        R.id.navigation_portfo -> 2
        R.id.navigation_order -> 3
        R.id.navigation_search -> 4
        else -> -1
    }

    private fun itemOf(page: Int): Int = when (page) {
        1 -> R.id.navigation_dideban
        2 -> R.id.navigation_portfo
        3 -> R.id.navigation_order
        4 -> R.id.navigation_search
        else -> R.id.navigation_home
    }

    private fun initObservers() {
        homeViewModel!!.getShowSnackResponse().observe(this) { handleSnack(it) }
        // A screen that opens a sub-screen moves the profile and clock button out of its way; it
        // comes back once the sub-screens are closed.
        homeViewModel!!.onMoveOutButtonResponse().observe(this) {
            flProfileAndTime.visibility = if (it) View.GONE else View.VISIBLE
        }

        MarketTime.getInstance(this)
        MarketTime.getInstance().time.observe(this) { tvTime.text = it }
        wSViewModel.getTimeResponse().observe(this, Observer<TimeModel?> {
            if (it?.time != null) MarketTime.getInstance().setTime(it.time)
        })

        // The main hub writes its new connection id here; every wanted isin is subscribed again
        // on a new connection.
        signalRViewModel.connectionID.observe(this) { id ->
            if (id != null && id != subscribedConnectionId) {
                pendingSubscribe.addAll(wanted)
                flushSubscribe()
            }
        }

        val notify = Observer<HashMap<String, String>?> { if (it != null) handleSnack(it) }
        signalRViewModel.getSignalRLoginResponse().observe(this, notify)
        signalRViewModel.getSignalRMessageResponse().observe(this, notify)
        signalRViewModel.getSignalRAdminMessageResponse().observe(this, notify)
        signalRViewModel.getSignalROrderResponse().observe(this) {
            if (it != null) {
                handleSnack(it)
                homeViewModel!!.onRefreshOrder("refresh")
            }
        }

        // Unseen notifications are shown once, on the start that follows a sign-in.
        val unseen = Observer<List<CheckNotificationModel>?> { list ->
            list?.filter { it.seen != true }?.forEach {
                handleSnack(hashMapOf("message" to (it.text ?: it.subject ?: ""), "type" to "message"))
            }
        }
        wSViewModel.checkNotificationResponse().observe(this, unseen)
        wSViewModel.adminNotificationResponse().observe(this, unseen)
    }

    /**
     * The token comes from the stored login. Work asked for before it arrives waits for it.
     */
    private fun callLoginService() {
        wSViewModel.loginResponse.observe(this, Observer<LoginModel?> {
            if (it == null) {
                startActivity(Intent(this, WarmUpActivity::class.java))
                finish()
                return@Observer
            }
            val first = token == null
            token = it.token
            if (first) onToken(it.token)
        })
        if (checkNetwork()) {
            wSViewModel.callLogin("", "", 0, "", "", false, false)
        }
    }

    private fun onToken(token: String) {
        signalRViewModel.callSignalRLogin(token)
        signalRViewModel.callSignalRMessage(token)
        signalRViewModel.callSignalRAdminMessage(token)
        signalRViewModel.callSignalROrder(token)
        if (intent.getBooleanExtra("check", false)) {
            wSViewModel.checkNotification(token)
            wSViewModel.adminNotification(token)
        }
        val waiting = ArrayList(waitingForToken)
        waitingForToken.clear()
        waiting.forEach { it(token) }
        // The account summary and the portfolio are built from the first round of data.
        invalidate()
    }

    private fun withToken(work: (String) -> Unit) {
        val t = token
        if (t != null) work(t) else waitingForToken.add(work)
    }

    fun getToken(): String = token ?: ""

    /**
     * True when online. Offline it shows the retry dialog once and returns false.
     */
    fun checkNetwork(): Boolean {
        if (NetworkHelper.getInstance(this).isOnline) return true
        if (connectionDialog?.isShowing != true && !isFinishing) {
            connectionDialog = ConnectionDialog(this, wSViewModel)
            connectionDialog!!.setCancelable(false)
            connectionDialog!!.show()
        }
        return false
    }

    /**
     * Closes the sub-screen on top of the current tab and posts which one closed: "buySell" for a
     * buy/sell form, "edit" for an order edit, "stock" for a symbol screen, otherwise the entry
     * name.
     */
    fun onBack() {
        val fm = supportFragmentManager
        val count = fm.backStackEntryCount
        if (count == 0) return
        val top = fm.getBackStackEntryAt(count - 1).name
        val event: String
        if (top == "stockBuySellInfoFragment" || top == "stockBuySellEditFragment") {
            fm.popBackStackImmediate()
            event = "buySell"
        } else {
            var screen = top
            for (i in count - 1 downTo 0) {
                val name = fm.getBackStackEntryAt(i).name
                if (name == "stockFragment" || name == "orderEditFragment" || name == "searchForDideban") {
                    screen = name
                    break
                }
            }
            fm.popBackStackImmediate(screen, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            event = when (screen) {
                "stockFragment" -> "stock"
                "orderEditFragment" -> "edit"
                else -> screen ?: ""
            }
        }
        homeViewModel!!.onBackClicked(event)
        if (fm.backStackEntryCount == 0) homeViewModel!!.onMoveOutButton(false)
    }

    override fun onBackPressed() {
        when {
            supportFragmentManager.backStackEntryCount > 0 -> onBack()
            viewPager.currentItem != 0 -> viewPager.setCurrentItem(0, false)
            else -> super.onBackPressed()
        }
    }

    // region snacks
    private fun initSnackRecycler() {
        messageQueue = ArrayList()
        val iOnItem = object : OnItemListener {
            override fun onItemSelect(pos: Int) {
                try {
                    messageQueue.removeAt(pos)
                    snackAdapter.notifyItemRemoved(pos)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, pos: Int, price: String) {
            }
        }
        snackAdapter = SnackAdapter(messageQueue, iOnItem)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = LinearLayoutManager(applicationContext)
        rvSnack.itemAnimator = null
    }

    private fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()
        messageQueue.add(messageQueue.size, data)
        snackAdapter.notifyItemInserted(messageQueue.size - 1)
    }
    // endregion

    // region market data
    private fun initHubServices() {
        val connectionID = signalRViewModel.connectionID
        intraDayService = SignalRIntraDayServiceNew(object : SignalRStockIntraDayInterface {
            override fun onCompleted(s: IntraDaySummary) {
                runOnUiThread { createStockModel?.setIntradayResponse(s) }
            }
        }, connectionID)
        instrumentTradeService = SignalRInstrumentTradeServiceNew(object : SignalRStockInstrumentTradeInterface {
            override fun onCompleted(s: InstrumentTradeSummary) {
                runOnUiThread { createStockModel?.setStockThresholdResponse(s) }
            }
        }, connectionID)
        bestLimitService = SignalRBestLimitServiceNew(object : SignalRBestLimitInterface {
            override fun onCompleted(list: ArrayList<BestLimitSummary>) {
                runOnUiThread { createStockModel?.setBestLimitResponse(list) }
            }
        }, connectionID)
        hubServices.add(intraDayService)
        hubServices.add(instrumentTradeService)
        hubServices.add(bestLimitService)
    }

    /**
     * Registers the intraday, instrument-trade and best-limit handlers of each isin on the main
     * hub, once per isin until the hub is paused.
     */
    private fun initSignalRForIsins(token: String, isins: List<String>) {
        for (isin in isins) {
            if (!signalRIsins.add(isin)) continue
            intraDayService.main(token, isin, HomeActivityIntraDayReconnectListener())
            instrumentTradeService.main(token, isin, HomeActivityInstrumentTradeReconnectListener())
            bestLimitService.main(token, isin, HomeActivityBestLimitReconnectListener())
        }
    }

    private fun subscribeIsins(isins: List<String>) {
        if (isins.isEmpty()) return
        withToken { t ->
            initSignalRForIsins(t, isins)
            wanted.addAll(isins)
            pendingSubscribe.addAll(isins)
            flushSubscribe()
        }
    }

    /**
     * Sends the pending isins over Instruments/subscribe with the main hub's connection id. Until
     * the hub has an id it tries again every second.
     */
    private fun flushSubscribe() {
        val t = token ?: return
        if (pendingSubscribe.isEmpty()) return
        val id = G.CONNECTION_ID
        if (id == null) {
            handler.removeCallbacks(flushRunnable)
            handler.postDelayed(flushRunnable, 1000)
            return
        }
        val isins = ArrayList(pendingSubscribe)
        pendingSubscribe.clear()
        subscribedConnectionId = id
        wSViewModel.callSubscribe(id, isins, t)
    }

    private val flushRunnable = Runnable { flushSubscribe() }

    private fun unsubscribeIsins(isins: List<String>?) {
        if (isins.isNullOrEmpty()) return
        wanted.removeAll(isins)
        pendingSubscribe.removeAll(isins)
        currentSubscribed.removeAll(isins)
        val id = G.CONNECTION_ID ?: return
        withToken { t -> wSViewModel.callUnSubscribe(id, ArrayList(isins), t) }
    }

    override fun initViewModel() {
        initViewModelsForStock()
    }

    private fun <T> observeStock(liveData: LiveData<T>, observer: Observer<Any?>) {
        liveData.observeForever(observer)
        stockObservers.add(Pair(liveData, observer))
    }

    /**
     * The answers feed CreateStockModelTest whichever screen asked, also while another activity
     * is in front, so these observers live as long as this activity.
     */
    private fun initViewModelsForStock() {
        observeStock(wSViewModel.lastTradingBookResponse, HomeActivityFunctionObserver {
            val model = CreateStockModelTest.getInstance() ?: return@HomeActivityFunctionObserver
            model.lastTradingBook = it as LastTradingBookModel?
            withToken { t -> wSViewModel.callWage(t) }
        })
        observeStock(wSViewModel.getWageResponse(), HomeActivityFunctionObserver {
            @Suppress("UNCHECKED_CAST")
            CreateStockModelTest.getInstance()?.setWageList(it as List<WageModel>?)
            withToken { t -> wSViewModel.callPortfolio(t) }
        })
        observeStock(wSViewModel.getPortfolioResponse(), HomeActivityFunctionObserver {
            @Suppress("UNCHECKED_CAST")
            val list = ArrayList(it as List<PortfolioModel>? ?: emptyList())
            val model = CreateStockModelTest.getInstance() ?: return@HomeActivityFunctionObserver
            portfolioIsins = ArrayList(list.mapNotNull { p -> p.isin }.distinct())
            model.setPortfolioModelList(list)
            if (portfolioIsins.isNotEmpty()) callFull(portfolioIsins, portfolioIsins, false)
        })
        observeStock(wSViewModel.getFullResponse(), HomeActivityFunctionObserver {
            @Suppress("UNCHECKED_CAST")
            val list = it as List<FullModel>? ?: return@HomeActivityFunctionObserver
            val model = CreateStockModelTest.getInstance() ?: return@HomeActivityFunctionObserver
            model.setFullModelList(ArrayList(list))
            model.createStockList()
            val received = list.mapNotNull { full -> full.i?.isin }.toHashSet()
            val done = fullRequests.filter { r -> received.containsAll(r.isins) }
            fullRequests.removeAll(done)
            done.filter { r -> !r.single }.forEach { r -> subscribeGroup(r.group) }
        })
        observeStock(wSViewModel.getUnSubscribeResponse(), HomeActivityFunctionObserver {
            if (it is String) HomeActivityNoOpIsinCallback(it)
        })
    }

    override fun callFull(quoteId: ArrayList<String>?, snapshotRes: ArrayList<String>?, status: Boolean?) {
        if (quoteId.isNullOrEmpty()) return
        fullRequests.add(FullRequest(ArrayList(quoteId), ArrayList(snapshotRes ?: quoteId), status == true))
        val body = JSONObject()
        body.put("isinList", JSONArray(quoteId))
        withToken { t -> if (checkNetwork()) wSViewModel.callFull(body, t) }
    }

    override fun subscribeSingle(quoteId: String?) {
        if (quoteId == null) return
        singles.add(quoteId)
        if (currentSubscribed.add(quoteId)) subscribeIsins(listOf(quoteId))
    }

    override fun subscribeGroup(quoteId: ArrayList<String>?) {
        if (quoteId == null) return
        currentSubscribed.addAll(quoteId)
        subscribeIsins(ArrayList(quoteId))
    }

    override fun unsubscribePortfolio() {
        unsubscribeIsins(portfolioIsins.filter { !singles.contains(it) })
    }

    override fun unsubscribe(quoteId: ArrayList<String>?) {
        unsubscribeIsins(quoteId?.filter { !singles.contains(it) })
    }

    override fun unsubscribeSingle(quoteId: ArrayList<String>?) {
        if (quoteId == null) return
        singles.removeAll(quoteId)
        unsubscribeIsins(quoteId)
    }

    /**
     * Trading book, then wages, then portfolio, then the portfolio's full data: each answer asks
     * for the next, so the totals are computed with all of them in place.
     */
    override fun invalidate() {
        withToken { t -> if (checkNetwork()) wSViewModel.callLastTradingBook(t) }
    }

    override fun invalidatePortfolio() {
        withToken { t -> if (checkNetwork()) wSViewModel.callPortfolio(t) }
    }
    // endregion

    /**
     * MarketTime asks for the server time again at a minute rollover, from its timer thread.
     */
    override fun callTime() {
        runOnUiThread { token?.let { wSViewModel.callTime(it) } }
    }

    override fun onResume() {
        super.onResume()
        val t = token
        if (hubPaused && t != null) {
            hubPaused = false
            signalRIsins.clear()
            hubServices.forEach { it.onAppResumed() }
            // The paused hub dropped every handler, so each wanted isin registers again; the new
            // connection gets its subscriptions once its id arrives.
            initSignalRForIsins(t, ArrayList(wanted))
            if (resubscribeSinglesOnResume) {
                resubscribeSinglesOnResume = false
                currentSubscribed.addAll(singles)
                pendingSubscribe.addAll(wanted)
                flushSubscribe()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a hub that was started is stopped; the services then clear currentSubscribed.
        if (signalRIsins.isNotEmpty()) {
            hubPaused = true
            hubServices.forEach { it.onAppPaused() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(flushRunnable)
        stockObservers.forEach { (liveData, observer) -> liveData.removeObserver(observer) }
        stockObservers.clear()
        connectionDialog?.dismiss()
    }

    fun interface SignalREventListener {
        fun onReconnection()
    }

    /**
     * HomeFragment implements update with the index message as JSON text; the index service hands
     * over the parsed model, which reaches update as that JSON.
     */
    interface SignalRIndexInterface {
        fun update(string: String)

        fun onCompleted(model: IndexChannelSummaryModel) {
            update(Gson().toJson(model))
        }
    }

    interface SignalRBestLimitInterface {
        fun onCompleted(list: ArrayList<BestLimitSummary>)
    }

    interface SignalRStockInstrumentTradeInterface {
        fun onCompleted(s: InstrumentTradeSummary)
    }

    interface SignalRStockIntraDayInterface {
        fun onCompleted(s: IntraDaySummary)
    }

    companion object {
        lateinit var far: Activity
        val currentSubscribed: MutableSet<String> = HashSet()
        var resubscribeSinglesOnResume: Boolean = false
    }
}
