/*
 * Runs the callback when the quit-room response arrives, without reading the payload.
 */
package bralavik

internal class QuitRoomAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
