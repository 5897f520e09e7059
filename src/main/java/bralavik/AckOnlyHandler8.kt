/*
 * Runs the callback for each response received, without reading the payload.
 */
package bralavik

internal class AckOnlyHandler8(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
