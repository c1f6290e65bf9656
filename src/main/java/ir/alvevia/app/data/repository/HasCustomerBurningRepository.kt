/*
 * Passes a token, an id and a non-null live data holder through a private helper to a new
 * HasCustomerBurningService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.HasCustomerBurningService
import ir.alvevia.app.models.HasCustomerBurningModel

class HasCustomerBurningRepository {
    fun hasCustomerBurningRepo(
        token: String,
        id: String,
        timeLiveData: MutableLiveData<HasCustomerBurningModel>
    ) {
        hasCustomerBurning(token, id, timeLiveData)
    }

    private fun hasCustomerBurning(
        token: String,
        id: String,
        subscribeLiveData: MutableLiveData<HasCustomerBurningModel>
    ) {
        // token and id are both String and positional, so their order must match
        // HasCustomerBurningService.main; the non-null holder type keeps Kotlin callers from
        // passing null.
        HasCustomerBurningService().main(token, id, subscribeLiveData)
    }
}
