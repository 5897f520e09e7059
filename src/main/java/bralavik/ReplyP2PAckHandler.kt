/*
 * Acknowledges a peer-to-peer reply response by running the callback; the payload is unused.
 */
package bralavik

internal class ReplyP2PAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
