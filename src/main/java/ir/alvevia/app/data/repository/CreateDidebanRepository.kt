/*
 * Forwards a token, a groupId and an id to CreateDidebanService with a non-null ResponseBody
 * LiveData, creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CreateDidebanService
import okhttp3.ResponseBody

class CreateDidebanRepository {

    fun createDidebanRepo(
        token: String,
        groupId: String,
        id: String,
        didebanGroupDataLiveData: MutableLiveData<ResponseBody>,
    ) {
        createDideban(token,groupId,id,didebanGroupDataLiveData)
    }

    /**
     * groupId and id are both Strings and reach main by position only, so callers must keep
     * groupId first.
     */
    private fun createDideban(token: String,groupId: String,id: String,subscribeLiveData: MutableLiveData<ResponseBody>) {
        CreateDidebanService().main(token,groupId,id,subscribeLiveData)
    }

}
