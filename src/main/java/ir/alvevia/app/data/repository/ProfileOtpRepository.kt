/*
 * Calls ProfileOtpService with a token and a nullable ResponseBody LiveData. Both methods are
 * named login, but they reach only that service.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ProfileOtpService
import okhttp3.ResponseBody

class ProfileOtpRepository {
    fun loginRepo(token: String, loginLiveData: MutableLiveData<ResponseBody>?) {
        login(token, loginLiveData)
    }

    private fun login(token: String, liveData: MutableLiveData<ResponseBody>?) {
        ProfileOtpService().main(token, liveData)
    }
}
