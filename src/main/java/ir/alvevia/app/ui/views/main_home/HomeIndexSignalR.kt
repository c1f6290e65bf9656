package ir.alvevia.app.ui.views.main_home

import com.google.gson.Gson
import ir.alvevia.app.models.IndexChannelSummaryModel
import ir.alvevia.app.models.IndexModel
import ir.alvevia.app.ui.views.HomeActivityIntraDayReconnectListener
import ir.alvevia.app.ui.views.HomeActivityInstrumentTradeReconnectListener
import ir.alvevia.app.ui.views.HomeActivityBestLimitReconnectListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows one live index update on [fragment]. [data] is an index-channel summary as JSON; its
 * lastValue, change and changePercentage texts fill the same row fields as the REST index result.
 */
internal suspend fun signalRIndexUpdate(data: String, fragment: HomeFragment) {
    val summary = Gson().fromJson(data, IndexChannelSummaryModel::class.java) ?: return
    val result = IndexModel.Result()
    result.isin = summary.isin
    result.value = summary.lastValue?.toFloatOrNull()
    result.change = summary.change?.toFloatOrNull()
    result.changePercentage = summary.changePercentage?.toDoubleOrNull()
    // Views may only be touched on the main thread.
    withContext(Dispatchers.Main) {
        fragment.updateIndexData(result)
    }
}

/** Reconnection of the index channel IRXZXOCI0006. */
internal fun indexListenerIRXZXOCI0006() = HomeActivityIntraDayReconnectListener().onReconnection()

/** Reconnection of the index channel IRX6XTPI0026. */
internal fun indexListenerIRX6XTPI0026() = HomeActivityInstrumentTradeReconnectListener().onReconnection()

/** Reconnection of the index channel IRX6XTPI0006. */
internal fun indexListenerIRX6XTPI0006() = HomeActivityBestLimitReconnectListener().onReconnection()
