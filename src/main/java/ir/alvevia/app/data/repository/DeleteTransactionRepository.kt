/*
 * Deletes a transaction identified by the isin argument through a DeleteTransactionService created
 * per call. The nullable ResponseBody LiveData is forwarded unchanged and nothing is returned.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeleteTransactionService

import okhttp3.ResponseBody

class DeleteTransactionRepository {
    fun deleteTransactionRepo(token: String, isin: String,timeLiveData: MutableLiveData<ResponseBody>?){
        deleteTransaction(token, isin, timeLiveData)
    }

    private fun deleteTransaction(token: String, isin: String, subscribeLiveData: MutableLiveData<ResponseBody>?){
        return DeleteTransactionService().main(token, isin, subscribeLiveData)
    }
}
