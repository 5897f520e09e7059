/*
 * Runs the callback when the mute change is acknowledged; the payload is unused.
 */
package bralavik

internal class SetMuteAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
