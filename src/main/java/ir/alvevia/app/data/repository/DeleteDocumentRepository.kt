/*
 * Sends a document delete for an accountNumber to DeleteDocumentService, supplying a separate
 * non-null String LiveData alongside the nullable response LiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeleteDocumentService

import okhttp3.ResponseBody

class DeleteDocumentRepository {
    fun deleteDocumentRepo(token: String, accountNumber: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        deleteDocument(token, accountNumber, liveData, newOrderErrorLiveData)
    }

    /**
     * A new service object is created on each call, so no request state carries over between
     * deletions.
     */
    private fun deleteDocument(token: String, accountNumber: String, liveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>){
        DeleteDocumentService().main(token, accountNumber, liveData, newOrderErrorLiveData)
    }
}
