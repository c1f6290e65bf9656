/*
 * Loads posts by giving a token and a nullable LiveData of PostsModel to PostsService through a
 * private pass-through. The class holds no fields.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PostsService
import ir.alvevia.app.models.PostsModel

class PostsRepository {
    fun postsRepo(token: String, timeLiveData: MutableLiveData<PostsModel>?) {
        posts(token, timeLiveData)
    }

    private fun posts(token: String, subscribeLiveData: MutableLiveData<PostsModel>?) {
        PostsService().main(token, subscribeLiveData)
    }
}
