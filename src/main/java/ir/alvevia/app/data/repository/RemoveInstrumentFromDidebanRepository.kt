/*
 * Removes one instrument, chosen by id, from a Dideban group by passing a token, groupId, id and a
 * non-null ResponseBody LiveData to RemoveInstrumentFromDidebanService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RemoveInstrumentFromDidebanService
import okhttp3.ResponseBody

class RemoveInstrumentFromDidebanRepository {
    fun removeInstrumentFromDidebanRepo(
        token: String,
        groupId: String,
        id: String,
        didebanGroupDataLiveData: MutableLiveData<ResponseBody>
    ) {
        removeInstrumentFromDideban(token, groupId, id, didebanGroupDataLiveData)
    }

    /**
     * groupId and id are adjacent Strings, so swapping them would compile without any warning.
     */
    private fun removeInstrumentFromDideban(
        token: String,
        groupId: String,
        id: String,
        liveData: MutableLiveData<ResponseBody>
    ) {
        RemoveInstrumentFromDidebanService().main(token, groupId, id, liveData)
    }
}
