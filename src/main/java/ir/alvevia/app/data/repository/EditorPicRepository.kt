/*
 * Forwards an editor-pic request, made of a token and a nullable live data holder, through a
 * public entry and a private helper to EditorPicService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.EditorPicService
import ir.alvevia.app.models.EditorPicModel

class EditorPicRepository {
    fun editorPicRepo(
        token: String,
        timeLiveData: MutableLiveData<EditorPicModel>?
    ) {
        editorPic(token, timeLiveData)
    }

    private fun editorPic(
        token: String,
        subscribeLiveData: MutableLiveData<EditorPicModel>?
    ) {
        // A new service instance is built on every call, so nothing is kept between requests.
        EditorPicService().main(token, subscribeLiveData)
    }
}
