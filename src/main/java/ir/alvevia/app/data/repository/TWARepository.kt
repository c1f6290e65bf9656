/*
 * Forwards a token, an id, a nullable ResponseBody LiveData and a second token to TWAService
 * through one public and one private method. The argument order token, id, LiveData, token1 is
 * kept throughout.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.TWAService
import okhttp3.ResponseBody
import org.json.JSONException

class TWARepository {
    @Throws(JSONException::class)
    fun twaRepo(
        token: String,
        id: String,
        timeLiveData: MutableLiveData<ResponseBody>?,
        token1: String
    ) {
        twa(token, id, timeLiveData, token1)
    }

    @Throws(JSONException::class)
    private fun twa(
        token: String,
        id: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?,
        token1: String
    ) {
        TWAService().main(token, id, subscribeLiveData, token1)
    }
}
