/*
 * Keeps one LiveData for the repository's lifetime, hands it to a new MsConfigService on each
 * call, and returns it.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.MsConfigService
import ir.alvevia.app.models.MsConfigModel

class MsConfigRepository(private var liveData: MutableLiveData<MsConfigModel>? = MutableLiveData()) {


    /**
     * Repeated calls reuse the same LiveData, so observers attached after the first call still get
     * later results; it is null if the constructor received null.
     */
    fun msConfigRepo(connectionLiveData: MutableLiveData<String>): MutableLiveData<MsConfigModel>? {
        msConfig(liveData, connectionLiveData)
        return liveData
    }

    private fun msConfig(liveData: MutableLiveData<MsConfigModel>?, connectionLiveData: MutableLiveData<String>) {
        val msConfigService = MsConfigService()
            msConfigService.main(liveData, connectionLiveData)

    }
}
