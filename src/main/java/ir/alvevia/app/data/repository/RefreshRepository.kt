/*
 * Forwards a token refresh to RefreshService with the current token, the refresh token, the
 * national id and the isSlave flag. Because nothing is returned, the model and the Int error value
 * can only come back through the two LiveData arguments.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.RefreshService
import ir.alvevia.app.models.RefreshModel

class RefreshRepository {

    fun refreshRepo(
        token: String,
        refreshToken: String,
        timeLiveData: MutableLiveData<RefreshModel>?,
        nationalId: String,
        refreshErrorLiveData: MutableLiveData<Int>,
        isSlave: Boolean
    ) {
        refresh(token, refreshToken, timeLiveData, nationalId, refreshErrorLiveData, isSlave)
    }


    /**
     * The model LiveData sits between refreshToken and nationalId in both signatures. token,
     * refreshToken and nationalId are all Strings, so a reorder would still compile.
     */
    private fun refresh(
        token: String,
        refreshToken: String,
        subscribeLiveData: MutableLiveData<RefreshModel>?,
        nationalId: String,
        refreshErrorLiveData: MutableLiveData<Int>,
        isSlave: Boolean
    ) {
        RefreshService().main(
            token,
            refreshToken,
            subscribeLiveData,
            nationalId,
            refreshErrorLiveData,
            isSlave
        )
    }
}
