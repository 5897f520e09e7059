/*
 * Wraps an optional callback as an action; with a null callback, invoking it does nothing.
 */
package bralavik

class CallbackRunner(private val callback: (() -> Unit)?) : () -> Unit {


        fun runCallback() {
            callback?.invoke()
        }

        override fun invoke() = runCallback()
    }
