/*
 * Calls SaveCustomerService with a token, a nullable ResponseBody LiveData and a non-null String
 * LiveData named newOrderErrorLiveData. The repository posts nothing itself and returns Unit, so
 * callers must watch both holders.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.SaveCustomerService
import okhttp3.ResponseBody

class SaveCustomerRepository {
    fun saveCustomerRepo(
        token: String,
        timeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        saveCustomer(token, timeLiveData, newOrderErrorLiveData)
    }

    private fun saveCustomer(
        token: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        SaveCustomerService().main(token, subscribeLiveData, newOrderErrorLiveData)
    }
}
