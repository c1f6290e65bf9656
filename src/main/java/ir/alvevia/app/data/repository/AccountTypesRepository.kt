/*
 * Hands the token and a nullable LiveData to AccountTypeService().main through a private helper.
 * The repository holds no state and changes nothing on the way.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AccountTypeService
import ir.alvevia.app.models.AccountTypesModel

class AccountTypesRepository {


    fun accountTypesRepo(
        token: String,
        timeLiveData: MutableLiveData<AccountTypesModel>?
    ) {
        accountTypes(token, timeLiveData)
    }

    private fun accountTypes(
        token: String,
        subscribeLiveData: MutableLiveData<AccountTypesModel>?
    ) {
        AccountTypeService().main(token, subscribeLiveData)
    }

}
