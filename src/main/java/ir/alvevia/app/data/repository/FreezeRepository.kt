/*
 * Sends a freeze request, made of a token, an optional comment, an isin and a freeze flag, through
 * a private helper to a new FreezeService, keeping the argument order.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.FreezeService
import ir.alvevia.app.models.FreezeModel

class FreezeRepository {
    fun freezeRepo(
        token: String, comment: String?, isin: String,
        timeLiveData: MutableLiveData<FreezeModel>?, freeze: Boolean
    ) {
        // This call reaches the private freeze function, because the Boolean parameter of the same
        // name cannot be invoked.
        freeze(token, comment, isin, timeLiveData, freeze)
    }

    private fun freeze(
        token: String, comment: String?, isin: String,
        subscribeLiveData: MutableLiveData<FreezeModel>?, freeze: Boolean
    ) {
        FreezeService().main(
            token,
            comment,
            isin, subscribeLiveData, freeze
        )
    }
}
