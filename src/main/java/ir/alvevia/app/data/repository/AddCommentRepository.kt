/*
 * Passes the token, two strings and a nullable ResponseBody LiveData to AddCommentService().main
 * through a private helper, despite the addNote method names.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddCommentService

import okhttp3.ResponseBody

class AddCommentRepository {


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
        AddCommentService().main(token, string, note, subscribeLiveData)
    }

}
