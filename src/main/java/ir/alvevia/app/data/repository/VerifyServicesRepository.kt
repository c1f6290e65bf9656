/*
 * Calls VerifyServicesService with a token and a nullable ResponseBody LiveData. The public method
 * delegates to a private one, and neither of them reads or writes the LiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.VerifyServicesService
import okhttp3.ResponseBody

class VerifyServicesRepository {
    fun verifyServicesRepo(
        token: String,
        timeLiveData: MutableLiveData<ResponseBody>?
    ) {
        verifyServices(token, timeLiveData)
    }

    private fun verifyServices(
        token: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?
    ) {
        VerifyServicesService().main(token, subscribeLiveData)
    }
}
