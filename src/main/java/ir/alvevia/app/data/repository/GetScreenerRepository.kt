/*
 * getScreenerRepo passes the token, type and live data to the package-level getScreener function
 * declared in GetScreenerRepositoryKt.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.GetScreenerModel

class GetScreenerRepository {
    fun getScreenerRepo(
        token: String,
        type: String,
        timeLiveData: MutableLiveData<GetScreenerModel>?
    ) {
        getScreener(token, type, timeLiveData)
    }
}
