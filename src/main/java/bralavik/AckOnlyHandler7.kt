/*
 * Handles a response by running the callback alone; the bytes are never parsed.
 */
package bralavik

internal class AckOnlyHandler7(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
