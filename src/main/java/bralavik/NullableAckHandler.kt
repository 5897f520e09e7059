/*
 * Runs the callback, if one was given, when a response arrives; the payload is unused.
 */
package bralavik

internal class NullableAckHandler(private val callback: (() -> Unit)?) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback?.invoke()
    }
}
