/*
 * Holds the local state of one room: its members keyed by user id, its admins, and its call type,
 * owner, state and mute flags. roomMute is an Int bit set that setMute writes and isRoomMuted
 * reads through the MuteType flag helpers. The local user's id is read once, at construction, and
 * self and getOtherMembers both depend on it.
 */
package com.quick.voice.model

import com.quick.base.api.AudioType
import com.quick.base.helper.EngineHelper
import com.quick.voice.api.CallType
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.RoomState
import com.quick.voice.api.StreamType

import java.util.concurrent.ConcurrentHashMap

/**
 * Only id is a constructor property, so the generated equals, hashCode and toString use the id
 * alone.
 */
data class RoomInfo constructor(override val id: String) : IRoomInfo {
    var audioType: AudioType? = null
    override var callType = CallType.Normal
    override var createTime: Long = 0
        private set
    var roomMute: Int = 0
    override var roomOwner: String = ""
    override var roomState = RoomState.Closed
    private val myId = EngineHelper.getInstance().userId
    private val adminSet: MutableSet<String> = mutableSetOf()
    private val memberMap: ConcurrentHashMap<String, Member> = ConcurrentHashMap()
    /**
     * Joined members come first in ascending joinTime order, and the rest follow by id in
     * descending order. For example, members joined at 20 and at 10, plus unjoined "a" and "b",
     * sort as 10, 20, "b", "a".
     */
    private val memberSort = object : Comparator<Member> {
        override fun compare(o1: Member, o2: Member): Int {
            return when {
                o1.isJoined && o2.isJoined -> {
                    val diff = o1.joinTime - o2.joinTime
                    if (diff > 0) 1 else if (diff < 0) -1 else 0
                }
                o1.isJoined -> {
                    -1
                }
                o2.isJoined -> {
                    1
                }
                else -> {
                    o2.id.compareTo(o1.id)
                }
            }
        }

    }

    /**
     * This replaces any member already stored under the same id.
     */
    fun addMember(member: Member) {
        memberMap[member.id] = member
    }

    override fun contains(userId: String) = memberMap.containsKey(userId)

    override fun getMember(userId: String): Member? = memberMap[userId]

    override val admins: List<String> get() = adminSet.toList()

    /**
     * Each read builds a new sorted list, so callers can change it without affecting the map.
     */
    override val allMembers: ArrayList<Member> get() = ArrayList(memberMap.values.sortedWith(memberSort))

    /**
     * Unsorted, unlike allMembers.
     */
    fun getOtherMembers() = ArrayList(memberMap.values.filter { it.id != myId })

    override val memberSize: Int get() = memberMap.size

    override val self: Member? get() = getMember(myId)

    override fun isAdmin(userId: String) = adminSet.contains(userId)

    fun isConference(): Boolean = callType == CallType.Conference

    fun isLive(): Boolean = callType == CallType.Live

    override fun isRoomMuted(streamType: StreamType) = streamType.toMuteType().isTrue(roomMute)

    /**
     * Each member's view is released before the map is cleared. Admins, mute flags and the other
     * fields keep their values.
     */
    fun release() {
        memberMap.values.forEach { member ->
            member.releaseView()
        }
        memberMap.clear()
    }

    fun removeMember(memberId: String): Member? = memberMap.remove(memberId)

    fun setAdmin(adminList: List<String>) {
        adminSet.clear()
        adminSet.addAll(adminList)
    }

    fun setMute(streamType: StreamType, isMute: Boolean) {
        roomMute = streamType.toMuteType().setTrue(roomMute, isMute)
    }

}
