/*
 * Calls CaptchaService's main with only a nullable LiveData, making a new service object each
 * time. No token or other input is sent, so this can run before any login.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CaptchaService
import ir.alvevia.app.models.CaptchaModel

class CaptchaRepository {

    fun captchaRepo(connectionLiveData: MutableLiveData<CaptchaModel>?) {
        captcha(connectionLiveData)
    }

    private fun captcha(liveData : MutableLiveData<CaptchaModel>?) {
        CaptchaService().main(liveData)
    }

}
