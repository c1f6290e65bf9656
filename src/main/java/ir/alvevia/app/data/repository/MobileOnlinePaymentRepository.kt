/*
 * Forwards a payment request to a new MobileOnlinePaymentService, keeping argument order intact.
 * Success arrives as a MobileOnlinePaymentModel in one LiveData and failure text in another, so
 * callers observe both. Amount stays a String and gateway an Int; neither is validated here.
 * forOther and pam pass through untouched.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.MobileOnlinePaymentService
import ir.alvevia.app.models.MobileOnlinePaymentModel

class MobileOnlinePaymentRepository {

    /**
     * Both LiveData parameters are non-null here, unlike most sibling repositories.
     */
    fun mobileOnlinePaymentRepo(
        token: String,
        amount: String,
        gateway: Int,
        getMobileOnlinePaymentLiveData: MutableLiveData<MobileOnlinePaymentModel>,
        mobileOnlinePaymentErrorLiveData: MutableLiveData<String>,
        forOther: Boolean,
        pam: String
    ) {
        mobileOnlinePayment(
            token,
            amount,
            gateway,
            getMobileOnlinePaymentLiveData,
            mobileOnlinePaymentErrorLiveData,
            forOther, pam
        )
    }

    private fun mobileOnlinePayment(
        token: String,
        amount: String,
        gateway: Int,
        liveData: MutableLiveData<MobileOnlinePaymentModel>,
        mobileOnlinePaymentErrorLiveData: MutableLiveData<String>,
        forOther: Boolean,
        pam: String
    ) {
        val mobileOnlinePaymentService = MobileOnlinePaymentService()
            mobileOnlinePaymentService.main(
                token,
                amount,
                gateway,
                liveData,
                mobileOnlinePaymentErrorLiveData,
                forOther, pam
            )

    }
}
