/*
 * Either forwards credentials, OTP and captcha values to LoginOtpService or, when no request is
 * wanted, restores a LoginModel saved in shared preferences. The network path reports through the
 * login LiveData and a separate connection-message LiveData. The restore path reads on the IO
 * dispatcher and assigns the result on the main thread. Two wrappers pass clearing of stored data
 * to UserManager.
 */
package ir.alvevia.app.data.repository

import android.content.Context.MODE_PRIVATE
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.data.apiService.LoginOtpService
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginOtpRepository {

    fun loginRepo(
        username: String, password: String, otp: String, captcha: Int, salt: String,
        hash: String,
        doRequest: Boolean,
        loginLiveData: MutableLiveData<LoginModel>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
        // With doRequest false, all credential arguments are ignored, and loginLiveData must be
        // non-null, since the coroutine dereferences it with !!.
        if (doRequest)
            login(username,password, otp, captcha, salt,hash,loginLiveData,connectionLiveData,slave)
        else {
            // Restore the saved login from shared preferences
            CoroutineScope(Dispatchers.Main).launch {
                loginLiveData!!.value = doWork()
            }
        }
    }

    private fun login(
        username: String,
        password: String,
        otp: String,
        captcha: Int, salt: String, hash: String, subscribeLiveData: MutableLiveData<LoginModel>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
            val loginOtpService = LoginOtpService()
                loginOtpService.main(username,password,otp, captcha, salt,hash,subscribeLiveData,connectionLiveData,slave)

    }

    /**
     * getString defaults to the empty string, so a missing "Login" entry yields null; otherwise
     * Gson maps the stored JSON onto LoginModel.
     */
    private suspend fun doWork(): LoginModel? {
        return withContext(Dispatchers.IO) {

            val sh = G.context.getSharedPreferences(
                G.context.resources.getString(R.string.app_name),
                MODE_PRIVATE
            )
            val s = sh?.getString("Login", "")

            val gson = Gson()
            if (s!!.isNotEmpty()) {
                gson.fromJson(s, LoginModel::class.java)

            } else
                null
        }
    }

    fun removeSP() {

        val removeSP = UserManager()
        removeSP.removeSP()
    }


    /**
     * The id is handed to UserManager unchecked.
     */
    fun removeUserSP(id:String) {

        val removeSP = UserManager()
        removeSP.removeUserSP(id)
    }

}
