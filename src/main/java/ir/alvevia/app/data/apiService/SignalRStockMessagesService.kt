/*
 * Declares a market-message channel tag, but main has an empty body, so calling it with any
 * LiveData or token has no effect.
 */
package ir.alvevia.app.data.apiService

import androidx.lifecycle.MutableLiveData
import okhttp3.ResponseBody

class SignalRStockMessagesService() {

    private var chanelTag = "market-message-channel"
    private var onTag = "on"

    fun main(signalrLiveData: MutableLiveData<ResponseBody>?, token: String, connectionIdLiveData: MutableLiveData<String>, connectionOneLiveData: MutableLiveData<String>){
    }
}
