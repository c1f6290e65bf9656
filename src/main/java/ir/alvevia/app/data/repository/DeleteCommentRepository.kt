/*
 * Routes a comment delete, with its text argument, through the private helper `like` into a new
 * DeleteCommentService created for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeleteCommentService

import okhttp3.ResponseBody

class DeleteCommentRepository {
    fun deleteRepo(token: String, text: String, timeLiveData: MutableLiveData<ResponseBody>?){
        like(token, text, timeLiveData)
    }

    private fun like(token: String, text: String, subscribeLiveData: MutableLiveData<ResponseBody>?){
        return DeleteCommentService().main(token, text, subscribeLiveData)
    }
}
