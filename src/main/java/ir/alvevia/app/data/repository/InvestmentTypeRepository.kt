/*
 * categoryTypeRepo forwards a token and a nullable list holder through the private categoryType
 * helper to a new InvestmentTypeService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.InvestmentTypeService
import ir.alvevia.app.models.InvestmentTypeModel

class InvestmentTypeRepository {
    fun categoryTypeRepo(
        token: String,
        timeLiveData: MutableLiveData<List<InvestmentTypeModel>>?
    ) {
        categoryType(token, timeLiveData)
    }

    private fun categoryType(
        token: String,
        subscribeLiveData: MutableLiveData<List<InvestmentTypeModel>>?
    ) {
        // The holder is typed List<InvestmentTypeModel>, and any change to that type has to match
        // the service's signature.
        InvestmentTypeService().main(token, subscribeLiveData)
    }
}
