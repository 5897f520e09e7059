/*
 * Read-only room view: owner, admins, call type, state and members, with nullable member lookup by
 * user id and per-stream mute checks.
 */
package com.quick.voice.api

interface IRoomInfo {
    val roomOwner: String
    val id: String
    val callType: CallType
    val createTime: Long
    val memberSize: Int
    val roomState: RoomState
    val self: IMember?

    fun isAdmin(userId: String): Boolean

    val admins: List<String>

    val allMembers: List<IMember>

    fun contains(userId: String): Boolean

    fun getMember(userId: String): IMember?

    fun isRoomMuted(streamType: StreamType): Boolean
}
