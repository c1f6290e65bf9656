/*
 * Deletes a receipt for an accountNumber via a new DeleteReceiptService, passing a non-null
 * DeletePaymentModel LiveData and the non-null newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeleteReceiptService
import ir.alvevia.app.models.DeletePaymentModel

class DeleteReceiptRepository {
    /**
     * Both LiveData parameters are non-null here, so callers must supply them. The repository adds
     * no checks or transformation.
     */
    fun deleteReceiptRepo(token: String, accountNumber: String, liveData: MutableLiveData<DeletePaymentModel>, newOrderErrorLiveData: MutableLiveData<String>){
        deleteReceipt(token, accountNumber, liveData, newOrderErrorLiveData)
    }

    private fun deleteReceipt(token: String, accountNumber: String, liveData: MutableLiveData<DeletePaymentModel>, newOrderErrorLiveData: MutableLiveData<String>){
        DeleteReceiptService().main(token, accountNumber, liveData, newOrderErrorLiveData)
    }
}
