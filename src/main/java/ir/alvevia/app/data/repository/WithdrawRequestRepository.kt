/*
 * Forwards a withdraw request, made of a token, an amount string, an integer gateway, a selected
 * date and a required non-null LiveData of WithdrawModel, to main of a new WithdrawRequestService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.WithdrawRequestService
import ir.alvevia.app.models.WithdrawModel

class WithdrawRequestRepository {
    fun withdrawRequestRepo(
        token: String,
        amount: String,
        gateway: Int,
        getMobileOnlinePaymentLiveData: MutableLiveData<WithdrawModel>,
        selectedDate: String

    ) = withdrawRequest(token, amount, gateway,getMobileOnlinePaymentLiveData,selectedDate)

    /**
     * Values keep their order through both calls and only the names change: amount becomes
     * requestWithdraw, gateway becomes currency and selectedDate becomes selectedTime.
     */
    private fun withdrawRequest(
        token: String,
        requestWithdraw: String,
        currency: Int,
        subscribeLiveData: MutableLiveData<WithdrawModel>,
        selectedTime: String

    ) = WithdrawRequestService().main(
        token,
        requestWithdraw,
        currency,
        subscribeLiveData,selectedTime
    )
}
