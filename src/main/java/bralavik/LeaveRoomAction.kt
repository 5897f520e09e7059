/*
 * Calls scheduleHeartbeat with zero, resyncs room info when present, and refreshes TURN config
 * only when the shared flag is set.
 */
package bralavik

import kotlin.jvm.internal.Ref
import voice_d.RtcHelper

private class LeaveRoomAction(
    private val ilil: Ilil,
    private val refreshTurnConfig: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        ilil.scheduleHeartbeat(0)

        ilil.roomInfo?.let { ilil.syncRoomInfo(it) }
        if (refreshTurnConfig.element) {
            RtcHelper.refreshTurnConfig(ResetRtcAction(ilil))
        }

        // Cleared unconditionally, so the next run skips the refresh unless set again.
        refreshTurnConfig.element = false
    }
}
