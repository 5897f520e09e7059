/*
 * Holds room and RTC session state in one process-wide singleton: user ids, local tracks keyed by
 * stream type, remote tracks per user, pending, subscribed and blocked stream types, user
 * channels, three flags, connection state and the last push time. Most members lock on the object.
 * Most getters return copies, but getTracksByUser hands back the internal map itself. putTracks
 * takes a type out of the pending set, removeStreamTypes drops types from all three type sets, and
 * reset clears per-room data. Its keepSubscribed argument decides whether subscription state,
 * local tracks, flags and connection state are reset too.
 */
package ixlalin

import android.os.SystemClock
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.model.RtcState
import com.quick.voice.model.toStreamType
import com.quick.voice.proto.RoomProto

internal object RoomStateManager {

    private val userIds = mutableSetOf<String>()          // 房间已有用户 id
    private val blockedTypes = mutableSetOf<StreamType>()// getPendingTracks 中排除的 streamType
    /**
     * Keyed by stream type, so a later local track of the same type replaces the earlier one.
     */
    private val tracksByType = mutableMapOf<StreamType, RoomProto.Track>() // 本地发布 type id
    /**
     * Per user, tracks are again keyed by stream type.
     */
    private val tracksByUser = mutableMapOf<String, MutableMap<StreamType, RoomProto.Track>>() // 房间已有用户发布
    private val pendingSubscribeTypes = mutableSetOf<StreamType>() // 待订阅的 streamType
    private val subscribedTypes = mutableSetOf<StreamType>() // 已订阅的 streamType
    /**
     * Channels are kept in a set, so duplicates are merged by equality.
     */
    private val userChannels = mutableSetOf<RoomProto.UserChannel>()

    /**
     * These flags are written without taking the object's lock; volatile makes each write visible
     * to readers on other threads.
     */
    @Volatile private var publishing = false
    @Volatile private var subscribing = false
    @Volatile private var rejoining = false

    private var rtcState: RtcState = RtcState.Idle
    /**
     * Milliseconds of elapsedRealtime; stays 0 until recordPushTime runs and goes back to 0 on a
     * full reset.
     */
    private var lastPushTime: Long = 0

    fun setPublishing(value: Boolean) { publishing = value }

    fun setSubscribing(value: Boolean) { subscribing = value }

    fun setRejoining(value: Boolean) { rejoining = value }

    @Synchronized
    fun setRtcState(state: RtcState) { rtcState = state }

    @Synchronized
    fun getRtcState(): RtcState = rtcState

    /** RTC may be used as it is: not failed or dropped. */
    fun isRtcAvailable(): Boolean = rtcState != RtcState.Failed && rtcState != RtcState.Disconnected

    fun isRtcInvalid(): Boolean = !isRtcAvailable()

    val isPublishing: Boolean get() = publishing
    @get:Synchronized
    val isConnected: Boolean get() = rtcState == RtcState.Connected

    // RTC 已连接且本端正在发布
    fun isReady(): Boolean = isConnected && publishing

    @get:Synchronized
    val isIdle: Boolean get() = rtcState == RtcState.Idle

    @get:Synchronized
    val isActive: Boolean get() = rtcState == RtcState.Connected || rtcState == RtcState.Connecting || rtcState == RtcState.Reconnecting

    val isSubscribing: Boolean get() = subscribing
    @Synchronized
    fun isSubscribed(streamType: StreamType): Boolean = streamType in subscribedTypes

    val isRejoining: Boolean get() = rejoining

    fun recordPushTime() {
        lastPushTime = SystemClock.elapsedRealtime()
        LogUtil.d("recordPushTime --> time:$lastPushTime")
    }

    fun isPushStale(): Boolean {
        // Stale means the room is open and more than 1,200,000 ms (20 minutes) have passed since
        // the last recorded push. With lastPushTime still 0, this holds once elapsedRealtime,
        // which counts from boot, passes 20 minutes.
        return RoomSession.getRoomOpen() && SystemClock.elapsedRealtime() - lastPushTime > 20 * 60 * 1000L
    }
    @Synchronized
    fun getUserIds(): Set<String> = userIds.toSet()
    @Synchronized
    fun containsUser(userId: String): Boolean = userId in userIds
    @Synchronized
    fun addUsers(ids: Collection<String>) { userIds.addAll(ids) }
    @Synchronized
    fun clearUsers() { userIds.clear() }
    @Synchronized
    fun hasUsers(): Boolean = userIds.isNotEmpty()

