/*
 * Passes the token, id and nullable LiveData unchanged to AcceptAgreementService().main through a
 * private helper; the repository keeps no state and adds no logic of its own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AcceptAgreementService

class AcceptAgreementRepository {


    fun acceptAgreementRepo(
        token: String, id: Int,  timeLiveData: MutableLiveData<Int>?
    ) {
        acceptAgreement(token, id, timeLiveData)
    }

    private fun acceptAgreement(
        token: String,
        id: Int,
        subscribeLiveData: MutableLiveData<Int>?
    ) {
        AcceptAgreementService().main(token, id, subscribeLiveData)
    }

}
