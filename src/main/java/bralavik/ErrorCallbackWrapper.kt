/*
 * Adapts an optional error callback into a non-null one that does nothing when given null.
 */
package bralavik

private class ErrorCallbackWrapper(
    private val onError: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        onError?.invoke(code, message)
    }
}
