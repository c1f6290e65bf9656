/*
 * A module-internal function that creates a GetFullQueueService on every call and passes the
 * token, isin and live data in that order; JvmName names the facade class.
 */
@file:JvmName("GetFullQueueRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetFullQueueService
import ir.alvevia.app.models.FullQueueModel

internal fun getFullQueue(
    token: String,
    isin: String,
    subscribeLiveData: MutableLiveData<FullQueueModel>?
) {
    GetFullQueueService().main(token, isin, subscribeLiveData)
}
