/*
 * Fetches the signed-in customer's profile and publishes it to a LiveData, updating app-wide state
 * in G along the way. A successful response with a non-empty refresh token caches the model and
 * may set the master national id. If the biometric-login flag is on, it then stores a login record
 * through UserManager. That id must be set before store is called, because store receives it.
 * Error responses and connection failures are published too, as null or the error body, so
 * observers must handle null.
 */
package ir.alvevia.app.data.apiService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.G
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.data.APIInterface
import ir.alvevia.app.models.CustomerInfoModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.utils.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class CustomerInfoService {
    fun main(
        token: String,
        refreshtoken: String,
        liveData: MutableLiveData<CustomerInfoModel>,
        isSpecial: Boolean
    ) {
        val service: APIInterface? = APIClient.getExternalClient()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = service!!.customerInfo("bearer $token")
                withContext(Dispatchers.Main) {
                    try {   //running in the main thread
                        if (response.isSuccessful) {
                            // With an empty refresh token, no global state is touched and the body
                            // only goes to the LiveData.
                            if (refreshtoken.isNotEmpty()) {
                                G.CUSTOMER_MODEL = response.body()
                                // An empty successful body throws here and lands in the Throwable
                                // catch, so the LiveData is not set in that case.
                                val customerInfoModel: CustomerInfoModel = response.body()!!

                                // When registerInfo is null, MASTER_NATIONAL_ID keeps whatever
                                // value it held before, and that older value is what store
                                // receives below.
                                if (customerInfoModel.result.registerInfo != null)
                                     G.MASTER_NATIONAL_ID =
                                        customerInfoModel.result.personalInfo.nationalId

                                // The flag is one-shot: it is cleared after storing, so later
                                // calls persist no login record until something sets it again.
                                if (G.BIOMETRIC_LOGIN) {
                                    val userManager= UserManager()
                                    val loginModel= LoginModel()
                                    loginModel.token=token
                                    loginModel.refreshToken=refreshtoken
                                    loginModel.isSpecial=isSpecial
                                    loginModel.nationalId = customerInfoModel.result.personalInfo.nationalId
                                    loginModel.name= customerInfoModel.result?.personalInfo?.fullName
                                    userManager.store(loginModel, G.MASTER_NATIONAL_ID,false)

                                    G.BIOMETRIC_LOGIN = false
                                }
                            }

                            liveData.value = response.body()
                            Log.d("debug", "success customer info:" + response.code())
                        } else {
                            // Retrofit returns a null body for unsuccessful responses, so
                            // observers normally get null here.
                            liveData.value = response.body()
                            Log.d("debug", "Error customer info:" + response.code())
                        }
                    } catch (e: HttpException) {
                        Log.d("debug", "Exception customer info:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops customer info:" + "Something else went wrong  " + Unit)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "connectionError" + Unit)
                // postValue is used because this runs on the IO thread, where setting value
                // directly is not allowed.
                liveData.postValue(null)
            }
        }


    }
}
