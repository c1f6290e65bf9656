/*
 * Passes a token and an Int level to BurningItemsService by way of a private helper, creating a
 * new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.BurningItemsService
import ir.alvevia.app.models.BurningItemsModel

class BurningItemsRepository {

    fun burningItemsRepo(token: String,level: Int, timeLiveData: MutableLiveData<BurningItemsModel>?) {
        burningItems(token,level, timeLiveData)
    }

    /**
     * level is not checked here, so any Int, including zero or a negative value, reaches main
     * unchanged.
     */
    private fun burningItems(token: String,level: Int, subscribeLiveData: MutableLiveData<BurningItemsModel>?) {
        BurningItemsService().main(token,level, subscribeLiveData)
    }

}
