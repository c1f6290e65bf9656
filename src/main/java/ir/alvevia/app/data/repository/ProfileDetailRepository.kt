/*
 * Fetches profile details by handing a token and a nullable LiveData of ProfileDetailModel to
 * ProfileDetailService. Both methods return nothing, so the caller reads the result from that
 * holder.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.ProfileDetailService
import ir.alvevia.app.models.ProfileDetailModel

class ProfileDetailRepository {
    fun profileDetailRepo(token: String, timeLiveData: MutableLiveData<ProfileDetailModel>?) {
        profileDetail(token, timeLiveData)
    }

    private fun profileDetail(
        token: String,
        subscribeLiveData: MutableLiveData<ProfileDetailModel>?
    ) {
        ProfileDetailService().main(token, subscribeLiveData)
    }
}
