/*
 * Keeps a process-wide cache of StockModel objects keyed by isin, built from full instrument
 * replies, portfolio positions and wage rows, and pushes them to observers through LiveData and a
 * StockModelsListener callback. Callers register isin lists under a type key; cached isins are
 * posted at once, and missing ones are requested through StockModelListener.callFull, after which
 * setFullModelList and createStockList fill the cache. Streaming replies patch cached models in
 * place and call update, which reposts the "single" and "dideban" groups and reruns the portfolio
 * totals. Boolean flags, cleared by 2000 ms or 500 ms timers, throttle these posts, so calls
 * inside a window are dropped, not queued. getInstance(listener) must run before anything reads
 * calculator.
 */
package ir.alvevia.app.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.BestLimitSummary
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.InstrumentTradeSummary
import ir.alvevia.app.models.IntraDaySummary
import ir.alvevia.app.models.LastTradingBookModel
import ir.alvevia.app.models.PortfolioModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.ui.interfaces.StockModelListener
import ir.alvevia.app.ui.interfaces.StockModelsListener
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Instances come only from the companion's getInstance, so all callers share one cache until
 * reset.
 */
open class CreateStockModelTest private constructor(private val stockModelListener: StockModelListener) {
    /**
     * Only createStockList fills stockMap, with one StockModel per isin; stockList receives the
     * same new objects in creation order.
     */
    private val stockMap = hashMapOf<String, StockModel>()
    private val stockList = arrayListOf<StockModel>()
    var lastTradingBook: LastTradingBookModel? = null
    /**
     * Both request buffers are cleared and refilled on every post, and that same list object is
     * what gets posted each time.
     */
    private val requestedStockModel = arrayListOf<StockModel>()
    private val requestedStockModels = arrayListOf<StockModel>()
    /**
     * busyUpdatingIsins limits "dideban" posts to one per 2000 ms, busyUpdatingPortfo limits
     * portfolio posts to one per 500 ms, updating gates updatePortfolio for 2000 ms, and
     * busyCalculating stays set while a totals coroutine runs.
     */
    private var busyUpdatingIsins: Boolean = false
    private var busyUpdatingPortfo: Boolean = false
    private val stockModelLiveData = MutableLiveData<List<StockModel>>()
    private val stockModelsLiveData = MutableLiveData<List<StockModel>>()
    private var updating: Boolean = false
    private var busyCalculating: Boolean = false

    private var stockModelsListenerInterface: StockModelsListener? = null
    private var portfoWorth: Long = 0
    private var portfolioModelList: ArrayList<PortfolioModel>? = null
    private var fullModelList: ArrayList<FullModel>? = null
    private var wageModelList: ArrayList<WageModel>? = null
    private val portfolioStockList = arrayListOf<StockModel?>()
    private val portfolioStockLiveData = MutableLiveData<ArrayList<StockModel?>>()
    /**
     * Maps a type key to its isin list; passIsinToLiveData reads only "single" and
     * passIsinsToLiveData reads only "dideban", while other keys serve unsubscribing.
     */
    private val isinGroupMap = hashMapOf<String, ArrayList<String>>()

    fun getWageModelList(): ArrayList<WageModel>? = wageModelList

    fun invalidate() {
        stockModelListener.invalidate()
    }

    fun getStockModel(isins: ArrayList<String>, type: String) {
        // first() throws NoSuchElementException on an empty list.
        println("single stock ${isins.first()}")
        isinGroupMap[type] = isins
        if (stockMap.containsKey(isins.first())) {
            // The post reads the "single" entry, so a type other than "single" doesn't change what
            // is posted here.
            passIsinToLiveData()
        } else {
            stockModelListener.callFull(isins, isins, true)
        }
    }

    fun getStockModelLiveData(): LiveData<List<StockModel>> = stockModelLiveData

    /**
     * An unknown type does nothing; a known one is unsubscribed as a whole and forgotten.
     */
    fun unsubscribeStockModels(type: String) {
        if (isinGroupMap.containsKey(type)) {
            stockModelListener.unsubscribe(isinGroupMap[type])
            isinGroupMap.remove(type)
        }
    }

