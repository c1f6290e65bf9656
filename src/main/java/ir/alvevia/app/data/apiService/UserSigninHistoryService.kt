/*
 * Fetches the user's sign-in history from the identity API on a background IO coroutine, then
 * switches to the main thread to publish the parsed list into the caller's LiveData. The method
 * returns at once, and the caller reads the result by observing that LiveData. A non-success
 * response or an exception is only logged, and nothing is posted.
 */
package ir.alvevia.app.data.apiService

import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.APIClient
import ir.alvevia.app.models.SignInHistoryModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class UserSigninHistoryService {

    /**
     * A successful response needs a non-null liveData. With a null one, the NullPointerException
     * is caught by the inner Throwable handler and only logged.
     */
    fun main(liveData: MutableLiveData<ArrayList<SignInHistoryModel>>?, token: String){
        val API = APIClient.getIdentityClient()
        CoroutineScope(Dispatchers.IO).launch {


            try {
                // The raw token gets the "bearer " prefix before the call. The call suspends on
                // the IO thread, and a null client or a network failure falls through to the outer
                // catch.
                var response = API!!.userSignInHistory("bearer " + token)


                // LiveData.value may only be set on the main thread, so response handling moves to
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {


                    try {
                        if (response.isSuccessful) {
                            liveData!!.value=response.body()
                            Log.d("debug", "success signin history:" + response.code())


                        } else {
                            // A non-2xx status leaves the LiveData unchanged, so observers get no
                            // signal of the failure.
                            Log.d(
                                "debug",
                                "Error signin history:" + response.code()
                            )


                        }
                    } catch (e: HttpException) {

                        Log.d("debug", "Exception signin history:" + e.message)
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Log.d(
                            "debug",
                            "Ooops signin history:" + "Something else went wrong" + Unit
                        )
                    }


                }


            } catch (e: Exception) {
                // Covers failures raised before the main-thread switch, such as connection errors.
                e.printStackTrace()
                Log.d("debug", "Ooops:" + "signin history Error" + Unit)
            }
        }
    }
}
