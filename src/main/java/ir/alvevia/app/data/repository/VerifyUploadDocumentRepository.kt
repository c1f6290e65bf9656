/*
 * Passes a token, three path strings, a fourth string and an optional LiveData of ResponseBody
 * unchanged to main of a newly created VerifyUploadDocumentService, and returns whatever that call
 * returns.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.VerifyUploadDocumentService

import okhttp3.ResponseBody

class VerifyUploadDocumentRepository {
    fun verifyServicesRepo(
        token: String,
        one: String,
        two: String,
        three: String,
        fifteen: String,
        timeLiveData: MutableLiveData<ResponseBody>?
    ) = verifyServices(token, one, two, three, fifteen, timeLiveData)

    /**
     * Arguments keep their order: one, two and three arrive as path1 to path3, and fifteen arrives
     * as ban.
     */
    private fun verifyServices(
        token: String,
        path1: String,
        path2: String,
        path3: String,
        ban: String,
        subscribeLiveData: MutableLiveData<ResponseBody>?
    ) = VerifyUploadDocumentService().main(
        token,
        path1,
        path2,
        path3,
        ban,
        subscribeLiveData
    )
}
