/*
 * Removes a Dideban group by passing a token and a groupId to RemoveDidebanService, with a
 * non-null ResponseBody LiveData for the reply. token and groupId are both Strings, so the
 * compiler does not check their order.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RemoveDidebanService
import okhttp3.ResponseBody

class RemoveDidebanRepository {
    fun removeDidebanRepo(
        token: String,
        groupId: String,
        didebanGroupDataLiveData: MutableLiveData<ResponseBody>
    ) {
        removeDideban(token, groupId, didebanGroupDataLiveData)
    }

    private fun removeDideban(
        token: String,
        groupId: String,
        liveData: MutableLiveData<ResponseBody>
    ) {
        RemoveDidebanService().main(token, groupId, liveData)
    }
}
