/*
 * Sends a captcha value, a token, a salt, a hash and the entered otp to a new SejamProfileService.
 * It reports through a nullable body holder and a non-null error-text holder.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SejamProfileService

import okhttp3.ResponseBody

class SejamProfileRepository {

    /**
     * This method has the same name as the OTP repository's entry point but calls the profile
     * service, so the class, not the method name, decides which request runs.
     */
    fun sejamOtpRepo(captcha: Int, token:String, salt: String,hash: String, otp: String, timeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        sejamOtp(captcha, token, salt, hash, otp, timeLiveData, newOrderErrorLiveData)
    }

    private fun sejamOtp(captcha: Int, token: String, salt: String, hash: String, otp: String, subscribeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        SejamProfileService().main(captcha, token, salt, hash, otp, subscribeLiveData, newOrderErrorLiveData)
    }
}
