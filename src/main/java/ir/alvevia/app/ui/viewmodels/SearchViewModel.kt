/*
 * Relays a SearchModel and a close flag between components: passData and close set LiveData on the
 * main thread, and the matching response getters expose them read-only, replaying the last value
 * to new observers.
 */
package ir.alvevia.app.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.alvevia.app.models.SearchModel

class SearchViewModel : ViewModel() {
    private val liveData = MutableLiveData<SearchModel>()
    private val liveDataClose = MutableLiveData<Boolean>()

    fun passData(data: SearchModel) {
        liveData.value = data
    }

    fun getPassDataResponse(): LiveData<SearchModel> {
        return liveData
    }

    fun close(data: Boolean) {
        liveDataClose.value = data
    }

    fun closeResponse(): LiveData<Boolean> {
        return liveDataClose
    }
}
