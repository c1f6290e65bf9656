/*
 * Forwards a guaranteed-value request, made of a token and nullable live data, through a private
 * helper to a fresh GuaranteedValueService each time.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GuaranteedValueService
import ir.alvevia.app.models.GuaranteedValueModel

class GuaranteedValueRepository {
    fun guaranteedValueRepo(
        token: String,
        timeLiveData: MutableLiveData<GuaranteedValueModel>?
    ) {
        guaranteedValue(token, timeLiveData)
    }

    private fun guaranteedValue(
        token: String,
        subscribeLiveData: MutableLiveData<GuaranteedValueModel>?
    ) {
        // The class keeps no fields, so repeated calls share nothing at this layer.
        GuaranteedValueService().main(token, subscribeLiveData)
    }
}
