/*
 * Submits a registration made of mobile, nationalId, branchcode, captcha, salt and hash to
 * RegisterService. It passes one nullable ResponseBody LiveData and two non-null String LiveData,
 * for connection and error, and sends no token.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RegisterService
import okhttp3.ResponseBody

class RegisterRepository {
    fun registerRepo(
        mobile: String,
        nationalId: String,
        branchcode: String,
        captcha: Int,
        salt: String,
        hash: String,
        loginLiveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        errorLiveData: MutableLiveData<String>
    ) {
        login(
            mobile,
            nationalId,
            branchcode,
            captcha,
            salt,
            hash,
            loginLiveData,
            connectionLiveData,
            errorLiveData
        )
    }

    /**
     * The helper is named login, but it calls RegisterService.
     */
    private fun login(
        mobile: String,
        nationalId: String,
        branchcode: String,
        captcha: Int,
        salt: String,
        hash: String,
        liveData: MutableLiveData<ResponseBody>?,
        connectionLiveData: MutableLiveData<String>,
        errorLiveData: MutableLiveData<String>
    ) {
        // mobile, nationalId and branchcode are adjacent Strings, as are salt and hash, so only
        // the Int captcha is type-checked against a swap. Keep the order identical to
        // RegisterService.main.
        RegisterService().main(
            mobile,
            nationalId,
            branchcode,
            captcha,
            salt,
            hash,
            liveData,
            connectionLiveData,
            errorLiveData
        )
    }
}
