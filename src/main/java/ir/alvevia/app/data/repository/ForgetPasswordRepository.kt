/*
 * Passes the forget-password inputs unchanged and in the same order from forgetPasswordRepo,
 * through a private helper, to a fresh ForgetPasswordService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ForgetPasswordService
import ir.alvevia.app.models.ForgetPasswordModel

class ForgetPasswordRepository {
    fun forgetPasswordRepo(username: String, captcha: Int, salt: String,
                           hash: String, loginLiveData: MutableLiveData<ForgetPasswordModel>?) {
        forgetPassword(username, captcha, salt, hash, loginLiveData)
    }

    private fun forgetPassword(username: String, captcha: Int, salt: String,
                               hash: String, subscribeLiveData: MutableLiveData<ForgetPasswordModel>?) {
        // salt and hash are both String, so swapping them here would still compile; this order
        // must match ForgetPasswordService.main.
        ForgetPasswordService().main(
            username,
            captcha, salt, hash, subscribeLiveData
        )
    }
}
