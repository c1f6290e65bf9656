/*
 * Fetches the day-trade list by token through a new DayTradeListService per call, passing the
 * nullable list LiveData straight through without checks.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DayTradeListService
import ir.alvevia.app.models.DayTradeModel

class DayTradeListRepository {
    fun dayTradeListRepo(token: String,timeLiveData: MutableLiveData<List<DayTradeModel>>?){
        dayTradeList(token,timeLiveData)
    }

    private fun dayTradeList(token: String, subscribeLiveData: MutableLiveData<List<DayTradeModel>>?){
        return DayTradeListService().main(token, subscribeLiveData)

    }
}
