/*
 * Submits a draft order (isin, volume, price, side, expirationType, date) to a new DraftService
 * per call. It forwards a nullable ResponseBody LiveData and the required newOrderErrorLiveData.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DraftService

import okhttp3.ResponseBody

class DraftRepository {
    /**
     * Volume and price stay Strings, and nothing is parsed or checked here before the service gets
     * them.
     */
    fun draftRepo(token: String, isin: String,volume: String,price: String,side:Int,timeLiveData: MutableLiveData<ResponseBody>?, expirationType:Int, date:String, newOrderErrorLiveData: MutableLiveData<String>){
        draftOrder(token, isin, volume,price,side,timeLiveData,expirationType, date, newOrderErrorLiveData)
    }

    private fun draftOrder(token: String, isin: String,volume: String,price: String,side:Int,subscribeLiveData: MutableLiveData<ResponseBody>?, expirationType:Int, date:String, newOrderErrorLiveData: MutableLiveData<String>){
        return DraftService().main(token, isin, volume,price,side,subscribeLiveData, expirationType, date, newOrderErrorLiveData)
    }
}
