/*
 * getCategoryRepo delegates to the package-level getCategory function in GetCategoryRepositoryKt,
 * passing on the token and the category list live data.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.GetCategoryModel

class GetCategoryRepository {
    fun getCategoryRepo(
        token: String,
        timeLiveData: MutableLiveData<List<GetCategoryModel>>?
    ) {
        getCategory(token, timeLiveData)
    }
}
