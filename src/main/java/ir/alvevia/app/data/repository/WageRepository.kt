/*
 * Hands a token and an optional LiveData of WageModel lists to main of a new WageService; the
 * forwarding function sits at file level, private to this file.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.WageService
import ir.alvevia.app.models.WageModel

class WageRepository {
    fun wageRepo(
        token: String,
        timeLiveData: MutableLiveData<List<WageModel>>?
    ) = wage(token, timeLiveData)
}

private fun wage(
    token: String,
    subscribeLiveData: MutableLiveData<List<WageModel>>?
) = WageService().main(token, subscribeLiveData)
