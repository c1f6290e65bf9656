/*
 * Hands a token and a non-null live data holder through a private helper to a new
 * IPODetailService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IPODetailService
import ir.alvevia.app.models.IPODetailsModel

class IPODetailsRepository {
    fun ipoDetailsRepo(
        token: String,
        timeLiveData: MutableLiveData<IPODetailsModel>
    ) {
        ipoDetails(token, timeLiveData)
    }

    private fun ipoDetails(
        token: String,
        subscribeLiveData: MutableLiveData<IPODetailsModel>
    ) {
        // The holder type is non-null, so Kotlin callers must provide a real holder.
        IPODetailService().main(token, subscribeLiveData)
    }
}
