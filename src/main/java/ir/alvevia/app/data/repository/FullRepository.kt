/*
 * fullRepo hands its JSON object, token and list live data to the package-level full function
 * declared in FullRepositoryKt.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.FullModel
import org.json.JSONObject

class FullRepository {
    fun fullRepo(jsonObject: JSONObject, token: String,
                 timeLiveData: MutableLiveData<List<FullModel>>?) {
        full(jsonObject, token, timeLiveData)
    }
}
