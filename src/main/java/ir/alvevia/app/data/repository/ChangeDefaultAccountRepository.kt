/*
 * Sends a token and an account number to ChangeDefaultAccountService with two holders: a nullable
 * ResponseBody LiveData and a required String LiveData. Each call creates a new service object.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ChangeDefaultAccountService
import okhttp3.ResponseBody

class ChangeDefaultAccountRepository {

    fun changeDefaultAccountRepo(
        token: String,
        accountNumber: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>,
    ) {
        changeDefaultAccount(token,accountNumber,liveData,newOrderErrorLiveData)
    }

    /**
     * Both holders go through untouched in the same order, and this class never posts to either
     * one itself.
     */
    private fun changeDefaultAccount(token: String,accountNumber: String,liveData: MutableLiveData<ResponseBody>?,
                                     newOrderErrorLiveData: MutableLiveData<String>,
    ) {
        ChangeDefaultAccountService().main(token,accountNumber,liveData,newOrderErrorLiveData)
    }

}
