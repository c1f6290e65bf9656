/*
 * Sends a connection edit (accountNumber, iban, bankId, phone and the request flag) to a new
 * EditConnectionsService per call. It passes a nullable response LiveData and the required
 * newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.EditConnectionsService

import okhttp3.ResponseBody

class EditConnectionsRepository {
    /**
     * All eight arguments pass through in the same order, and the request Boolean is not read
     * here.
     */
    fun editConnectionsRepo(token: String, accountNumber: String, iban: String, bankId: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>, request:Boolean, phone:String){
        editConnections(token, accountNumber, iban, bankId, liveData, newOrderErrorLiveData, request, phone)
    }

    private fun editConnections(token: String, accountNumber: String, iban: String, bankId: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>, request:Boolean, phone:String){
        EditConnectionsService().main(token, accountNumber, iban, bankId, liveData, newOrderErrorLiveData, request, phone)
    }
}
