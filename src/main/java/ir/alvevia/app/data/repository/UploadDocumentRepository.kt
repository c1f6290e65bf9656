/*
 * Uploads a document by giving UploadDocumentService a token, a file path, an optional name, a
 * category id, a nullable ResponseBody LiveData and an optional Context. The progress LiveData, a
 * map of strings, goes to the service's constructor instead of to main.
 */
package ir.alvevia.app.data.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.UploadDocumentService
import okhttp3.ResponseBody

class UploadDocumentRepository {
    fun uploadDocumentRepo(
        token: String,
        path: String,
        name: String?,
        categoryId: String,
        liveData: MutableLiveData<ResponseBody>?,
        uploadDocumentProgressLiveData: MutableLiveData<HashMap<String, String>>,
        context: Context?
    ) {
        uploadDocument(token, path, name, categoryId, liveData, uploadDocumentProgressLiveData, context)
    }

    private fun uploadDocument(
        token: String,
        path: String,
        name: String?,
        categoryId: String,
        liveData: MutableLiveData<ResponseBody>?,
        uploadDocumentProgressLiveData: MutableLiveData<HashMap<String, String>>,
        context: Context?
    ) {
        // Because the progress LiveData is a constructor argument, each upload creates a new
        // service bound to the caller's progress target.
        UploadDocumentService(uploadDocumentProgressLiveData).main(token, path, name, categoryId, liveData, context)
    }
}