    fun getStockModels(
        isins: ArrayList<String>,
        type: String,
        stockModelsListener: StockModelsListener
    ) {
        stockModelsListenerInterface = stockModelsListener
        Log.d("debug", "get models")
        // The previous subscription for this type is dropped before the group is replaced, so the
        // old isins that the new group doesn't hold stop streaming.
        if (isinGroupMap.containsKey(type)) {
            // Example: old group [A, B, C] and new isins [B, D] unsubscribe only [A, C].
            stockModelListener.unsubscribe(ArrayList(isinGroupMap[type]!!.filter { it !in isins }))
            isinGroupMap.remove(type)
        }
        isinGroupMap[type] = arrayListOf()
        isinGroupMap[type]!!.addAll(isins)
        // Only uncached isins are requested: with B cached and isins [B, D], callFull gets [D]
        // plus the whole [B, D] group.
        val requestIsins = arrayListOf<String>()
        isins.forEach {
            if (!stockMap.containsKey(it)) {
                requestIsins.add(it)
            }
        }
        //if there was nothing to be requested, just pass the isins list, otherwise request the full list
        if (requestIsins.isEmpty()) {
            passIsinsToLiveData()
            // subscribeGroup is called here only when every isin is already cached.
            stockModelListener.subscribeGroup(isins)
        } else {
            stockModelListener.callFull(ArrayList(requestIsins), isins, false)
        }
    }

    private fun passIsinToLiveData() {
        // A missing "single" entry or an empty list returns; an isin not yet cached posts nothing.
        val isin = isinGroupMap["single"]?.firstOrNull() ?: return
        stockMap[isin]?.let {
            requestedStockModel.clear()
            requestedStockModel.add(it)
            stockModelLiveData.postValue(requestedStockModel)
        }
        Log.d("updating", "update from stock")
    }

    fun clearStockMap() {
        stockMap.clear()
    }

    private fun passIsinsToLiveData() {
        try {
            with(stockModelsLiveData) {
                // with is inline, so this return leaves passIsinsToLiveData itself.
                val isinList = isinGroupMap["dideban"] ?: return
                requestedStockModels.clear()

                isinList.forEach { isin ->
                    stockMap[isin]?.let { requestedStockModels.add(it) }
                }

                // The first non-empty call posts and sets the flag, and the main-looper Handler
                // clears it 2000 ms later; a patch arriving in between isn't posted until a later
                // update falls outside the window.
                if (requestedStockModels.isNotEmpty() && !busyUpdatingIsins) {
                    busyUpdatingIsins = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        busyUpdatingIsins = false
                    }, 2000)
                    // Update observer
                    stockModelsListenerInterface?.onUpdate(requestedStockModels)
                    stockModelsLiveData.postValue(requestedStockModels)
                    Log.d("debug", "updating list with ${requestedStockModels.size} items")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val portFolioLiveData: LiveData<ArrayList<StockModel?>> get() = portfolioStockLiveData
    fun getTotalPricesLiveData(): LiveData<Map<String, Long>> = totalPricesLiveData

    /**
     * Uses the portfolioStockList as last built; it isn't rebuilt here.
     */
    private fun update() {
        updateIsins()
        updatePortfolio()
    }

    fun createStockList() {
        // The list is taken now: a reply set before the coroutine runs would otherwise replace it.
        val fullList = if (fullModelList == null)
            arrayListOf()
        else fullModelList!!
        // Runs on the IO dispatcher in a scope with no lifecycle, so stockMap is written off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("debug", "creating list")

            // Null portfolio or wage lists count as empty.
            val portfoltioList = portfolioModelList ?: emptyList()

            val wageList = getWageModelList() ?: emptyList()

            // Store isins in a hashmap with its portfo related models.
            val portsMap = portfoltioList.associateBy {
                it.isin
            }

            // Build Buy wages hasmap
            val buyWages = wageList
                .filter {
                    // orderSide 1 gives the buy map and 2 the sell map; associateBy keeps the last
                    // row when a wageTypeId repeats.
                    it.orderSide == 1
                }.associateBy { it.wageTypeId }

            // Build Sell wages hasmap
            val sellWages = wageList
                .filter {
                    it.orderSide == 2
                }.associateBy { it.wageTypeId }
            // A cached isin keeps its existing FullModel and wages; only its portfolio link is
            // refreshed.
            fullList.forEach { fullModel ->
                //check if this isin was converted to stockModel before
                val isin = fullModel.i.isin
                var stockModel = stockMap[isin]
                if (stockModel == null) {
                    stockModel = StockModel()
                    stockModel.full = fullModel
                    stockModel.isin = isin
                    stockModel.portfolio = portsMap[isin]
                    // A missing wage type gives 0.0.
                    stockModel.full.buyWage = buyWages[fullModel.i.wt]?.sum ?: 0.0
                    stockModel.full.sellWage =
                        sellWages[fullModel.i.wt]?.sum ?: 0.0
                    // Store modified stockModel into a list and a hashmap
                    stockList.add(stockModel)
                    // A null isin throws here, inside the coroutine.
                    stockMap[isin!!] = stockModel
                }

                // updates the stockModel's related portfoModel
                stockModel.portfolio = portsMap[isin]
            }

            Log.d("debug", "updating list")
            updateIsins()
            buildPortfoStockList()
        }
    }

    open fun getStockMap(): MutableMap<String, StockModel> = stockMap

    open fun subscribeSingle(type: String) {
        stockModelListener.subscribeSingle(type)
    }

    open fun unsubscribeSingle(isinGroup: ArrayList<String>) {
        stockModelListener.unsubscribeSingle(isinGroup)
    }

    open fun unsubscribe(type: String) {
        stockModelListener.unsubscribe(isinGroupMap[type])
    }

    private fun updateIsins() {
        // If there was a single stock request, send it to the observer
        if (isinGroupMap.containsKey("single")) {
            passIsinToLiveData()
        }

        // If there was a dideban request, send it to the observer
        if (isinGroupMap.containsKey("dideban")) {
            passIsinsToLiveData()
        }
    }

    private fun buildPortfoStockList() {
        try {
            portfolioStockList.clear()
            // If portfolioModelList is null, the !! throws, the catch below swallows it, and the
            // list stays cleared with no totals run.
            for (i in 0 until portfolioModelList!!.size) {
                // A position whose isin isn't cached adds null, and nulls count as 0 in every
                // total.
                portfolioStockList.add(stockMap[portfolioModelList!![i].isin])
            }
            updatePortfolio()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updatePortfolio() {
        // Skips while a run in the last 2000 ms holds the flag; the Timer thread clears it, and
        // setPortfolioModelList also resets it.
        if (updating) return
        updating = true
        updatePortfoCalculations(portfolioStockList)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                updating = false
            }
        }, 2000)
    }

