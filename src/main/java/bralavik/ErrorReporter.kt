/*
 * Forwards a code and description to an optional error callback; with a null callback the call is
 * dropped.
 */
package bralavik

class ErrorReporter(private val onError: ((Int, String) -> Unit)?) : (Int, String) -> Unit {


        fun onError(code: Int, desc: String) {
            onError?.invoke(code, desc)
        }

        override fun invoke(p1: Int, p2: String) = onError(p1, p2)
    }
