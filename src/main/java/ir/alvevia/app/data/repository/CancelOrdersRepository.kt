/*
 * Passes a token and a JSONObject to CancelOrdersService along with a nullable LiveData, using a
 * new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelOrdersService
import ir.alvevia.app.models.CancelOrdersModel
import org.json.JSONObject

class CancelOrdersRepository {

    fun cancelOrdersRepo(token: String,id: JSONObject, timeLiveData: MutableLiveData<CancelOrdersModel>?,
    ) {
        cancelOrders(token,id,timeLiveData)
    }

    /**
     * The same JSONObject the caller supplied is handed on; this class neither reads nor changes
     * its contents.
     */
    private fun cancelOrders(token: String,id: JSONObject,subscribeLiveData: MutableLiveData<CancelOrdersModel>?) {
        CancelOrdersService().main(token,id,subscribeLiveData)
    }

}
