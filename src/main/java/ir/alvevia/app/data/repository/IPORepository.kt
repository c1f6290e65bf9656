/*
 * ipoRepo sends a token and nullable live data through the private ipo helper to a new IPOService;
 * nothing is returned or cached.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IPOService
import ir.alvevia.app.models.IPOModel

class IPORepository {
    fun ipoRepo(token: String, timeLiveData: MutableLiveData<IPOModel>?) {
        ipo(token, timeLiveData)
    }

    private fun ipo(
        token: String,
        subscribeLiveData: MutableLiveData<IPOModel>?
    ) {
        IPOService().main(token, subscribeLiveData)
    }
}
