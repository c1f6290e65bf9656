/*
 * Sends an edit of a paper security transaction, identified by id, to a new
 * EditPaperSecurityTransactionService per call. A nullable SavePaperSecurityModel LiveData
 * receives the result.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.EditPaperSecurityTransactionService
import ir.alvevia.app.models.SavePaperSecurityModel

class EditPaperSecurityTransactionRepository {
    /**
     * Here volume and price are Ints, and transactionType, volume, price and id all share that
     * type, so a swapped argument would compile unnoticed.
     */
    fun paperSecurityTransactionRepo(token: String, transactionType: Int,date: String, volume: Int, price: Int, isin: String,timeLiveData: MutableLiveData<SavePaperSecurityModel>?, id:Int){
        paperSecurityTransaction(token, transactionType, date, volume, price, isin, timeLiveData, id)
    }

    private fun paperSecurityTransaction(token: String, transactionType: Int,date: String, volume: Int, price: Int, isin: String, subscribeLiveData: MutableLiveData<SavePaperSecurityModel>?, id:Int){
        return EditPaperSecurityTransactionService().main(token,transactionType, date, volume, price, isin, subscribeLiveData, id)

    }
}
