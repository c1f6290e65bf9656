/*
 * Sends a token, search text and nullable live data to a new HashtagSearchService; the public
 * method is named hashtagRepo, like the one in HashtagRepository, but belongs to this class.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.HashtagSearchService
import ir.alvevia.app.models.HashtagSearchModel

class HashtagSearchRepository {
    fun hashtagRepo(
        token: String,
        text: String,
        timeLiveData: MutableLiveData<HashtagSearchModel>?
    ) {
        hashtag(token, text, timeLiveData)
    }

    private fun hashtag(
        token: String,
        text: String,
        subscribeLiveData: MutableLiveData<HashtagSearchModel>?
    ) {
        // text is forwarded exactly as given, including when it is empty.
        HashtagSearchService().main(
            token,
            text,
            subscribeLiveData
        )
    }
}
