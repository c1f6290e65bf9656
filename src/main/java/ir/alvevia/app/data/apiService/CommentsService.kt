/*
 * Loads the comments for one id on an IO coroutine and gives the body to a LiveData on the main
 * thread. A successful response sets the LiveData directly, while a non-success code is only
 * logged and leaves it unchanged. An exception thrown by the request clears the LiveData to null,
 * so observers must accept null.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.CommentsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CommentsService{

    fun main(token: String,id: String, liveData: MutableLiveData<CommentsModel>?) {

        val apiService = APIClient.getSocialCoreClient()

        CoroutineScope(Dispatchers.IO).launch {

            try{

                // The id comes before the token, and the token gets a capitalised "Bearer "
                // prefix.
                val response = apiService!!.getComments(id,"Bearer $token")

                withContext(Dispatchers.Main){

                    try {

                        if (response.isSuccessful){

                            liveData!!.value = response.body()
                            Log.d("debug","success get comments:${response.code()}")
                        }
                        else {
                            Log.d("debug","Error get comments:${response.code()}")
                        }

                    } catch (e: HttpException) {
                        Log.d("debug","Exception get comments:${e.message}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.d("debug","Ooops get comments:Something else went wrong${Unit}")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("debug","Ooops get comments:connectionError${Unit}")
                // postValue is needed because this catch runs on the IO dispatcher, not the main
                // thread; the ?. call skips it when no LiveData was given.
                liveData?.postValue(null)
            }
        }
    }
}
