/*
 * Relays events between screens as LiveData: each on… or show… setter stores a value, and a paired
 * getter or property exposes it read-only to observers. Because LiveData keeps its last value, an
 * observer that attaches later still receives the most recent event. The setters assign value
 * directly, so they must be called on the main thread.
 */
package ir.alvevia.app.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    private val onBackLiveData = MutableLiveData<String>()
    private val onPriceChangeLiveData = MutableLiveData<HashMap<String, String>>()
    private val onShowSnackLiveData = MutableLiveData<HashMap<String, String>>()
    private val onRefreshOrderLiveData = MutableLiveData<String>()
    private val onMoveOutButtonLiveData = MutableLiveData<Boolean>()
    /**
     * Plain field, not observable: readers see only what was last assigned, starting from
     * initialValue.
     */
    var dataYouNeedToPass: String = "initialValue"
    private val newUserLiveData = MutableLiveData<Boolean>()

    fun onBackClicked(value: String) {
        onBackLiveData.value = value
    }

    val backResponse: LiveData<String> get() {
        return onBackLiveData
    }

    fun onPriceChange(value: HashMap<String, String>) {
        onPriceChangeLiveData.value = value
    }

    fun getPriceChangeResponse(): LiveData<HashMap<String, String>> {
        return onPriceChangeLiveData
    }

    fun onShowSnack(value: HashMap<String, String>) {
        onShowSnackLiveData.value = value
    }

    fun getShowSnackResponse(): LiveData<HashMap<String, String>> {
        return onShowSnackLiveData
    }

    fun onRefreshOrder(value: String) {
        onRefreshOrderLiveData.value = value
    }

    val refreshOrderResponse: LiveData<String> get() {
        return onRefreshOrderLiveData
    }

    fun onMoveOutButton(value: Boolean) {
        onMoveOutButtonLiveData.value = value
    }

    fun onMoveOutButtonResponse(): LiveData<Boolean> {
        return onMoveOutButtonLiveData
    }

    /**
     * Writes newUserLiveData, which showRegisterResponse exposes.
     */
    fun showRegister(value: Boolean) {
        newUserLiveData.value = value
    }

    fun showRegisterResponse(): LiveData<Boolean> {
        return newUserLiveData
    }
}
