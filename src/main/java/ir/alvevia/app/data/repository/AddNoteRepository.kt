/*
 * Passes the token, two strings and a nullable ResponseBody LiveData to AddNoteService().main
 * through a private helper. The repository holds no state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddNoteService

import okhttp3.ResponseBody

class AddNoteRepository {


    /**
     * string and note are both Strings forwarded by position, so swapping them still compiles.
     */
    fun addNoteRepo(
        token: String, string: String, note: String,
        timeLiveData: MutableLiveData<ResponseBody>?
    ) {
        addNote(token, string, note, timeLiveData)
    }

    private fun addNote(
        token: String, string: String, note: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?
    ) {
        AddNoteService().main(token, string, note, subscribeLiveData)
    }

}
