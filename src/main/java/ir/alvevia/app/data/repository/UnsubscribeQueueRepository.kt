/*
 * Unsubscribes a single isin under an id through UnsubscribeQueueService. It passes a token, a
 * nullable String LiveData and an Int error LiveData through a file-level helper.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UnsubscribeQueueService

class UnsubscribeQueueRepository {
    fun unsubscribeRepo(
        token: String,
        timeLiveData: MutableLiveData<String>?,
        id: String,
        isin: String,
        subscribeErrorLiveData: MutableLiveData<Int>
    ) {
        unsubscribe(token, timeLiveData, id, isin, subscribeErrorLiveData)
    }
}

/**
 * Being private at top level, this function is visible only in this file, so it does not clash
 * with the unsubscribe in UnSubscribeRepository.kt in the same package.
 */
private fun unsubscribe(
    token: String,
    subscribeLiveData: MutableLiveData<String>?,
    id: String,
    isin: String,
    subscribeErrorLiveData: MutableLiveData<Int>
) {
    UnsubscribeQueueService().main(token, subscribeLiveData, id, isin, subscribeErrorLiveData)
}
