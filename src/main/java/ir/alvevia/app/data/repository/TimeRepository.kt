/*
 * Requests time data by giving TimeService a token and three LiveData targets: one for the model,
 * one for Int errors and one for String connection messages. The class method delegates to the
 * public top-level time function.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.TimeService
import ir.alvevia.app.models.TimeModel

@Suppress("RedundantSuspendModifier")
class TimeRepository {
    suspend fun timeRepo(
        token: String?,
        timeLiveData: MutableLiveData<TimeModel>?,
        timeErrorLiveData: MutableLiveData<Int>?,
        connectionLiveData: MutableLiveData<String>?
    ) {
        time(token, timeLiveData, timeErrorLiveData, connectionLiveData)
    }
}

/**
 * Because time is public at top level, code can call it directly without going through
 * TimeRepository.
 */
suspend fun time(
    token: String?,
    timeLiveData: MutableLiveData<TimeModel>?,
    timeErrorLiveData: MutableLiveData<Int>?,
    connectionLiveData: MutableLiveData<String>?
) {
    // The !! requires both the error and connection LiveData to be non-null. A null value throws a
    // NullPointerException before the service is reached.
    TimeService().main(token, timeLiveData, timeErrorLiveData!!, connectionLiveData!!)
}
