/*
 * Requests the list of uploaded documents for a token through UploadedDocumentsService. The
 * LiveData parameter is non-null, so Kotlin callers must always supply one.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UploadedDocumentsService
import ir.alvevia.app.models.UploadedDocumentsModel

class UploadedDocumentsRepository {
    fun uploadedDocumentsRepo(
        token: String,
        timeLiveData: MutableLiveData<UploadedDocumentsModel>
    ) {
        uploadedDocuments(token, timeLiveData)
    }

    private fun uploadedDocuments(
        token: String,
        subscribeLiveData: MutableLiveData<UploadedDocumentsModel>
    ) {
        UploadedDocumentsService().main(token, subscribeLiveData)
    }
}
