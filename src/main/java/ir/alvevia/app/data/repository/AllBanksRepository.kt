/*
 * Hands the token and a nullable LiveData to AllBanksService().main through a private helper. The
 * repository holds no state and does no work of its own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AllBanksService
import ir.alvevia.app.models.AllBanksModel

class AllBanksRepository {


    fun allBanksRepo(
        token: String,
        timeLiveData: MutableLiveData<AllBanksModel>?
    ) {
        allBanks(token, timeLiveData)
    }

    private fun allBanks(
        token: String,
        subscribeLiveData: MutableLiveData<AllBanksModel>?
    ) {
        AllBanksService().main(token, subscribeLiveData)
    }

}
