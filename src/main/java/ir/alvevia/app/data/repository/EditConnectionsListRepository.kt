/*
 * Loads the editable connections list by token via a new EditConnectionListService on each call,
 * targeting a non-null LiveData of EditConnectionsListModel.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.EditConnectionListService
import ir.alvevia.app.models.EditConnectionsListModel

class EditConnectionsListRepository {
    fun editConnectionsListRepo(token: String, timeLiveData: MutableLiveData<EditConnectionsListModel>){
        editConnectionsList(token, timeLiveData)
    }

    /**
     * No state is kept between calls.
     */
    private fun editConnectionsList(token: String, subscribeLiveData: MutableLiveData<EditConnectionsListModel>){
        return EditConnectionListService().main(token, subscribeLiveData)
    }
}
