/*
 * Routes a post delete, with its text argument, through the private helper `like` into a
 * DeletePostService built fresh on every call. The nullable LiveData is forwarded unchanged.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DeletePostService

import okhttp3.ResponseBody

class DeletePostRepository {
    fun deleteRepo(token: String, text: String, timeLiveData: MutableLiveData<ResponseBody>?){
        like(token, text, timeLiveData)
    }

    private fun like(token: String, text: String, subscribeLiveData: MutableLiveData<ResponseBody>?){
        return DeletePostService().main(token, text, subscribeLiveData)
    }
}
