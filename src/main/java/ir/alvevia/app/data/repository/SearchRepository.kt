/*
 * Forwards a search query, given as a JSON object, with a token to a new SearchService, along with
 * a holder for the result list.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SearchService
import ir.alvevia.app.models.SearchModel

import org.json.JSONObject

class SearchRepository {

    /**
     * The expression body returns whatever search returns, which is Unit.
     */
    fun searchRepo(jsonObject: JSONObject, token:String, timeLiveData: MutableLiveData<List<SearchModel>>?) = search(jsonObject, token, timeLiveData)

}

    /**
     * Declared at top level outside the class, so private limits it to this file; the class calls
     * it as an ordinary function.
     */
    private fun search(jsonObject: JSONObject, token: String, subscribeLiveData: MutableLiveData<List<SearchModel>>?) {
        SearchService().main(jsonObject, token, subscribeLiveData)
    }
