/*
 * Matches pending requests whose sn equals the one given, for use with filters such as removeIf.
 */
package bralavik

internal class SnPredicate(private val sn: Long) : (SignalingClient.PendingEvent) -> Boolean {

    override fun invoke(it: SignalingClient.PendingEvent): Boolean {
        return it.sn == sn
    }
}
