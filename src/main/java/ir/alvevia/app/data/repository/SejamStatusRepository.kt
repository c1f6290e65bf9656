/*
 * Asks a new SejamStatusService for status using a token. The result holder is typed Int, and
 * error text goes to a separate non-null holder.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SejamStatusService

class SejamStatusRepository {

    fun sejamStatusRepo(token: String, timeLiveData: MutableLiveData<Int>?, newOrderErrorLiveData: MutableLiveData<String>) {
        sejamStatus(token, timeLiveData, newOrderErrorLiveData)
    }

    private fun sejamStatus(token: String, subscribeLiveData: MutableLiveData<Int>?, newOrderErrorLiveData: MutableLiveData<String>) {
        SejamStatusService().main(token, subscribeLiveData, newOrderErrorLiveData)
    }
}