    @Synchronized
    fun getLocalTracks(): Map<StreamType, RoomProto.Track> = HashMap(tracksByType)
    @Synchronized
    fun putTracks(newTracks: List<RoomProto.Track>) {
        // Each new track replaces any stored track of its type, and that type stops waiting in the
        // pending set.
        newTracks.forEach {
            val type = it.type.toStreamType()
            tracksByType[type] = it
            pendingSubscribeTypes.remove(type)
        }
    }

    @Synchronized
    fun getTrack(userId: String, type: StreamType): RoomProto.Track? = tracksByUser[userId]?.get(type)
    @Synchronized
    fun getTrackTypes(): Set<StreamType> = tracksByType.keys.toSet()
    /**
     * False for an unknown user and for a user with an empty track map.
     */
    fun hasTracks(userId: String) = tracksByUser[userId]?.isNotEmpty() ?: false
    @Synchronized
    fun putUserTracks(userId: String, tracks: List<RoomProto.Track>) {
        // Creates the user's map on first use; new tracks overwrite same-type entries and leave
        // the others in place.
        val map = tracksByUser.getOrPut(userId) { mutableMapOf() }
        tracks.forEach { map[it.type.toStreamType()] = it }
    }
    @Synchronized
    fun removeUser(userId: String) {
        // Drops the user's tracks and id but leaves user channels untouched.
        tracksByUser.remove(userId)
        userIds.remove(userId)
    }
    @Synchronized
    fun getTracksByUser(): Map<String, Map<StreamType, RoomProto.Track>> = tracksByUser
    @Synchronized
    fun removeTracks(tracks: List<RoomProto.Track>) {
        tracks.forEach {
            // Removal goes by stream type only, so whatever track is stored under that type is
            // removed, even a different object.
            tracksByType.remove(it.type.toStreamType())
        }
    }
    @Synchronized
    fun addPendingTypes(types: Set<StreamType>) { pendingSubscribeTypes.addAll(types) }
    @Synchronized
    fun getPendingSubscribeTypes(): Set<StreamType> = pendingSubscribeTypes.toSet()
    @Synchronized
    fun removeStreamTypes(types: Set<StreamType>){
        // A type removed here is no longer subscribed, pending or blocked.
        subscribedTypes.removeAll(types)
        pendingSubscribeTypes.removeAll(types)
        blockedTypes.removeAll(types)
    }

    @Synchronized
    fun addBlockedTypes(types: Set<StreamType>) { blockedTypes += types }

    @Synchronized
    fun addSubscribedTypes(types: Set<StreamType>) { subscribedTypes.addAll(types) }

    @Synchronized
    fun clearSubscribed(clearPending: Boolean = true) {
        // Blocked types are cleared along with subscriptions; pending types are cleared only while
        // clearPending is true, which is the default.
        subscribedTypes.clear()
        blockedTypes.clear()
        if (clearPending) {
            pendingSubscribeTypes.clear()
        }
    }

    @Synchronized
    fun getPendingTracks(): List<RoomProto.Track> {
        val list = mutableListOf<RoomProto.Track>()
        val iterator = tracksByType.values.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.type.toStreamType() !in blockedTypes) {
                list.add(item)
            }
        }
        return list
    }

    @Synchronized
    fun getSubscribedTypes(userId: String): Set<StreamType>? = tracksByUser[userId]?.keys?.toSet()

    @Synchronized
    fun addUserChannels(channels: List<RoomProto.UserChannel>) { userChannels.addAll(channels) }

    @Synchronized
    fun removeUserChannels(channels: List<RoomProto.UserChannel>) { userChannels.removeAll(channels.toSet()) }

    @Synchronized
    fun getUserChannels(): List<RoomProto.UserChannel> = userChannels.toList()

    @Synchronized
    fun reset(keepSubscribed: Boolean) {
        tracksByUser.clear()
        blockedTypes.clear()
        rejoining = false
        // clearUsers and clearSubscribed lock the same object again, which JVM monitors allow
        // because they are reentrant.
        clearUsers()

        if (!keepSubscribed) {
            clearSubscribed()
            lastPushTime = 0L
            tracksByType.clear()
            subscribing = false
            publishing = false
            rtcState = RtcState.Idle
        }
    }
}
