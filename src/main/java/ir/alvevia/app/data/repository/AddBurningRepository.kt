/*
 * Passes the token, a String id and a non-null ResponseBody LiveData to AddBurningService().main
 * through a private helper. It keeps no state and adds no logic.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddBurningService

import okhttp3.ResponseBody

class AddBurningRepository {


    fun addBurningRepo(
        token: String, id: String,
        timeLiveData: MutableLiveData<ResponseBody>
    ) {
        addBurning(token, id, timeLiveData)
    }

    private fun addBurning(
        token: String, id: String,
        subscribeLiveData: MutableLiveData<ResponseBody>
    ) {
        AddBurningService().main(token, id, subscribeLiveData)
    }

}
