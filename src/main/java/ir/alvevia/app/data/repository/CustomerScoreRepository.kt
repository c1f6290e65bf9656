/*
 * Requests a customer score using only the token, delegating to a new CustomerScoreService per
 * call. Both functions return Unit, so the repository itself hands nothing back.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerScoreService
import ir.alvevia.app.models.CustomerScoreModel

class CustomerScoreRepository {
    fun customerScoreRepo(token: String, timeLiveData: MutableLiveData<CustomerScoreModel>?){
        customerScore(token, timeLiveData)
    }

    private fun customerScore(token: String, subscribeLiveData: MutableLiveData<CustomerScoreModel>?){
        return CustomerScoreService().main(token, subscribeLiveData)
    }
}
