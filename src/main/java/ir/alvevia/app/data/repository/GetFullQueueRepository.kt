/*
 * Forwards the token, isin and queue live data to getFullQueue in GetFullQueueRepositoryKt; both
 * strings are positional, so their order matters.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.FullQueueModel

class GetFullQueueRepository {
    fun getFullQueueRepo(
        token: String,
        isin: String,
        timeLiveData: MutableLiveData<FullQueueModel>?
    ) {
        getFullQueue(token, isin, timeLiveData)
    }
}
