/*
 * Acknowledges a reply response by running the callback and ignoring the payload.
 */
package bralavik

internal class ReplyAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
