/*
 * Runs the callback when the translate update is acknowledged; the payload is unused.
 */
package bralavik

internal class UpdateTranslateAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
