/*
 * Runs once a room join completes, using the roomInfo captured at construction. It starts the call
 * foreground service when a service parameter is configured, then announces the join to the
 * dispatcher, the session's room listener and the caller. After that it replays existing room
 * state: which users publish which stream types, admin roles, the room mute, and other users'
 * cached data channels. Subscriptions start last, after all of that state has been passed on.
 */
package bralavik

import com.quick.base.utils.UIHandler
import com.quick.voice.api.CallForegroundService
import com.quick.voice.api.CallOptions
import com.quick.voice.api.EventNotify
import com.quick.voice.api.IRoomInfo
import com.quick.voice.model.RoomInfo
import com.quick.voice.model.toStreamType
import com.quick.voice.proto.RoomProto
import ixlalin.RoomSession
import voice_d.RtcHelper

private class RoomJoinedHandler(
    private val options: CallOptions,
    private val ilil: Ilil,
    private val roomInfo: RoomInfo,
    private val roomId: String,
    private val userId: String,
    private val mediaUsers: List<RoomProto.User>,
    private val adminList: List<String>,
    private val createId: String,
    private val muteType: Int,
    private val onSuccess: (IRoomInfo) -> Unit
) : (RoomInfo) -> Unit {
    override fun invoke(result: RoomInfo) {
        options.callServiceParam?.let { CallForegroundService.startService(it) }
        ilil.eventDispatcher.onJoined(roomInfo, roomInfo.allMembers)
        RoomSession.roomListener.onEvents(EventNotify.SelfJoined(roomId, userId))
        UIHandler.run { onSuccess.invoke(roomInfo) }

        if (mediaUsers.isNotEmpty()) {
            // Media users not found in roomInfo are dropped here, but trackMap still keys every
            // media user; users A and B with only A found give one member and two map entries.
            val publishedMembers = mediaUsers.mapNotNull { user -> roomInfo.getMember(user.id) }
            // Each user's tracks become a set of stream types, so two tracks of one type collapse
            // into one entry; a repeated user id keeps the last user's set.
            val trackMap = mediaUsers.associateBy(
                RoomProto.User::getId,
                { it.tracksList.map { track -> track.type.toStreamType() }.toSet() }
            )
            ilil.eventDispatcher.onPublished(roomInfo, publishedMembers, trackMap)
        }
        if (adminList.isNotEmpty()) {
            ilil.eventDispatcher.onRolesChange(roomInfo, createId, adminList.toSet())
        }
        ilil.applyRoomMute(roomId, "", muteType, 0)
        ilil.sendMediaUsers(mediaUsers)

        // Forward the cached data channels of every other user
        val userChannels = mediaUsers.mapNotNull { user ->
            val cache = user.channelCache
            // Skips the local user and users with no cached channels, so the resulting list can be
            // empty and is still forwarded.
            if (user.id == ilil.selfUserId || cache.channelsList.isEmpty()) {
                null
            } else {
                RoomProto.UserChannel.newBuilder().apply {
                    setUserId(user.id)
                    addAllChannels(cache.channelsList)
                }.build()
            }
        }
        // With no SFU channel the list is simply dropped.
        RtcHelper.getSfuChannel()?.onUserChannels(userChannels)
        ilil.subscriptionManager.startSubscriptions()
    }
}
