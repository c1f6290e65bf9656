/*
 * Wraps any one-argument function as a LiveData Observer and passes each new value to it. Two
 * adapters count as equal when they wrap the same function.
 */
package ir.alvevia.app.ui.views.stock

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<*, *>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        @Suppress("UNCHECKED_CAST")
        (function as Function1<Any?, *>).invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * Equality and hashCode both go through the wrapped function, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && (functionDelegate == (other as FunctionAdapter).functionDelegate)
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
