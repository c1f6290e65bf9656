/*
 * Hands key and data to BiometricLoginService together with two LiveData holders, one nullable and
 * one required. A new service object is made for each call, and the repository keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.BiometricLoginService
import ir.alvevia.app.models.BiometricLoginModel

class BiometricLoginRepository {

    fun biometricLoginRepo(key: String,
                           data: String,
                           timeLiveData: MutableLiveData<BiometricLoginModel>?,
                           biometricErrorLiveData: MutableLiveData<BiometricLoginModel>,
    ) {
        biometricLogin(key,data,timeLiveData,biometricErrorLiveData)
    }

    /**
     * The required biometricErrorLiveData is passed last, after the nullable holder, matching the
     * order main is called with; neither holder is touched here.
     */
    private fun biometricLogin(key: String,data: String,subscribeLiveData: MutableLiveData<BiometricLoginModel>?,
                               biometricErrorLiveData: MutableLiveData<BiometricLoginModel>) {
        BiometricLoginService().main(key,data,subscribeLiveData,biometricErrorLiveData)
    }

}
