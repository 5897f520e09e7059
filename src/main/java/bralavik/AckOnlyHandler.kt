/*
 * Turns any response into a plain acknowledgement by running the callback and ignoring the bytes.
 */
package bralavik

internal class AckOnlyHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
