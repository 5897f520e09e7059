/*
 * Records the push time, then publishes ilil's default stream types as the published set.
 */
package bralavik

import ixlalin.RoomStateManager

private class ResetRtcAction(
    private val ilil: Ilil
) : () -> Unit {
    override fun invoke() {
        RoomStateManager.recordPushTime()
        ilil.updatePublishedStreams(ilil.getDefaultStreamTypes())
    }
}
