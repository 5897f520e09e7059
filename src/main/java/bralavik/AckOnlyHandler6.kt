/*
 * Acknowledgement-only handler that runs its callback and discards the received bytes.
 */
package bralavik

internal class AckOnlyHandler6(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
