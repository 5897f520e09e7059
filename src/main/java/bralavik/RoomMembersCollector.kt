/*
 * Resolves each user stream's userId to a room member, then reports the room together with the
 * members that were found.
 */
package bralavik

import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.UserStream
import com.quick.voice.model.RoomInfo

class RoomMembersCollector(
    private val userStreams: List<UserStream>,
    private val onCollected: (IRoomInfo, List<IMember>) -> Unit,
    private val roomInfo: RoomInfo) : () -> Unit {


        fun collectMembers() {

            val join = mutableListOf<IMember>()
            // Ids with no member are dropped, so the list can be shorter than userStreams or
            // empty. Duplicate ids are not removed. onCollected is called even when nothing
            // matched.
            for (us in userStreams) {
                val member = roomInfo.getMember(us.userId)
                if (member != null) {
                    join.add(member)
                }
            }
            onCollected(roomInfo, join)
        }

        override fun invoke() = collectMembers()
    }
