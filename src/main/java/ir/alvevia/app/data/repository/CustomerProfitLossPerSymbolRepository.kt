/*
 * Relays a per-symbol profit-and-loss request, keyed by id and an end value, to a new
 * CustomerProfitLossPerSymbolService on each call, and keeps no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.CustomerProfitLossPerSymbolService
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel

class CustomerProfitLossPerSymbolRepository {
    fun customerProfitLossPerSymbolRepo(token: String, id : String, end: String, timeLiveData: MutableLiveData<CustomerProfitLossPerSymbolModel>?){
        customerProfitLossPerSymbol(token, id, end, timeLiveData)
    }

    /**
     * Arguments go through in the same order, the LiveData included even when it is null.
     */
    private fun customerProfitLossPerSymbol(token: String, id : String, end: String, subscribeLiveData: MutableLiveData<CustomerProfitLossPerSymbolModel>?){
        return CustomerProfitLossPerSymbolService().main(token, id, end, subscribeLiveData)
    }
}
