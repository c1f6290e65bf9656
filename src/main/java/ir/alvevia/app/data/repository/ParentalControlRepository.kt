/*
 * Asks ParentalControlService for data by passing a token and a nullable LiveData of
 * ParentalControlModel. The public method only delegates to the private one, which builds a new
 * service object on each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ParentalControlService
import ir.alvevia.app.models.ParentalControlModel

class ParentalControlRepository {
    fun parentalControlRepo(token: String, timeLiveData: MutableLiveData<ParentalControlModel>?) {
        parentalControl(token, timeLiveData)
    }

    private fun parentalControl(
        token: String,
        subscribeLiveData: MutableLiveData<ParentalControlModel>?
    ) {
        ParentalControlService().main(token, subscribeLiveData)
    }
}
