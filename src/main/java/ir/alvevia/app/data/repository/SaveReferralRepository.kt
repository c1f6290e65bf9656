/*
 * Sends a referral setting, made of a percent and a party, with a token to a new
 * SaveReferralService through a private helper.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SaveReferralService
import ir.alvevia.app.models.SaveReferralModel

import org.json.JSONException

class SaveReferralRepository {

    /**
     * JSONException is declared for Java callers; this class builds no JSON itself, so it can only
     * come from the service call below.
     */
    @Throws(JSONException::class)
    fun saveReferralRepo(token:String,percent:Int,party:Int,timeLiveData: MutableLiveData<SaveReferralModel>?) {
        saveReferral(token,percent,party,timeLiveData)
    }

    @Throws(JSONException::class)
    private fun saveReferral(token:String,percent:Int,party:Int,subscribeLiveData: MutableLiveData<SaveReferralModel>?) {
        SaveReferralService().main(token, percent, party,subscribeLiveData)
    }
}
