/*
 * Wraps a deferred join-finishing step: invoking it calls recordEvent.finishJoin with the stored
 * room info, member and update callback, and does nothing else.
 */
package bralavik

import com.quick.voice.model.Member
import com.quick.voice.model.RoomInfo

class MemberUpdateTask(
    private val recordEvent: RecordEvent,
    private val roomInfo: RoomInfo,
    private val member: Member,
    private val onUpdated: (RoomInfo) -> Unit) : () -> Unit {


        fun updateMember() {
            recordEvent.finishJoin(roomInfo, member, onUpdated)        }

        override fun invoke() = updateMember()
    }
