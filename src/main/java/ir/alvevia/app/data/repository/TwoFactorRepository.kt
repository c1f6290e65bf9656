/*
 * Submits a login to TwoFactorService with a username, a password, an Int captcha, a salt and a
 * hash. It also passes a nullable ResponseBody LiveData and a required String LiveData for
 * connection messages. The public method forwards all eight arguments in the same order to a
 * private one, which creates the service and calls it.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.TwoFactorService
import okhttp3.ResponseBody

class TwoFactorRepository {
    fun loginRepo(
        username: String,
        password: String,
        captcha: Int,
        salt: String,
        hash: String,
        loginLiveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
        login(
            username,
            password,
            captcha,
            salt,
            hash,
            loginLiveData,
            connectionLiveData,
            slave
        )
    }

    private fun login(
        username: String,
        password: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
        TwoFactorService().main(
            username,
            password,
            captcha,
            salt,
            hash,
            liveData,
            connectionLiveData,
            slave
        )
    }
}
