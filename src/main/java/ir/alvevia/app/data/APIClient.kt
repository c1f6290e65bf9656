/*
 * Builds Retrofit implementations of APIInterface on demand and caches them by base URL string.
 * All of them share one OkHttpClient and a Gson converter. Each getter and property reads its URL
 * from UrlManager at call time, so getters whose URLs are equal share one instance, and a URL that
 * later changes gets a new instance while the old one stays in the map.
 */
package ir.alvevia.app.data

import ir.alvevia.app.utils.UrlManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit client per backend base URL (bases come from UrlManager). Services use both the
 * property form (APIClient.coreClient) and the getter form (APIClient.getCoreClient()).
 */
object APIClient {

    /**
     * Created on the first build and passed to every Retrofit instance, so all services share its
     * connection pool and dispatcher.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Keys are the exact URL strings, and entries are never removed.
     */
    private val clients = HashMap<String, APIInterface>()

    /**
     * Synchronized because HashMap is not thread-safe and the check-then-build must be atomic, so
     * two threads asking for the same URL get one instance.
     */
    @Synchronized
    private fun client(baseUrl: String): APIInterface? {
        // If Retrofit's baseUrl throws (an unparsable URL, or a path without a trailing slash),
        // nothing is stored and the next call tries again.
        return clients.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIInterface::class.java)
        }
    }

    fun getCoreClient(): APIInterface? = client(UrlManager.getCoreBaseUrl())
    fun getIdentityClient(): APIInterface? = client(UrlManager.getIdentityBaseUrl())
    fun getExternalClient(): APIInterface? = client(UrlManager.getExternalUrl())
    fun getInterfaceClient(): APIInterface? = client(UrlManager.getInterfaceBaseUrl())
    fun getCustomerClient(): APIInterface? = client(UrlManager.getCustomerUrl())
    fun getSocialCoreClient(): APIInterface? = client(UrlManager.getSocialUrl())
    fun getNotifClient(): APIInterface? = client(UrlManager.getNotifUrl())
    fun getMdpClient(): APIInterface? = client(UrlManager.getMdpBaseUrl())
    fun getMdapiClient(): APIInterface? = client(UrlManager.getMdapiBaseUrl())
    fun getMarketSheetClient(): APIInterface? = client(UrlManager.getMarketSheetBaseUrl())
    fun getMDPusherClient(): APIInterface? = client(UrlManager.getMDPusherBaseUrl())
    fun getOnlineClient(): APIInterface? = client(UrlManager.getOnlineBaseUrl())

    /**
     * JvmName renames each property getter because its default JVM name, such as getCoreClient,
     * would clash with the function of that name.
     */
    @get:JvmName("coreClientProp")
    val coreClient: APIInterface? get() = getCoreClient()
    @get:JvmName("identityClientProp")
    val identityClient: APIInterface? get() = getIdentityClient()
    @get:JvmName("externalClientProp")
    val externalClient: APIInterface? get() = getExternalClient()
    @get:JvmName("interfaceClientProp")
    val interfaceClient: APIInterface? get() = getInterfaceClient()
    @get:JvmName("customerClientProp")
    val customerClient: APIInterface? get() = getCustomerClient()
    @get:JvmName("socialCoreClientProp")
    val socialCoreClient: APIInterface? get() = getSocialCoreClient()
    @get:JvmName("mdpClientProp")
    val mdpClient: APIInterface? get() = getMdpClient()
    @get:JvmName("mdapiClientProp")
    val mdapiClient: APIInterface? get() = getMdapiClient()
    val analyzeClient: APIInterface? get() = client(UrlManager.getAnalyzeUrl())
}
