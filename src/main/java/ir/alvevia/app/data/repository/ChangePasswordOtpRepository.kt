/*
 * Forwards seven values to ChangePasswordWithOtpService: an otp, a username, two passwords, an Int
 * captcha, a salt and a hash. It also passes a nullable LiveData and builds a new service object
 * for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ChangePasswordWithOtpService
import okhttp3.ResponseBody

class ChangePasswordOtpRepository {

    fun changePasswordOtpRepo(
        otp: String,
        username: String,
        newPassword: String,
        confirmPassword: String,
        captcha: Int,
        salt: String,
        hash: String,
        loginLiveData: MutableLiveData<ResponseBody>?,
    ) {
        changePasswordOtp(otp, username, newPassword, confirmPassword, captcha, salt, hash, loginLiveData)
    }

    /**
     * Both passwords are passed as given, and this layer does not compare newPassword with
     * confirmPassword. The public parameter loginLiveData arrives here as liveData.
     */
    private fun changePasswordOtp(
        otp: String,
        username: String,
        newPassword: String,
        confirmPassword: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?
    ) {
        ChangePasswordWithOtpService().main(otp, username, newPassword, confirmPassword, captcha, salt, hash, liveData)
    }

}
