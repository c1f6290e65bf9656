/*
 * Downloads an attachment by attachmentId through a new DownloadDocumentService, forwarding
 * captionFA next to a LiveData of Int-keyed ByteArray maps.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.DownloadDocumentService

import java.util.HashMap

class DownloadDocumentRepository {
    /**
     * The LiveData is non-null, and every argument is forwarded in its original order.
     */
    fun downloadDocumentRepo(token: String, attachmentId: String, timeLiveData: MutableLiveData<HashMap<Int, ByteArray>>, captionFA:Int){
        downloadDocument(token, attachmentId, timeLiveData, captionFA)
    }

    private fun downloadDocument(token: String, attachmentId: String, subscribeLiveData: MutableLiveData<HashMap<Int , ByteArray>>, captionFA:Int){
        return DownloadDocumentService().main(token, attachmentId, subscribeLiveData, captionFA)
    }
}
