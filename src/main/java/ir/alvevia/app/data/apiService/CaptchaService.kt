/*
 * Fetches a captcha from the identity client on an IO coroutine and sets the resulting
 * CaptchaModel on the given LiveData on the main thread. Nothing is returned. Callers observe the
 * LiveData, which stays unchanged on any error.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CaptchaModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CaptchaService {

    fun main(
        captchaLiveData: MutableLiveData<CaptchaModel>?
    ){

        val identityClient= APIClient.identityClient
        // When identityClient is null, no request starts and nothing is logged.
        identityClient?.let {

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The captcha call takes no arguments or token.
                val response = it.captcha()
                withContext(Dispatchers.Main)
                {
                    try {
                        if(response.isSuccessful)
                        {

                            // A null captchaLiveData throws here and is handled by the Throwable
                            // catch below.
                            captchaLiveData!!.value=response.body()
                            Log.d("debug", "success captcha:" + response.code())

                        }else
                        {
                            // Error responses are logged only.
                            Log.d("debug", "Error captcha:" + response.code())
                        }

                    }catch (e:HttpException)
                    {
                        Log.d("debug", "Exception captcha:" + e.message)
                    }catch (e:Throwable)
                    {
                        e.printStackTrace()
                        Log.d("debug", "Ooops captcha:"+ "Something else went wrong" + Unit)

                    }
                }

            }catch (e:Exception){

                // Exceptions from the network call itself land here, off the main thread.
                e.printStackTrace()
                Log.d("debug", "Ooops:"+"connectionError" + Unit)
            }

        }
        }

    }
}
