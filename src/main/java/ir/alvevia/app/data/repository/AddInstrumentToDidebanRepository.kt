/*
 * Passes a token, a group id and an id, with a ResponseBody LiveData and an error-text LiveData,
 * to AddInstrumentToDidebanService().main through a private helper. It keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddInstrumentToDidebanService

import okhttp3.ResponseBody

class AddInstrumentToDidebanRepository {


    /**
     * groupId and id are both Strings forwarded by position, so swapping them still compiles. Both
     * LiveData parameters are non-null.
     */
    fun addInstrumentToDidebanRepo(
        token: String, groupId: String, id: String,
        didebanGroupDataLiveData: MutableLiveData<ResponseBody>,
        didebanGroupDataAddInstrumentErrorLiveData: MutableLiveData<String>
    ) {
        addInstrumentToDideban(
            token,
            groupId,
            id,
            didebanGroupDataLiveData,
            didebanGroupDataAddInstrumentErrorLiveData
        )
    }

    private fun addInstrumentToDideban(
        token: String,
        groupId: String,
        id: String,
        liveData: MutableLiveData<ResponseBody>,
        didebanGroupDataAddInstrumentErrorLiveData: MutableLiveData<String>
    ) {
        // The helper's liveData is the caller's didebanGroupDataLiveData under a shorter name.
        AddInstrumentToDidebanService().main(
            token,
            groupId,
            id,
            liveData,
            didebanGroupDataAddInstrumentErrorLiveData
        )
    }

}
