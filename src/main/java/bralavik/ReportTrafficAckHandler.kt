/*
 * Runs the callback when the traffic report is acknowledged, ignoring the payload.
 */
package bralavik

internal class ReportTrafficAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        callback()
    }
}
