/*
 * Forwards a token, an optional LiveData of WithdrawListModel and start and end date strings to
 * main of a new WithdrawListService, creating one service per call and returning its result.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.WithdrawListService
import ir.alvevia.app.models.WithdrawListModel

class WithdrawListRepository {
    fun withdrawListRepo(
        token: String,
        timeLiveData: MutableLiveData<WithdrawListModel>?,
        startDate: String,
        endDate: String

    ) = withdrawList(token, timeLiveData,startDate,endDate)

    private fun withdrawList(
        token: String,
        subscribeLiveData: MutableLiveData<WithdrawListModel>?,
        startDate: String,
        endDate: String

    ) = WithdrawListService().main(
        token,
        subscribeLiveData,startDate,endDate
    )
}
