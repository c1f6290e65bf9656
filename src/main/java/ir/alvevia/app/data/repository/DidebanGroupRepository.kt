/*
 * Fetches one Dideban group's data by token and id from a new DidebanGroupService per call,
 * filling a non-null LiveData of DidebanGroupModel lists. No state is kept.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DidebanGroupService
import ir.alvevia.app.models.DidebanGroupModel

class DidebanGroupRepository {
    fun didebanGroupRepo(token: String, id : String, didebanGroupDataLiveData: MutableLiveData<List<DidebanGroupModel>>){
        didebanGroup(token, id, didebanGroupDataLiveData)
    }

    private fun didebanGroup(token: String,id:String,liveData:MutableLiveData<List<DidebanGroupModel> >){
        DidebanGroupService().main(token,id,liveData)
    }
}
