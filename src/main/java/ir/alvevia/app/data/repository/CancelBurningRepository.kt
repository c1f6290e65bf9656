/*
 * Parses the String id to Int and passes it, with a token and a non-null Boolean LiveData, to
 * CancelBurningService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelBurningService

class CancelBurningRepository {

    fun cancelBurningRepo(token: String,
                          id: String,
                          timeLiveData: MutableLiveData<Boolean>,
    ) {
        cancelBurning(token,id,timeLiveData)
    }

    /**
     * A non-numeric id such as "x" makes toInt() throw before the service is built, while "7" is
     * sent as 7.
     */
    private fun cancelBurning(token: String,id: String,subscribeLiveData: MutableLiveData<Boolean>) {
        CancelBurningService().main(token,id.toInt(),subscribeLiveData)
    }

}
