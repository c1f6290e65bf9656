/*
 * Hands a new LastTradingBookService the LiveData and the token; the LastTradingBookModel arrives
 * through that LiveData rather than as a return value.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.LastTradingBookService
import ir.alvevia.app.models.LastTradingBookModel

class LastTradingBookRepository {

    /**
     * Unlike the sibling repositories, the LiveData comes before the token, both here and in the
     * service call.
     */
    fun lastTradingBookRepo(lastTradingBookLiveData: MutableLiveData<LastTradingBookModel>?, token: String) {
        lastTradingBook(lastTradingBookLiveData,token)
    }

    private fun lastTradingBook(liveData: MutableLiveData<LastTradingBookModel>?,token: String) {
        val lastTradingBookService = LastTradingBookService()
            lastTradingBookService.main(liveData,token)

    }
}
