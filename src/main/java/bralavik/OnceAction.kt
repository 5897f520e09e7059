/*
 * Runs the callback at most once across all instances that share the same AtomicBoolean. The
 * winning call marks the reconnect as done before running the callback.
 */
package bralavik

import java.util.concurrent.atomic.AtomicBoolean

internal class OnceAction(
    private val executed: AtomicBoolean,
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (executed.compareAndSet(false, true)) {
            SignalingClient.instance.markReconnectDone()
            callback()
        }
    }
}
