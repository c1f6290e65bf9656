/*
 * Offers one entry point, main, which takes index-summary and connection LiveData holders, a token
 * and a target. It reads none of them and returns right after launching a coroutine on the IO
 * dispatcher.
 */
package ir.alvevia.app.data.apiService

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.IndexChannelSummaryModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignalRIndexService {
    fun main(
        signalrLiveData: MutableLiveData<IndexChannelSummaryModel>?,
        token: String,
        target: String,
        connectionIdLiveData: MutableLiveData<String>?,
        connectionLiveData: MutableLiveData<String>
    ) {
        // The launched coroutine currently does no work
        CoroutineScope(Dispatchers.IO).launch {
        }
    }
}
