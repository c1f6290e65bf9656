/*
 * Sends a referral percentage and a party percentage to the customer API and delivers the parsed
 * reply through a LiveData. The request body is built synchronously. The method then returns at
 * once while a coroutine on the IO dispatcher makes the call. The result is assigned on the main
 * thread, so observers see it only after the request finishes. Failures are only logged, so the
 * LiveData keeps its previous value on any error.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.SaveReferralModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class SaveReferralService {
     @Throws(JSONException::class)
     fun main(
        token: String, ReferralPercent: Int, PartyPercent: Int,
        saveReferralDialogMainLiveData: MutableLiveData<SaveReferralModel>?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("referralPercent",ReferralPercent)
        jsonObject.put("partyPercent",PartyPercent)
        jsonObject.put("note","")

        // The org.json object is reparsed from its string form into a Gson JsonObject, which is
        // the type passed to saveReferral as the body.
        var jsonElement = JsonParser().parse(jsonObject.toString()) as JsonObject

        val mainClient = APIClient.getCustomerClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = mainClient!!.saveReferral("bearer $token", jsonElement)
                // Assigning value directly needs the main thread, so execution switches there
                // before the LiveData is touched.
                withContext(Dispatchers.Main) {
                    try {
                        if (response.isSuccessful) {
                            saveReferralDialogMainLiveData!!.value = response.body()
                            Log.d("debug", "success save referrals: ${response.code()}")

                        } else {
                            Log.d("debug", "Error save referrals: ${response.code()}")
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception save referrals: ${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops save referrals: Something else went wrong" + Unit)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops save referrals:connectionError" + Unit)

            }
        }





    }
}
