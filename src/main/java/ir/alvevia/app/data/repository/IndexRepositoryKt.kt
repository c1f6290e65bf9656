/*
 * Builds an IndexService on each call and passes the index list, token and live data on; this
 * layer hands over the same list instance without copying it.
 */
@file:JvmName("IndexRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.IndexService
import ir.alvevia.app.models.IndexModel
import java.util.ArrayList

internal fun index(
    index: ArrayList<String>,
    token: String,
    indexLiveData: MutableLiveData<IndexModel>?
) {
    IndexService().main(index, token, indexLiveData)
}
