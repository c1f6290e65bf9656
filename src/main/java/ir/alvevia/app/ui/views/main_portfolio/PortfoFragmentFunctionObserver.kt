/*
 * Observer calls are forwarded to the wrapped function, and FunctionAdapter exposes that function
 * so equality and hashing can use it.
 */
package ir.alvevia.app.ui.views.main_portfolio

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData Observer; equality follows the wrapped function.
internal class PortfoFragmentFunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter compares by its delegate, not only
        // instances of this class.
        return other is Observer<*>
                && other is FunctionAdapter
                && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: T?) {
        function(t)
    }
}
