package bralavik

internal class ReplyAckHandler4(private val callback: () -> Unit) : (ByteArray) -> Unit {

    /**
     * The callback runs without reading the response bytes.
     */
    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
