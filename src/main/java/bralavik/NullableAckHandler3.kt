/*
 * Runs the optional callback when a response arrives and does nothing when it is null.
 */
package bralavik

internal class NullableAckHandler3(private val callback: (() -> Unit)?) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback?.invoke()
    }
}
