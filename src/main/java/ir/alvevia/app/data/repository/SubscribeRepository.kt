/*
 * Follows the same delegation as the queue variant, but takes an ArrayList of isin values. It
 * passes that list to SubscribeService along with the token, the id and both LiveData objects.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.SubscribeService

class SubscribeRepository {
    fun subscribeRepo(
        token: String,
        timeLiveData: MutableLiveData<String>?,
        id: String,
        isin: ArrayList<String>,
        subscribeErrorLiveData:MutableLiveData<Int>
    ) {
        subscribe(token, timeLiveData, id, isin, subscribeErrorLiveData)
    }
}

/**
 * This helper is private to the file, so it does not collide with the subscribe in
 * SubscribeQueueRepository.kt, since each one is limited to its own file.
 */
private fun subscribe(
    token: String,
    subscribeLiveData: MutableLiveData<String>?,
    id: String,
    isin: ArrayList<String>,
    subscribeErrorLiveData:MutableLiveData<Int>
) {
    SubscribeService().main(token, subscribeLiveData, id, isin,subscribeErrorLiveData)
}
