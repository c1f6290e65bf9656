/*
 * Forwards a token, a start date string, an end date string and live data through a private helper
 * to HashtagService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.HashtagService
import ir.alvevia.app.models.HashtagModel

class HashtagRepository {
    fun hashtagRepo(
        token: String,
        startDate: String,
        endDate: String,
        timeLiveData: MutableLiveData<HashtagModel>?
    ) {
        hashtag(token, startDate, endDate, timeLiveData)
    }

    private fun hashtag(
        token: String,
        startDate: String,
        endDate: String,
        subscribeLiveData: MutableLiveData<HashtagModel>?
    ) {
        // startDate and endDate are both String and passed by position; swapping them still
        // compiles, and nothing here orders them or checks their format.
        HashtagService().main(
            token,
            startDate,
            endDate,
            subscribeLiveData
        )
    }
}