    private val totalPricesLiveData = MutableLiveData<Map<String, Long>>()

    /**
     * Receives the shared portfolioStockList itself, so the list posted later is that same object.
     */
    private fun updatePortfoCalculations(portfolioStockList: ArrayList<StockModel?>) {
        if (busyCalculating) return
        busyCalculating = true
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("total", "Calculating totals...")
            // Calculate details
            if (portfolioStockList.isNotEmpty()) {
                // calculateAll runs before the sums, which read the fields it fills.
                calculator.calculateAll(portfolioStockList)
            }

            delay(50)

            try {
                var xTodayProfitLoss = 0L

                // Example: profitLoss values 500, -200 and a null entry give totalProfitLoss 300;
                // the other sums add their fields the same way.
                portfolioStockList.forEach {
                    xTodayProfitLoss += it?.todayProfitLossByLastPrice ?: 0L
                }

                var xPortfoWorth = 0L

                portfolioStockList.forEach {
                    xPortfoWorth += it?.sellNetValue ?: 0L
                }

                var xProfitLossAmount = 0L

                portfolioStockList.forEach {
                    xProfitLossAmount += it?.profitLoss ?: 0L
                }

                var xTotalFinalPrice = 0L

                portfolioStockList.forEach {
                    xTotalFinalPrice += it?.finalPrice ?: 0L
                }

                val prices = mapOf(
                    "totalTodayProfitLoss" to xTodayProfitLoss,
                    "totalPortfoWorth" to xPortfoWorth,
                    "totalProfitLoss" to xProfitLossAmount,
                    "totalFinalPrice" to xTotalFinalPrice,
                    "remain" to (lastTradingBook?.remain?.toLong() ?: 0L)
                )

                portfoWorth = xPortfoWorth

                delay(100)
                getPortfolioLiveData(portfolioStockList)
                totalPricesLiveData.postValue(prices)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cleared after the totals block posts or throws, so the next update can calculate
                // again.
                busyCalculating = false
            }
        }
    }

    private fun getPortfolioLiveData(portfolioStockList: ArrayList<StockModel?>) {
        // Drops portfolio posts for 500 ms after one goes out.
        if (busyUpdatingPortfo) return
        busyUpdatingPortfo = true
        Handler(Looper.getMainLooper()).postDelayed({
            busyUpdatingPortfo = false
        }, 500)

        Log.d("debug", "Updating portfolio with ${portfolioStockList.size} items")
        portfolioStockLiveData.postValue(portfolioStockList)
    }

    fun getTotalPortfoWorth(): Long {
        return portfoWorth
    }

    fun setPortfolioModelList(portfolioModelList: List<PortfolioModel>?) {
        // Clearing updating lets the next update recalculate with the new positions at once.
        updating = false
        // The cast needs an ArrayList or null; any other List type throws ClassCastException.
        this.portfolioModelList = portfolioModelList as ArrayList<PortfolioModel>?
        if (this.portfolioModelList.isNullOrEmpty()) {
            createStockList()
        }
    }

    fun getPortfolioModelList(): ArrayList<PortfolioModel>? = portfolioModelList

    fun setFullModelList(fullModelList: List<FullModel>?) {
        // Same cast rule as the portfolio setter; this list is read later, when createStockList
        // starts.
        this.fullModelList = fullModelList as ArrayList<FullModel>?
    }

    fun getFullModelList(): ArrayList<FullModel>? = fullModelList

    fun setWageList(wageModelList: List<WageModel>?) {
        // Same cast rule; createStockList reads this list to set each new model's buy and sell
        // wages.
        this.wageModelList = wageModelList as ArrayList<WageModel>?
    }

    fun setIntradayResponse(intraDaySummary: IntraDaySummary) {
        // An uncached isin changes nothing, but update still runs.
        stockMap[intraDaySummary.Isin]?.full?.i?.cp =
            intraDaySummary.ClosingPrice
        stockMap[intraDaySummary.Isin]?.full?.i?.cpcp =
            intraDaySummary.ClosePriceChangePercentage.toFloat()
        update()
    }

    fun setStockThresholdResponse(instrumentTradeSummary: InstrumentTradeSummary) {
        // Patches the current price fields of a cached model in place; an uncached isin changes
        // nothing, but update still runs.
        stockMap[instrumentTradeSummary.Isin]?.full?.t?.cup =
            instrumentTradeSummary.CurrentPrice
        stockMap[instrumentTradeSummary.Isin]?.full?.t?.cupcp =
            instrumentTradeSummary.CurrentPriceChangePercentage.toFloat()
        update()
    }

    fun setBestLimitResponse(list: List<BestLimitSummary>) {
        for (it in list) {
            val isin = it.isin
            val parent = stockMap[isin]
            parent?.full?.let { fullModel ->
                fullModel.bl?.let { bookLevels ->
                    val row = (it.r - 1).toInt()
                    // A missing row skips only this entry; the loop continues.
                    val bookLevelModel = bookLevels[row] ?: return@let
                    bookLevelModel.soc = it.soc.toInt()
                    bookLevelModel.sp = it.sp.toInt().toDouble()
                    bookLevelModel.sv = it.sv.toLong()
                    bookLevelModel.svp = it.svp.toInt().toDouble()
                    bookLevelModel.spv = it.spv
                    bookLevelModel.boc = it.boc.toInt()
                    bookLevelModel.bp = it.bp.toInt().toDouble()
                    bookLevelModel.bv = it.bv.toLong()
                    bookLevelModel.bvp = it.bvp.toInt().toDouble()
                    bookLevelModel.bpv = it.bpv
                }
            }
        }
        // Called once after all rows are applied, so one batch causes at most one repost.
        update()
    }

    fun reset() {
        // The next getInstance(listener) builds a fresh object with an empty cache.
        instance = null
    }

    /**
     * Removed isins are fetched again through callFull on their next request.
     */
    fun removeFromStockMap(portfoIsins: ArrayList<String>) {
        portfoIsins.forEachIndexed { _, s ->
            if (stockMap.containsKey(s)) {
                stockMap.remove(s)
            }
        }
    }

    fun unsubscribePortfolio() {
        stockModelListener.unsubscribePortfolio()
    }

    companion object {
        private var instance: CreateStockModelTest? = null
        /**
         * Assigned only when getInstance(listener) creates an instance; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var calculator: Calculator

        /**
         * Returns null before the first creation and after reset.
         */
        fun getInstance(): CreateStockModelTest? {
            return instance
        }

        fun getInstance(stockModelListener: StockModelListener): CreateStockModelTest {
            return if (getInstance() == null) {
                calculator = Calculator.getInstance()
                instance = CreateStockModelTest(stockModelListener)
                getInstance()!!
            } else {
                getInstance()!!
            }
        }
    }

    init {
        // Placed after every property initializer, so all fields are set before initViewModel
        // runs.
        stockModelListener.initViewModel()
    }
}
