/*
 * Passes the token, an Int id and a nullable LiveData to AddBurningClubService().main through a
 * private helper. It keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddBurningClubService
import ir.alvevia.app.models.AddBurningClubModel

class AddBurningClubRepository {


    /**
     * Here id is an Int, while AddBurningRepository takes its id as a String.
     */
    fun addBurningClubRepo(
        token: String, id: Int,
        timeLiveData: MutableLiveData<AddBurningClubModel>?
    ) {
        addBurningClub(token, id, timeLiveData)
    }

    private fun addBurningClub(
        token: String, id: Int,
        subscribeLiveData: MutableLiveData<AddBurningClubModel>?
    ) {
        AddBurningClubService().main(token, id, subscribeLiveData)
    }

}
