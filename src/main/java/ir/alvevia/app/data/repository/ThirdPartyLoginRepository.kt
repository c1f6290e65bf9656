/*
 * Passes a token and a nullable ThirdPartyLoginModel LiveData to ThirdPartyLoginService. The
 * repository adds no logic and writes nothing to the LiveData itself.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ThirdPartyLoginService
import ir.alvevia.app.models.ThirdPartyLoginModel

class ThirdPartyLoginRepository {
    fun thirdPartyLoginRepo(token: String, timeLiveData: MutableLiveData<ThirdPartyLoginModel>?) {
        thirdPartyLogin(token, timeLiveData)
    }

    private fun thirdPartyLogin(
        token: String,
        subscribeLiveData: MutableLiveData<ThirdPartyLoginModel>?
    ) {
        ThirdPartyLoginService().main(token, subscribeLiveData)
    }
}
