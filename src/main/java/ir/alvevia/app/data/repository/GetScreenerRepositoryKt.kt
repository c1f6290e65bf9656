/*
 * Creates a GetScreenerService on each call and forwards the token, type and screener live data to
 * it; internal limits the function to this module.
 */
@file:JvmName("GetScreenerRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetScreenerService
import ir.alvevia.app.models.GetScreenerModel

internal fun getScreener(
    token: String,
    type: String,
    subscribeLiveData: MutableLiveData<GetScreenerModel>?
) {
    GetScreenerService().main(token, type, subscribeLiveData)
}
