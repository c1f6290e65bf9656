/*
 * Passes a token, an id and an end value to AssetCompositionHistoryService through a
 * public-to-private call chain. It creates a new service object for each call and holds no state
 * of its own.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.AssetCompositionHistoryService
import ir.alvevia.app.models.AssetCompositionHistoryModel

class AssetCompositionHistoryRepository {

    fun assetCompositionHistoryRepo(
        token: String,
        id: String,
        end: String,
        timeLiveData: MutableLiveData<AssetCompositionHistoryModel>?
    ) {
        assetCompositionHistory(
            token,
            id,
            end,
            timeLiveData
        )
    }

    private fun assetCompositionHistory(
        token: String,
        id: String,
        end: String,
        subscribeLiveData: MutableLiveData<AssetCompositionHistoryModel>?
    ) {
        // All three leading arguments are Strings, so main tells them apart only by position:
        // token, then id, then end.
        AssetCompositionHistoryService().main(token,id,end,subscribeLiveData)
    }
}
