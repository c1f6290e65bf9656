/*
 * Starts a signature save with a token through a new SaveSignatureService. It passes a nullable
 * holder for the response body and a separate non-null holder for error text.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SaveSignatureService

import okhttp3.ResponseBody

class SaveSignatureRepository {

    fun saveCustomerRepo(token: String, timeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        saveCustomer(token, timeLiveData, newOrderErrorLiveData)
    }

    /**
     * The body holder may be null here, but the error holder may not.
     */
    private fun saveCustomer(token: String, subscribeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        SaveSignatureService().main(token, subscribeLiveData, newOrderErrorLiveData)
    }
}
