/*
 * Forwards a token and an Int id to CancelWithdrawService together with a nullable LiveData,
 * creating a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelWithdrawService
import okhttp3.ResponseBody

class CancelWithdrawRepository {

    fun cancelWithdrawRepo(token: String,
                           id: Int,
                           timeLiveData: MutableLiveData<ResponseBody>?,
    ) {
        cancelWithdraw(token,id,timeLiveData)
    }

    /**
     * The id already arrives as an Int, so unlike the String-id cancellations, no parsing or
     * NumberFormatException is possible in this class.
     */
    private fun cancelWithdraw(token: String,id: Int,subscribeLiveData: MutableLiveData<ResponseBody>?) {
        CancelWithdrawService().main(token,id,subscribeLiveData)
    }

}
