/*
 * Adapts a one-argument Kotlin function to the lifecycle Observer interface and calls it on each
 * onChanged. Equality and hashing are taken from the wrapped function, so separate wrappers around
 * the same function are equal.
 */
package ir.alvevia.app.ui.views.login

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class LoginActivityObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Another observer can match only if it also exposes a function delegate.
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
