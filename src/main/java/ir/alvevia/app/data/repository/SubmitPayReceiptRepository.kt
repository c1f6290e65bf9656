/*
 * Submits a payment receipt through SubmitPayReceiptService. The public method takes a file path,
 * an optional name, an amount, a receipt number, a date, a phone value and a deposit id, and
 * forwards them unchanged and in the same order to a private helper that calls the service. Two
 * LiveData objects travel with them: one typed for a raw ResponseBody and one for String error
 * text. This class writes to neither of them.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.SubmitPayReceiptService
import okhttp3.ResponseBody

class SubmitPayReceiptRepository {
    fun submitPayReceiptRepo(
        token: String,
        path: String,
        name: String?,
        amount: String,
        receiptNumber: String,
        date: String,
        necessaryPhone: String,
        toBankDepositId: String,
        liveData: MutableLiveData<ResponseBody>,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        submitPayReceipt(
            token, path, name, amount,
            receiptNumber, date, necessaryPhone, toBankDepositId,
            liveData, newOrderErrorLiveData
        )
    }

    private fun submitPayReceipt(
        token: String,
        path: String,
        name: String?,
        amount: String,
        receiptNumber: String,
        date: String,
        necessaryPhone: String,
        toBankDepositId: String,
        liveData: MutableLiveData<ResponseBody>,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        SubmitPayReceiptService().main(
            token, path, name, amount,
            receiptNumber, date, necessaryPhone, toBankDepositId,
            liveData, newOrderErrorLiveData
        )
    }
}
