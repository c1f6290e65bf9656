/*
 * Loads payment gateways by passing a token and a LiveData of List<PaymentGatewayModel> to
 * PaymentGatewayListService through a helper that adds nothing.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PaymentGatewayListService
import ir.alvevia.app.models.PaymentGatewayModel

class PaymentGatewayListRepository {
    fun paymentGatewayListRepo(
        token: String,
        getPaymentGatewaysLiveData: MutableLiveData<List<PaymentGatewayModel>>
    ) {
        paymentGatewayList(token, getPaymentGatewaysLiveData)
    }

    /**
     * The holder is non-null here, so every caller must supply one.
     */
    private fun paymentGatewayList(
        token: String,
        liveData: MutableLiveData<List<PaymentGatewayModel>>
    ) {
        PaymentGatewayListService().main(token, liveData)
    }
}
