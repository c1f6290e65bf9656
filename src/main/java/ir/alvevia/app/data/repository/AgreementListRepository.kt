/*
 * Hands the token and a nullable LiveData holding a List of AgreementModel to
 * AgreementListService().main through a private helper. It keeps no state of its own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AgreementListService
import ir.alvevia.app.models.AgreementModel

class AgreementListRepository {


    fun agreementListRepo(
        token: String,
        timeLiveData: MutableLiveData<List<AgreementModel>>?
    ) {
        agreementList(token, timeLiveData)
    }

    private fun agreementList(
        token: String,
        subscribeLiveData: MutableLiveData<List<AgreementModel>>?
    ) {
        AgreementListService().main(token, subscribeLiveData)
    }

}
