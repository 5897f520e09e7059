/*
 * Accepts a string result but ignores it, and only runs the stored no-argument callback.
 */
package bralavik

class ResultHandler(private val onResult: () -> Unit) : (String) -> Unit {


        fun handleResult(it: String) {
            onResult()
        }

        override fun invoke(p1: String) = handleResult(p1)
    }
