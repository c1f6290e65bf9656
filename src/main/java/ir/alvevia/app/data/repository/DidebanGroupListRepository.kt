/*
 * Loads the Dideban group list through a new DidebanGroupListService on each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DidebanGroupListService
import ir.alvevia.app.models.DidebanGroupsModel

class DidebanGroupListRepository {
    fun didebanGroupListRepo(token: String,didebanGroupsLiveData: MutableLiveData<List<DidebanGroupsModel>>){
        // The private helper and the service take the LiveData before the token, so the order is
        // swapped here.
        didebanGroupList(didebanGroupsLiveData,token)
    }

    private fun didebanGroupList(liveData:MutableLiveData<List<DidebanGroupsModel>>, token: String){
        DidebanGroupListService().main(liveData,token)
    }
}
