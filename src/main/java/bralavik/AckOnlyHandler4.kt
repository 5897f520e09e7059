/*
 * Acknowledges a response by running the callback; the payload bytes are not read.
 */
package bralavik

internal class AckOnlyHandler4(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
