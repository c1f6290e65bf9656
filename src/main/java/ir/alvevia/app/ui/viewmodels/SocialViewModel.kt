/*
 * Relays a SearchModel plus two separate close flags: passData, close and closeComment each set
 * one LiveData on the main thread, and each paired response getter exposes it read-only. The three
 * streams are independent, so setting one never changes what observers of the others receive.
 */
package ir.alvevia.app.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.alvevia.app.models.SearchModel

class SocialViewModel : ViewModel() {
    private val liveData = MutableLiveData<SearchModel>()
    private val liveDataClose = MutableLiveData<Boolean>()
    private val liveDataCommentClose = MutableLiveData<Boolean>()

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

    fun closeComment(data: Boolean) {
        liveDataCommentClose.value = data
    }

    fun closeCommentResponse(): LiveData<Boolean> {
        return liveDataCommentClose
    }
}
