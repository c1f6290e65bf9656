/*
 * Wires SignalR repositories to LiveData the UI can observe: each call… method hands a
 * repository's doSubscribe its own result holder, the access token, any target or isin, and shared
 * connection holders, and the matching get…Response method exposes that result read-only. This
 * class never writes any of these values itself, so whatever they carry comes from the
 * repositories. The connection holders are shared across subscriptions in overlapping groups, so
 * every repository in a group receives the very same holder instance.
 */
package ir.alvevia.app.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.alvevia.app.data.repository.SignalRAdminMessageRepository
import ir.alvevia.app.data.repository.SignalRBestLimitRepository
import ir.alvevia.app.data.repository.SignalRBuyQueueRepository
import ir.alvevia.app.data.repository.SignalRLoginRepository
import ir.alvevia.app.data.repository.SignalRMainIndexRepository
import ir.alvevia.app.data.repository.SignalRMarketMessageRepository
import ir.alvevia.app.data.repository.SignalRMessageRepository
import ir.alvevia.app.data.repository.SignalROrderRepository
import ir.alvevia.app.data.repository.SignalRSellQueueRepository
import ir.alvevia.app.data.repository.SignalRStockInstrumentTradeRepository
import ir.alvevia.app.data.repository.SignalRStockIntraDayRepository
import ir.alvevia.app.models.BestLimitSummary
import ir.alvevia.app.models.IndexChannelSummaryModel
import ir.alvevia.app.models.InstrumentTradeSummary
import ir.alvevia.app.models.IntraDaySummary

import okhttp3.ResponseBody

open class SignalRViewModel : ViewModel() {
    // this viewmodel is used to manage the live data for signalr

    // main index channel
    private val signalRMainIndexRepository = SignalRMainIndexRepository()
    private val signalRMainIndexLiveData = MutableLiveData<IndexChannelSummaryModel>()
    /**
     * Passed to the intraday, threshold, best limit, market message, admin message, message, login
     * and order subscriptions, and exposed mutable through connectionID.
     */
    private val connectionIdLiveData = MutableLiveData<String>()

    /**
     * Passed only to the intraday, threshold, best limit and market message subscriptions;
     * getConnectionLiveDataResponse exposes it mutable.
     */
    private val connectionLiveData = MutableLiveData<String>()
    /**
     * Passed to the admin message, message, login, order and both queue subscriptions; no accessor
     * exposes it, so only those repositories receive it.
     */
    private val orderConnectionLiveData = MutableLiveData<String>()

    //intraday signalr
    private val signalRStockIntraDayRepository = SignalRStockIntraDayRepository()
    private val signalRStockIntraDayLiveData =
        MutableLiveData<IntraDaySummary>()

    //instrument trade summary
    private val signalRStockInstrumentTradeRepository = SignalRStockInstrumentTradeRepository()
    private val signalRStockInstrumentTradeLiveData =
        MutableLiveData<InstrumentTradeSummary>()

    //best limit summary
    private val signalRBestLimitRepository = SignalRBestLimitRepository()
    /**
     * Holds a whole list per value rather than a single summary object.
     */
    private val signalRBestLimitLiveData = MutableLiveData<List<BestLimitSummary>>()

    // ---------------------------------------------------------------------------------------------
    // region SignalR Market Message
    private val signalRMarketMessageRepository = SignalRMarketMessageRepository()
    /**
     * Raw okhttp ResponseBody; its content can be read only once, so a second observer reading it
     * finds the stream already consumed.
     */
    private val signalMarketMessageLiveData = MutableLiveData<ResponseBody>()
    // endregion

    // region SignalR Admin Message
    private val signalRAdminMessageRepository = SignalRAdminMessageRepository()
    private val signalRAdminMessageLiveData = MutableLiveData<HashMap<String, String>>()
    // endregion

    // region SignalR Message
    private val signalRMessageRepository = SignalRMessageRepository()
    private val signalRMessageLiveData = MutableLiveData<HashMap<String, String>>()
    // endregion

    // region SignalR Login
    private val signalRLoginRepository = SignalRLoginRepository()
    private val signalRLoginLiveData = MutableLiveData<HashMap<String, String>>()
    // endregion

    // region SignalR Order
    private val signalROrderRepository = SignalROrderRepository()
    private val signalOrderLiveData = MutableLiveData<HashMap<String, String>>()
    // endregion

    // region SignalR sell queue
    private val signalRSellQueueRepository = SignalRSellQueueRepository()
    private val signalRSellQueueLiveData = MutableLiveData<HashMap<String, String>>()
    /**
     * Connection id holder shared only by the sell and buy queue subscriptions and read through
     * getSignalRQueueConnectionId.
     */
    private val signalRQueueConnectionIdLiveData = MutableLiveData<String>()
    //region SignalR buy queue
    private val signalRBuyQueueRepository = SignalRBuyQueueRepository()
    private val signalRBuyQueueLiveData = MutableLiveData<HashMap<String, String>>()

