/*
 * Forwards a token and a nullable IPO list live data holder through a private helper to an
 * IPOListService created anew on every call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IPOListService
import ir.alvevia.app.models.IPOListModel

class IPOListRepository {
    fun ipoListRepo(
        token: String,
        timeLiveData: MutableLiveData<IPOListModel>?
    ) {
        ipoList(token, timeLiveData)
    }

    private fun ipoList(
        token: String,
        subscribeLiveData: MutableLiveData<IPOListModel>?
    ) {
        IPOListService().main(token, subscribeLiveData)
    }
}
