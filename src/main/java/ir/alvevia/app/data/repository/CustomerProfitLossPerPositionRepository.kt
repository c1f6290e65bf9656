/*
 * Relays a per-position profit-and-loss request, identified by id and an end value, to a freshly
 * created CustomerProfitLossPerPositionService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerProfitLossPerPositionService
import ir.alvevia.app.models.CustomerProfitLossPerPositionModel

import org.json.JSONException

class CustomerProfitLossPerPositionRepository {
    @Throws(JSONException::class)
    fun customerProfitLossPerPositionRepo(token: String, id : String, end: String, timeLiveData: MutableLiveData<CustomerProfitLossPerPositionModel>?){
        customerProfitLossPerPosition(token, id, end, timeLiveData)
    }

    @Throws(JSONException::class)
    private fun customerProfitLossPerPosition(token: String, id : String, end: String, subscribeLiveData: MutableLiveData<CustomerProfitLossPerPositionModel>?){
        return CustomerProfitLossPerPositionService().main(token, id, end, subscribeLiveData)
    }
}
