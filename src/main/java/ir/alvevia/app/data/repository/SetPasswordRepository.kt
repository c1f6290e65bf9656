/*
 * Sets a new password by handing the password, its confirmation, an OTP and a national ID to a new
 * SetPasswordService, together with a result holder and an error holder.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SetPasswordService
import ir.alvevia.app.models.SetPasswordModel

class SetPasswordRepository {

    fun forgetPasswordRepo(password:String,confirmPassword:String,otp:String,nationalId:String,loginLiveData: MutableLiveData<SetPasswordModel>?,errorLiveData: MutableLiveData<String>?) {
        forgetPassword(password,confirmPassword,otp,nationalId,loginLiveData,errorLiveData)
    }

    /**
     * Both holders are nullable here, unlike the repositories above whose error holder is
     * non-null; nothing here compares the password with its confirmation.
     */
    private fun forgetPassword(password:String,confirmPassword:String,otp:String,nationalId:String,liveData: MutableLiveData<SetPasswordModel>?,errorLiveData: MutableLiveData<String>?) {
        SetPasswordService().main(password, confirmPassword,otp,nationalId,liveData,errorLiveData)
    }
}
