/*
 * A module-internal helper that builds a GetCategoryService on each call and forwards the token
 * and live data; JvmName fixes the facade class name.
 */
@file:JvmName("GetCategoryRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetCategoryService
import ir.alvevia.app.models.GetCategoryModel

internal fun getCategory(
    token: String,
    subscribeLiveData: MutableLiveData<List<GetCategoryModel>>?
) {
    GetCategoryService().main(token, subscribeLiveData)
}
