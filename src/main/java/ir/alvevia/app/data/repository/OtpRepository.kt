/*
 * Triggers an OTP send by handing a token and a non-null ResponseBody LiveData straight to
 * SendOtpService. No result is returned here.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.SendOtpService
import okhttp3.ResponseBody

class OtpRepository {
    fun otpRepo(token: String, timeLiveData: MutableLiveData<ResponseBody>) {
        otp(token, timeLiveData)
    }

    private fun otp(token: String, subscribeLiveData: MutableLiveData<ResponseBody>) {
        SendOtpService().main(token, subscribeLiveData)
    }
}
