/*
 * Unsubscribes a list of isin values under an id by passing them with a token and a String
 * LiveData to UnSubscribeService. No error LiveData is taken.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UnSubscribeService

class UnSubscribeRepository {
    fun unsubscribeRepo(
        token: String,
        timeLiveData: MutableLiveData<String>?,
        id: String,
        isin: ArrayList<String>
    ) {
        unsubscribe(token, timeLiveData, id, isin)
    }
}

/**
 * This helper is private to the file, so it can share its name with the unsubscribe in
 * UnsubscribeQueueRepository.kt.
 */
private fun unsubscribe(
    token: String,
    subscribeLiveData: MutableLiveData<String>?,
    id: String,
    isin: ArrayList<String>
) {
    UnSubscribeService().main(token, subscribeLiveData, id, isin)
}
