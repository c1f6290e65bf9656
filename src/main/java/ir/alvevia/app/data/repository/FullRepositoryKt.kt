/*
 * Builds a FullService on each call and forwards the JSON object, token and list live data to it;
 * JvmName makes the facade class FullRepositoryKt, and internal keeps full inside this module.
 */
@file:JvmName("FullRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.FullService
import ir.alvevia.app.models.FullModel
import org.json.JSONObject

internal fun full(
    jsonObject: JSONObject, token: String,
    subscribeLiveData: MutableLiveData<List<FullModel>>?
) {
    FullService().main(jsonObject, token, subscribeLiveData)
}
