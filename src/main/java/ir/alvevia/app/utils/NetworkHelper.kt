/*
 * A singleton that reports whether the active network is available and connected. getInstance must
 * be called before isOnline, because it sets the shared context that isOnline dereferences.
 */
package ir.alvevia.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

class NetworkHelper private constructor() {

    var connectivityManager: ConnectivityManager? = null
    var connected: Boolean = false

    /**
     * Queries the connectivity service again on every read. If an exception occurs, it returns the
     * last cached result, which is false before any successful check.
     */
    val isOnline: Boolean
        get() {
            try {
                connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager!!.activeNetworkInfo
                connected = networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
                return this.connected
            } catch (e: Exception) {
                println("CheckConnectivity Exception: " + e.message)
                Log.v("connectivity", e.toString())
            }

            return this.connected
        }

    companion object {

        private var instance: NetworkHelper? = null
        var context: Context? = null

        fun getInstance(ctx: Context): NetworkHelper {
            // Keeps the application context rather than the caller's, and each call overwrites it.
            context = ctx.applicationContext
            if (instance == null) instance = NetworkHelper()
            return instance!!
        }
    }

}
