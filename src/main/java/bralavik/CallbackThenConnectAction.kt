/*
 * Runs the wrapped callback first, then calls ilil.connectInAdvance only if shouldConnect was set
 * at construction.
 */
package bralavik

private class CallbackThenConnectAction(
    private val callback: () -> Unit,
    private val shouldConnect: Boolean,
    private val ilil: Ilil
) : () -> Unit {
    override fun invoke() {
        callback()
        if (shouldConnect) {
            ilil.connectInAdvance()
        }
    }
}
