/*
 * Adapts a Kotlin lambda into a lifecycle Observer whose equality and hash follow the wrapped
 * lambda. Two wrappers of the same function therefore compare equal, so removing an observer works
 * even through a different wrapper instance.
 */
package com.im.halochat.ui.chat

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<X>(private val function: (X) -> Unit) : Observer<X>,
    FunctionAdapter {
    override fun onChanged(value: X) {
        function.invoke(value)
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        val function1 = this.functionDelegate
        return other is Observer<*> &&
                other is FunctionAdapter &&
                function1 == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
