/*
 * Requests a money-receipt list for a date range by passing token, LiveData and both dates to a
 * new MoneyReceiptListService. The dates are plain strings, forwarded without parsing or range
 * checks.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.MoneyReceiptListService
import ir.alvevia.app.models.MoneyReceiptListModel

class MoneyReceiptRepository {

    fun moneyReceiptListRepo(
        token: String,
        timeLiveData: MutableLiveData<MoneyReceiptListModel>,
        startDate: String,
        endDate: String
    ) {
        moneyReceiptList(token, timeLiveData, startDate, endDate)
    }

    private fun moneyReceiptList(
        token: String,
        subscribeLiveData: MutableLiveData<MoneyReceiptListModel>,
        startDate: String,
        endDate: String
    ) {
        // The local variable holds a MoneyReceiptListService despite its name.
        val stickyNoteGroupsService = MoneyReceiptListService()
            stickyNoteGroupsService.main(token, subscribeLiveData, startDate, endDate)

    }
}
