/*
 * Sends a token and an id, parsed from String to Int, to CancelEditConnectionService with a
 * non-null LiveData. Each call builds its own service object, and nothing is kept between calls.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelEditConnectionService
import okhttp3.ResponseBody

class CancelEditConnectionRepository {

    fun cancelEditConnectionRepo(token: String,
                                 id: String,
                                 timeLiveData: MutableLiveData<ResponseBody>,
    ) {
        cancelEditConnection(token,id,timeLiveData)
    }

    /**
     * toInt() accepts an optional sign, so "-3" becomes -3. Blank text or surrounding spaces throw
     * NumberFormatException here.
     */
    private fun cancelEditConnection(token: String,id: String,subscribeLiveData: MutableLiveData<ResponseBody>) {
        CancelEditConnectionService().main(token,id.toInt(),subscribeLiveData)
    }

}
