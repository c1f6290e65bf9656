/*
 * Converts a String id to Int and forwards it, with a token and a non-null LiveData, to
 * CancelBankService, making one service object per call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CancelBankService
import okhttp3.ResponseBody

class CancelBankRepository {

    fun cancelBankRepo(token: String,
                       id: String,
                       timeLiveData: MutableLiveData<ResponseBody>,
    ) {
        cancelBank(token,id,timeLiveData)
    }

    /**
     * id.toInt() turns "42" into 42, but text such as "12a" or an empty string throws
     * NumberFormatException before any service object is created.
     */
    private fun cancelBank(token: String,id: String,subscribeLiveData: MutableLiveData<ResponseBody>) {
        CancelBankService().main(token,id.toInt(),subscribeLiveData)
    }

}
