/*
 * Hands the token and a nullable LiveData for the balance list to AccountBalanceListService().main
 * through a private helper. It adds no logic or state.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AccountBalanceListService
import ir.alvevia.app.models.AccountBalanceListModel

class AccountBalanceListRepository {


    /**
     * A null timeLiveData is passed on as is.
     */
    fun accountBalanceListRepo(
        token: String,
        timeLiveData: MutableLiveData<AccountBalanceListModel>?
    ) {
        accountBalanceList(token, timeLiveData)
    }

    private fun accountBalanceList(
        token: String,
        subscribeLiveData: MutableLiveData<AccountBalanceListModel>?
    ) {
        AccountBalanceListService().main(token, subscribeLiveData)
    }

}
