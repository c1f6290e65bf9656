/*
 * Sends a username and a password, together with a nullable ResponseBody LiveData, to
 * VerificationOtpService. loginRepo forwards to the private login, which builds the service and
 * calls main with the three values in order.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.VerificationOtpService
import okhttp3.ResponseBody

class VerificationOtpRepository {
    fun loginRepo(
        username: String,
        password: String,
        loginLiveData: MutableLiveData<ResponseBody>?
    ) {
        login(username, password, loginLiveData)
    }

    private fun login(
        username: String,
        password: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        VerificationOtpService().main(username, password, liveData)
    }
}
