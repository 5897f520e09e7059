/*
 * Applies each listed user's per-stream mute flags to the matching room member, then runs the
 * optional completion callback.
 */
package bralavik

import com.quick.voice.api.MuteUser
import com.quick.voice.model.RoomInfo

class MuteStateApplier(
    private val mutes: List<MuteUser>,
    private val onApplied: (() -> Unit)?,
    private val roomInfo: RoomInfo) : () -> Unit {


        fun applyMuteStates() {
            for (mu in mutes) {
                // A user missing from roomInfo gives null, so that user's streams are skipped.
                // onApplied still runs once at the end, even when the list is empty.
                val member = roomInfo.getMember(mu.userId)
                for (ms in mu.muteStreams) {
                    member?.setMute(ms.streamType, ms.isMute)
                }
            }
            onApplied?.invoke()
        }

        override fun invoke() = applyMuteStates()
    }
