/*
 * Forwards a token and a nullable LiveData holding a list of CategoryTypeModel to
 * CategoryTypeService, building a new service object for each call.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.CategoryTypeService
import ir.alvevia.app.models.CategoryTypeModel

class CategoryTypeRepository {

    fun categoryTypeRepo(token: String,
                         timeLiveData: MutableLiveData<List<CategoryTypeModel>>?,
    ) {
        categoryType(token,timeLiveData)
    }

    /**
     * The holder is typed as List<CategoryTypeModel>, so each value it carries is a whole list
     * rather than a single model.
     */
    private fun categoryType(token: String,subscribeLiveData: MutableLiveData<List<CategoryTypeModel>>?) {
        CategoryTypeService().main(token,subscribeLiveData)
    }

}
