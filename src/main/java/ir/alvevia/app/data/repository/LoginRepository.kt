/*
 * Mirrors the OTP login repository without an otp argument. It sends username, password, captcha,
 * salt and hash through LoginService, or, if doRequest is false, loads the LoginModel stored as
 * JSON under "Login" in the preferences file named after the app. The saved value is decoded on
 * the IO dispatcher and written to the LiveData on the main thread.
 */
package ir.alvevia.app.data.repository

import android.content.Context.MODE_PRIVATE
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.data.apiService.LoginService
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginRepository {

    fun loginRepo(
        username: String, password: String, captcha: Int, salt: String,
        hash: String,
        doRequest: Boolean,
        loginLiveData: MutableLiveData<LoginModel>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
        // The restore branch relies on loginLiveData being non-null; the request branch passes it
        // on as given.
        if (doRequest)
            login(username,password,captcha,salt,hash,loginLiveData,connectionLiveData,slave)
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
        captcha: Int, salt: String, hash: String, subscribeLiveData: MutableLiveData<LoginModel>?,
        connectionLiveData: MutableLiveData<String>,
        slave: Boolean
    ) {
            val loginService = LoginService()
            loginService.main(username,password,captcha,salt,hash,subscribeLiveData,connectionLiveData,slave)

    }

    /**
     * An empty string from getString means nothing was stored and produces null instead of a Gson
     * parse.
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

    /**
     * Both removal methods build a fresh UserManager per call and keep no state of their own.
     */
    fun removeSP() {

        val removeSP = UserManager()
        removeSP.removeSP()
    }


    fun removeUserSP(id:String) {

        val removeSP = UserManager()
        removeSP.removeUserSP(id)
    }

}
