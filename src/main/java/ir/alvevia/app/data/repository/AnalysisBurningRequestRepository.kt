/*
 * Forwards a request built from seven caller values to AnalysisBurningRequestService. The public
 * method calls a private one, which creates a new service object and calls its main with the same
 * arguments in the same order. The repository keeps no state and never writes into the LiveData
 * itself; it only hands the holder to the service.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.AnalysisBurningRequestService
import ir.alvevia.app.models.AnalysisBurningRequestModel

class AnalysisBurningRequestRepository {

    fun analysisBurningRequestRepo(
        token: String,
        description: String,
        id: String,
        isin: String,
        strategy: Int,
        totalPrice: String,
        type: Int,
        timeLiveData: MutableLiveData<AnalysisBurningRequestModel>?
    ) {
        analysisBurningRequest(
            token,
            description,
            id,
            isin,
            strategy,
            totalPrice,
            type,
            timeLiveData
        )
    }

    private fun analysisBurningRequest(
        token: String,
        description: String,
        id: String,
        isin: String,
        strategy: Int,
        totalPrice: String,
        type: Int,
        subscribeLiveData: MutableLiveData<AnalysisBurningRequestModel>?
    ) {
        // The argument order must match main's parameter list. Because description, id, isin and
        // totalPrice are all Strings, swapping two of them would still compile.
        AnalysisBurningRequestService().main(
            token,
            description,
            id,
            isin,
            strategy,
            totalPrice,
            type,
            subscribeLiveData
        )
    }
}
