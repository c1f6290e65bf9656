/*
 * Forwards a token, one String argument and a nullable LiveData to CommentsService, creating a new
 * service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CommentsService
import ir.alvevia.app.models.CommentsModel

class CommentsRepository {

    fun commentsRepo(token : String,string: String,
                     timeLiveData: MutableLiveData<CommentsModel>?,){
        comments(token,string,timeLiveData)
    }

    /**
     * The parameter named string is passed through unchanged; no trimming or empty check happens
     * here.
     */
    private fun comments(token : String,string: String,subscribeLiveData: MutableLiveData<CommentsModel>?){
        CommentsService().main(token,string,subscribeLiveData)
    }

}
