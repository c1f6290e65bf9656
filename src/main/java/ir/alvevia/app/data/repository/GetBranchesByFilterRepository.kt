/*
 * Fetches branches by filter, but the live data holder is the only input passed on to
 * GetBranchesByFilterService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetBranchesByFilterService
import ir.alvevia.app.models.GetBranchesByFilterModel

class GetBranchesByFilterRepository {
    fun getBranchesByFilterRepo(
        timeLiveData: MutableLiveData<GetBranchesByFilterModel>?
    ) {
        getBranchesByFilter(timeLiveData)
    }

    private fun getBranchesByFilter(
        subscribeLiveData: MutableLiveData<GetBranchesByFilterModel>?
    ) {
        // No token or filter value reaches the service from this class.
        GetBranchesByFilterService().main(subscribeLiveData)
    }
}
