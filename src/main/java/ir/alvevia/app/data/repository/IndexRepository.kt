/*
 * indexRepo forwards the index list, token and live data to the package-level index function,
 * which this call resolves to because an ArrayList cannot be invoked.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.IndexModel
import java.util.ArrayList

class IndexRepository {
    fun indexRepo(
        index: ArrayList<String>,
        token: String,
        indexLiveData: MutableLiveData<IndexModel>?
    ) {
        index(index, token, indexLiveData)
    }
}
