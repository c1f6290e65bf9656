/*
 * Fetches the editor picks with a bearer token and delivers them through a LiveData. main starts a
 * coroutine on the IO dispatcher for the editorPics request, then moves to the main thread to
 * store a successful body. Non-success codes and exceptions are only logged and leave the LiveData
 * unchanged.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.EditorPicModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EditorPicService {

    fun main(token:String,liveData: MutableLiveData<EditorPicModel>?) {

        val socialCoreApi = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {

            try {
                val response = socialCoreApi!!.editorPics("bearer $token")
                // The main dispatcher is needed because LiveData.value may only be set on the main
                // thread.
                withContext(Dispatchers.Main){
                    try {
                        if (response.isSuccessful) {
                            liveData!!.value = response.body()
                            Log.d("debug", "success editor Pic:${response.code()}")

                        } else {
                            Log.d("debug", "Error editor Pic:${response.code()}")
                        }
                    }catch (e:HttpException){
                        Log.d("debug", "Exception editor Pic:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug",  "Ooops editor Pic:Something else went wrong${Unit}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("debug","Ooops editor Pic:connectionError${Unit}")
            }

        }
    }
}
