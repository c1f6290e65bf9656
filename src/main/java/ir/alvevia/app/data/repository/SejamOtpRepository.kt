/*
 * Requests a Sejam OTP by passing a captcha value, a token, a salt and a hash to a new
 * SejamOtpService. It also passes a nullable holder for the response body and a non-null holder
 * for error text.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SejamOtpService

import okhttp3.ResponseBody

class SejamOtpRepository {

    fun sejamOtpRepo(captcha: Int, token:String, salt: String,hash: String, timeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        sejamOtp(captcha, token, salt, hash, timeLiveData, newOrderErrorLiveData)
    }

    /**
     * Salt and hash pass through as given; nothing here checks or derives them.
     */
    private fun sejamOtp(captcha: Int, token: String, salt: String, hash: String, subscribeLiveData: MutableLiveData<ResponseBody>?, newOrderErrorLiveData: MutableLiveData<String>) {
        SejamOtpService().main(captcha, token, salt, hash, subscribeLiveData, newOrderErrorLiveData)
    }
}
