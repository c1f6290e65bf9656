package ir.alvevia.app.ui.views.social

import androidx.lifecycle.Observer

/**
 * Adapts a lambda to a LiveData Observer; result can be null.
 */
class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(result: Any?) {
        function(result)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // A new wrapper around the same function instance can match and remove an existing
        // registration.
        return other is FunctionObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
