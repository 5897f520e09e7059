/*
 * Wraps a no-argument callback as a byte-array response handler and ignores the payload.
 */
package bralavik

internal class AckCallbackHandler(
    private val callback: () -> Unit,
) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
