/*
 * Runs the callback once per response it receives, ignoring the payload entirely.
 */
package bralavik

internal class AckOnlyHandler5(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
