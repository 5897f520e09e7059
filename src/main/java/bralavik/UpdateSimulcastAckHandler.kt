/*
 * Runs the optional callback when the simulcast update is acknowledged and does nothing when it is
 * null.
 */
package bralavik

internal class UpdateSimulcastAckHandler(private val callback: (() -> Unit)?) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback?.invoke()
    }
}
