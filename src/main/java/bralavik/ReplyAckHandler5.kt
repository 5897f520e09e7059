/*
 * Runs the callback for each reply response, ignoring the bytes received.
 */
package bralavik

internal class ReplyAckHandler5(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
