/*
 * Fixes the JVM class name for this file's top-level function, which passes the token and LiveData
 * to a new PortfolioService. Being internal, the function can be called only from within this
 * module.
 */
@file:JvmName("PortfolioRepositoryKt")

package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.PortfolioService
import ir.alvevia.app.models.PortfolioModel

internal fun portfolio(token: String, subscribeLiveData: MutableLiveData<List<PortfolioModel>>?) {
    PortfolioService().main(token, subscribeLiveData)
}
