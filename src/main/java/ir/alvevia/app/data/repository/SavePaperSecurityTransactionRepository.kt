/*
 * Passes a paper-security transaction with a token to a new SavePaperSecurityTransactionService on
 * each call. The transaction is made of a type code, a date string, a volume, a price and an ISIN.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SavePaperSecurityTransactionService
import ir.alvevia.app.models.SavePaperSecurityModel

class SavePaperSecurityTransactionRepository {

    fun paperSecurityTransactionRepo(token: String, transactionType: Int, date: String, volume: Int, price: Int, isin: String, timeLiveData: MutableLiveData<SavePaperSecurityModel>?) {
        paperSecurityTransaction(token, transactionType, date, volume, price, isin, timeLiveData)
    }

    /**
     * Arguments reach the service in the order received; the nullable result holder is passed on
     * unchanged, renamed only as subscribeLiveData.
     */
    private fun paperSecurityTransaction(token: String, transactionType: Int, date: String, volume: Int, price: Int, isin: String, subscribeLiveData: MutableLiveData<SavePaperSecurityModel>?) {
        SavePaperSecurityTransactionService().main(token, transactionType, date, volume, price, isin, subscribeLiveData)
    }
}
