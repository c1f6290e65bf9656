/*
 * Hands the token and a nullable LiveData to AllBankDepositsService().main through a private
 * helper. The repository holds no state and changes nothing on the way.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AllBankDepositsService
import ir.alvevia.app.models.AllBankDepositsModel

class AllBankDepositsRepository {


    fun allBankDepositsRepo(
        token: String,
        timeLiveData: MutableLiveData<AllBankDepositsModel>?
    ) {
        allBankDeposits(token, timeLiveData)
    }

    private fun allBankDeposits(
        token: String,
        subscribeLiveData: MutableLiveData<AllBankDepositsModel>?
    ) {
        AllBankDepositsService().main(token, subscribeLiveData)
    }

}
