/*
 * Subscribes a single isin under an id by passing a token, a nullable String LiveData and an Int
 * error LiveData to SubscribeQueueService through a file-level helper.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.SubscribeQueueService

class SubscribeQueueRepository {
    fun subscribeRepo(
        token: String,
        timeLiveData: MutableLiveData<String>?,
        id: String,
        isin: String,
        subscribeErrorLiveData:MutableLiveData<Int>
    ) {
        subscribe(token, timeLiveData, id, isin, subscribeErrorLiveData)
    }
}

/**
 * This subscribe is private at top level, so it is visible only in this file. That lets
 * SubscribeRepository.kt declare its own subscribe in the same package without a clash.
 */
private fun subscribe(
    token: String,
    subscribeLiveData: MutableLiveData<String>?,
    id: String,
    isin: String,
    subscribeErrorLiveData:MutableLiveData<Int>
) {
    SubscribeQueueService().main(token, subscribeLiveData, id, isin,subscribeErrorLiveData)
}
