/*
 * Sends a Dideban edit with accountNumber and name to a new EditDidebanService on each call,
 * alongside a nullable ResponseBody LiveData and a non-null newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.EditDidebanService

import okhttp3.ResponseBody

class EditDidebanRepository {
    fun editDidebanRepo(token: String, accountNumber: String, name: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        editDideban(token, accountNumber, name, liveData, newOrderErrorLiveData)
    }

    /**
     * The helper adds no logic, so the public method and the service signature must stay in step.
     */
    private fun editDideban(token: String, accountNumber: String, name: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        EditDidebanService().main(token, accountNumber, name, liveData, newOrderErrorLiveData)
    }
}
