/*
 * Wraps a nullable action so invoking it skips a null action.
 */
package bralavik

private class OptionalCallback(
    private val action: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        action?.invoke()
    }
}
