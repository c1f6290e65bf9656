/*
 * Forwards an enrollment save request, made of a key and a token, through a private helper to a
 * new SaveEnrollmentService, along with the caller's nullable holder for the raw response body.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.SaveEnrollmentService

import okhttp3.ResponseBody

class SaveEnrollmentRepository {

    fun saveEnrollmentRepo(key: String, token: String, timeLiveData: MutableLiveData<ResponseBody>?) {
        saveEnrollment(key, token, timeLiveData)
    }

    /**
     * The service is built on every call, and the class has no fields, so separate requests share
     * no state here.
     */
    private fun saveEnrollment(key: String, token: String, subscribeLiveData: MutableLiveData<ResponseBody>?) {
        SaveEnrollmentService().main(key, token, subscribeLiveData)
    }
}