    /**
     * Returns the mutable holder, so callers can also write the connection id that every
     * subscription given this holder shares.
     */
    val connectionID: MutableLiveData<String> get() {
        return connectionIdLiveData
    }

    /**
     * Also mutable, so writes by callers reach every subscription that received
     * connectionLiveData.
     */
    fun getConnectionLiveDataResponse(): MutableLiveData<String>{
        return connectionLiveData
    }

    /**
     * Forwards to the intraday repository with its result holder, token, target and both market
     * connection holders; each call forwards again with the same holders.
     */
    fun callSignalRStockIntraDay(accessToken: String, target: String) {
        return signalRStockIntraDayRepository.doSubscribe(
            signalRStockIntraDayLiveData,
            accessToken,
            target,
            connectionIdLiveData,
            connectionLiveData
        )
    }

    fun getSignalRStockIntraDayResponse(): LiveData<IntraDaySummary> {
        return signalRStockIntraDayLiveData
    }

    /**
     * Drives the instrument trade repository and its InstrumentTradeSummary holder, which
     * getSignalRStockThresholdResponse reads.
     */
    fun callSignalRStockThreshold(accessToken: String, target: String) {
        return signalRStockInstrumentTradeRepository.doSubscribe(
            signalRStockInstrumentTradeLiveData,
            accessToken,
            target,
            connectionIdLiveData,
            connectionLiveData
        )
    }

    fun getSignalRStockThresholdResponse(): LiveData<InstrumentTradeSummary> {
        return signalRStockInstrumentTradeLiveData
    }

    /**
     * Same wiring as the intraday call, but the result holder carries a List of BestLimitSummary.
     */
    fun callSignalRBestLimit(accessToken: String, target: String) {
        return signalRBestLimitRepository.doSubscribe(
            signalRBestLimitLiveData,
            accessToken,
            target,
            connectionIdLiveData,
            connectionLiveData
        )
    }

    fun getSignalRBestLimitResponse(): LiveData<List<BestLimitSummary>> {
        return signalRBestLimitLiveData
    }

    /**
     * Takes no target: only the token plus the same two connection holders the intraday, threshold
     * and best limit calls use.
     */
    fun callSignalRMarketMessage(accessToken: String) {
        return signalRMarketMessageRepository.doSubscribe(
            signalMarketMessageLiveData,
            accessToken,
            connectionIdLiveData,
            connectionLiveData
        )
    }

    fun getSignalRMarketMessageResponse(): LiveData<ResponseBody> {
        return signalMarketMessageLiveData
    }

    /**
     * Admin message, message, login and order take only the token and pair connectionIdLiveData
     * with orderConnectionLiveData instead of connectionLiveData.
     */
    fun callSignalRAdminMessage(accessToken: String) {
        return signalRAdminMessageRepository.doSubscribe(
            signalRAdminMessageLiveData,
            accessToken,
            connectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalRAdminMessageResponse(): LiveData<HashMap<String, String>> {
        return signalRAdminMessageLiveData
    }

    fun callSignalRMessage(accessToken: String) {
        return signalRMessageRepository.doSubscribe(
            signalRMessageLiveData,
            accessToken,
            connectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalRMessageResponse(): LiveData<HashMap<String, String>> {
        return signalRMessageLiveData
    }

    fun callSignalRLogin(accessToken: String) {
        return signalRLoginRepository.doSubscribe(
            signalRLoginLiveData,
            accessToken,
            connectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalRLoginResponse(): LiveData<HashMap<String, String>> {
        return signalRLoginLiveData
    }

    fun callSignalROrder(accessToken: String) {
        return signalROrderRepository.doSubscribe(
            signalOrderLiveData,
            accessToken,
            connectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalROrderResponse(): LiveData<HashMap<String, String>> {
        return signalOrderLiveData
    }

    /**
     * Queue subscriptions are keyed by isin and use the queue connection id holder rather than
     * connectionIdLiveData; sell and buy share both of their connection holders.
     */
    fun callSignalRSellQueue(accessToken: String, isin: String) {
        return signalRSellQueueRepository.doSubscribe(
            signalRSellQueueLiveData,
            accessToken,
            isin,
            signalRQueueConnectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalRSellQueueResponse(): LiveData<HashMap<String, String>> {
        return signalRSellQueueLiveData
    }

    fun callSignalRBuyQueue(accessToken: String, isin: String) {
        return signalRBuyQueueRepository.doSubscribe(
            signalRBuyQueueLiveData,
            accessToken,
            isin,
            signalRQueueConnectionIdLiveData,
            orderConnectionLiveData
        )
    }

    fun getSignalRBuyQueueResponse(): LiveData<HashMap<String, String>> {
        return signalRBuyQueueLiveData
    }

    /**
     * Read-only view of the connection id holder that the sell and buy queue subscriptions share.
     */
    fun getSignalRQueueConnectionId(): LiveData<String> {
        return signalRQueueConnectionIdLiveData
    }
}
