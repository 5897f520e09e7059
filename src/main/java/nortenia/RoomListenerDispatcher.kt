/*
 * Merges many listeners into one RoomListener by passing each room callback on to a fixed set of
 * other RoomListener instances. Each override first writes a debug line through LogUtil. The four
 * overrides that report audio volume, call stats and network quality skip that step. The override
 * then hands UIHandler.run a block that calls the matching private dispatch helper with the
 * arguments unchanged. Each helper loops over the listeners set given at construction, which is
 * the only state here. Logging runs on whichever thread called the override, while delivery to
 * listeners happens whenever and wherever UIHandler.run executes its block.
 */
package nortenia

import com.quick.base.api.AudioType
import com.quick.base.api.NetQualityType
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.CDNAddress
import com.quick.voice.api.CallUpdate
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.EventNotify
import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.MuteStream
import com.quick.voice.api.MuteUser
import com.quick.voice.api.RoomListener
import com.quick.voice.api.RoomState
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.ViewRenderer

/**
 * Logs room callbacks and forwards them on the UI thread to every registered listener.
 */
class RoomListenerDispatcher(private val listeners: Set<RoomListener>) : RoomListener {

    /**
     * One tag shared by every LogUtil.d call in this class, so all traced callbacks can be
     * filtered together under a single name.
     */
    private val logTag = "RoomListener"

    /**
     * Logs both the full device set and the current type before the hand-off. The same set
     * reference is then passed to listeners.
     */
    override fun onAudioDeviceChange(allDeviceTypes: Set<AudioType>, curType: AudioType) {
        LogUtil.d(logTag, "onAudioDeviceChange --> allDeviceTypes:$allDeviceTypes  curType:$curType")
        UIHandler.run { this.dispatchAudioDeviceChange(allDeviceTypes, curType) }
    }

    override fun onAudioOccupiedChange(isOccupied: Boolean, code: Int, desc: String) {
        LogUtil.d(logTag, "onAudioOccupiedChange --> isOccupied:$isOccupied  code:$code  desc:$desc")
        UIHandler.run { this.dispatchAudioOccupiedChange(isOccupied, code, desc) }
    }

    /**
     * No log line here, so per-member volume updates leave no trace in LogUtil output. The member
     * and volume reach listeners unchanged.
     */
    override fun onAudioVolume(roomInfo: IRoomInfo, member: IMember, volume: Double) {
        UIHandler.run { this.dispatchAudioVolume(roomInfo, member, volume) }
    }

    /**
     * List overload of onAudioVolume. It is told apart from the per-member form by its parameter
     * count and routes to the two-parameter dispatchAudioVolume.
     */
    override fun onAudioVolume(roomInfo: IRoomInfo, members: List<IMember>) {
        UIHandler.run { this.dispatchAudioVolume(roomInfo, members) }
    }

    /**
     * Only the callback name is logged, and the room id and addresses are left out of the trace.
     * All three are still forwarded in the same order: room id, main address, then the stand list.
     */
    override fun onCDNPlayAddress(roomId: String, mainAddress: CDNAddress, standAdrList: List<CDNAddress>) {
        LogUtil.d(logTag, "onCDNPlayAddress")
        UIHandler.run { this.dispatchCDNPlayAddress(roomId, mainAddress, standAdrList) }
    }

    /**
     * Not logged. Call stats go straight to the hand-off with the same CallStats object the caller
     * passed in.
     */
    override fun onCallStats(roomInfo: IRoomInfo, callStats: CallStats) {
        UIHandler.run { this.dispatchCallStats(roomInfo, callStats) }
    }

    override fun onCallUpdate(roomInfo: IRoomInfo, member: IMember, callUpdate: CallUpdate) {
        // member.id is read for the log on the calling thread, before the block is handed to
        // UIHandler.run.
        LogUtil.d(logTag, "onCallUpdate -->  memberId:${member.id}  callUpdate:$callUpdate")
        UIHandler.run { this.dispatchCallUpdate(roomInfo, member, callUpdate) }
    }

    override fun onCloseStream(roomInfo: IRoomInfo, member: IMember, streamTypes: Set<StreamType>) {
        LogUtil.d(logTag, "onCloseStream --> memberId:${member.id}  streamTypes:$streamTypes")
        UIHandler.run { this.dispatchCloseStream(roomInfo, member, streamTypes) }
    }

    /**
     * Both the room id and the error code are logged, so the destroy reason is traceable even if
     * no listener is registered.
     */
    override fun onDestroyed(roomId: String, code: ErrorCode) {
        LogUtil.d(logTag, "onDestroyed --> roomId:$roomId code:$code")
        UIHandler.run { this.dispatchDestroyed(roomId, code) }
    }

    /**
     * Logs the numeric code and description as received, then forwards the same pair without
     * interpreting the code.
     */
    override fun onError(code: Int, desc: String) {
        LogUtil.d(logTag, "onError --> code:$code desc:$desc")
        UIHandler.run { this.dispatchError(code, desc) }
    }

    override fun onEvents(notify: EventNotify) {
        LogUtil.d(logTag, "onEvents --> $notify")
        UIHandler.run { this.dispatchEvents(notify) }
    }

    override fun onFirstFrameReceived(roomInfo: IRoomInfo, member: IMember, streamType: StreamType) {
        LogUtil.d(logTag, "onFirstFrameReceived --> memberId:${member.id}  streamType:$streamType")
        UIHandler.run { this.dispatchFirstFrameReceived(roomInfo, member, streamType) }
    }

    /**
     * members.map builds a list of ids only for the log line. An empty members list logs as [] and
     * is still dispatched.
     */
    override fun onJoined(roomInfo: IRoomInfo, members: List<IMember>) {
        LogUtil.d(logTag, "onJoined --> ${members.map { it.id }}")
        UIHandler.run { this.dispatchJoined(roomInfo, members) }
    }

    override fun onMute(roomInfo: IRoomInfo, muteUsers: List<MuteUser>) {
        LogUtil.d(logTag, "onMute --> muteUsers:$muteUsers")
        UIHandler.run { this.dispatchMute(roomInfo, muteUsers) }
    }

    /**
     * Not logged. Both the upward and downward quality values are forwarded, in that order.
     */
    override fun onNetworkQuality(roomInfo: IRoomInfo, member: IMember, upQuality: NetQualityType, downQuality: NetQualityType) {
        UIHandler.run { this.dispatchNetworkQuality(roomInfo, member, upQuality, downQuality) }
    }

    override fun onPublished(roomInfo: IRoomInfo, members: List<IMember>, memberStreamTypeMap: Map<String, Set<StreamType>>) {
        LogUtil.d(logTag, "onPublished --> $memberStreamTypeMap")
        UIHandler.run { this.dispatchPublished(roomInfo, members, memberStreamTypeMap) }
    }

    override fun onQuited(roomInfo: IRoomInfo, members: List<IMember>, code: ErrorCode) {
        // Unlike onJoined, this log also records roomInfo.id alongside the member ids and the
        // code.
        LogUtil.d(logTag, "onQuited --> roomId:${roomInfo.id} memberId:${members.map { it.id }}  code:$code")
        UIHandler.run { this.dispatchQuited(roomInfo, members, code) }
    }

    override fun onRendererChange(roomInfo: IRoomInfo, member: IMember, renderer: ViewRenderer) {
        // The log reads streamType and videoOrigin and calls getDataProtocol() on the calling
        // thread before the hand-off. If one of those calls throws, UIHandler.run is never reached
        // and no listener hears of the change.
        LogUtil.d(logTag, "onRendererChange --> memberId:${member.id}  type:${renderer.streamType}" +
                "  origin:${renderer.videoOrigin}  protocol:${renderer.getDataProtocol()}")
        UIHandler.run { this.dispatchRendererChange(roomInfo, member, renderer) }
    }

    /**
     * Logs the owner and the admin set as received. An empty adminList logs as [] and is forwarded
     * as is.
     */
    override fun onRolesChange(roomInfo: IRoomInfo, roomOwner: String, adminList: Set<String>) {
        LogUtil.d(logTag, "onRolesChange --> roomOwner:$roomOwner  adminList:$adminList")
        UIHandler.run { this.dispatchRolesChange(roomInfo, roomOwner, adminList) }
    }

    override fun onRoomMute(roomInfo: IRoomInfo, operatorId: String, muteStreams: List<MuteStream>) {
        LogUtil.d(logTag, "onRoomMute --> operatorId:$operatorId muteStreams:$muteStreams")
        UIHandler.run { this.dispatchRoomMute(roomInfo, operatorId, muteStreams) }
    }

    /**
     * Logs the room id with the new state, so state transitions can be followed per room in the
     * trace.
     */
    override fun onRoomState(roomInfo: IRoomInfo, state: RoomState) {
        LogUtil.d(logTag, "onRoomState --> roomId:${roomInfo.id} state:$state")
        UIHandler.run { this.dispatchRoomState(roomInfo, state) }
    }

    /**
     * Mirrors onPublished: the whole map is logged and then forwarded together with the members
     * list.
     */
    override fun onSubscribed(roomInfo: IRoomInfo, members: List<IMember>, memberStreamTypeMap: Map<String, Set<StreamType>>) {
        LogUtil.d(logTag, "onSubscribed --> $memberStreamTypeMap")
        UIHandler.run { this.dispatchSubscribed(roomInfo, members, memberStreamTypeMap) }
    }

    /**
     * Only the callback name is logged, not the room id. The roomId argument is still passed to
     * listeners.
     */
    override fun onTokenExpired(roomId: String) {
        LogUtil.d(logTag, "onTokenExpired")
        UIHandler.run { this.dispatchTokenExpired(roomId) }
    }

    /**
     * Logged like onTokenExpired, with only the name and no room id.
     */
    override fun onTokenWillExpire(roomId: String) {
        LogUtil.d(logTag, "onTokenWillExpire")
        UIHandler.run { this.dispatchTokenWillExpire(roomId) }
    }


    /**
     * Like every dispatch helper below, iterates listeners in the set's own iteration order. With
     * an empty set nothing is called. An exception from one listener ends the loop, so listeners
     * after it miss that event.
     */
    private fun dispatchAudioDeviceChange(
        allDeviceTypes: Set<AudioType>,
        curType: AudioType
    ) {
        listeners.forEach {
            it.onAudioDeviceChange(allDeviceTypes, curType)
        }
    }

    private fun dispatchAudioOccupiedChange(
        isOccupied: Boolean,
        code: Int,
        desc: String
    ) {
        listeners.forEach {
            it.onAudioOccupiedChange(isOccupied, code, desc)
        }
    }

    private fun dispatchAudioVolume(
        roomInfo: IRoomInfo,
        member: IMember,
        volume: Double
    ) {
        listeners.forEach {
            it.onAudioVolume(roomInfo, member, volume)
        }
    }

    /**
     * Overload picked by the two-argument call in the list form of onAudioVolume. It forwards the
     * whole list in one call per listener rather than one call per member.
     */
    private fun dispatchAudioVolume(
        roomInfo: IRoomInfo,
        members: List<IMember>
    ) {
        listeners.forEach {
            it.onAudioVolume(roomInfo, members)
        }
    }

    private fun dispatchCDNPlayAddress(
        roomId: String,
        mainAddress: CDNAddress,
        standAdrList: List<CDNAddress>
    ) {
        listeners.forEach {
            it.onCDNPlayAddress(roomId, mainAddress, standAdrList)
        }
    }

    private fun dispatchCallStats(
        roomInfo: IRoomInfo,
        callStats: CallStats
    ) {
        listeners.forEach {
            it.onCallStats(roomInfo, callStats)
        }
    }

    private fun dispatchCallUpdate(
        roomInfo: IRoomInfo,
        member: IMember,
        callUpdate: CallUpdate
    ) {
        listeners.forEach {
            it.onCallUpdate(roomInfo, member, callUpdate)
        }
    }

    private fun dispatchCloseStream(
        roomInfo: IRoomInfo,
        member: IMember,
        streamTypes: Set<StreamType>
    ) {
        listeners.forEach {
            it.onCloseStream(roomInfo, member, streamTypes)
        }
    }

    /**
     * Each listener gets the same roomId and code. Nothing here removes listeners after a destroy,
     * so later callbacks still reach them.
     */
    private fun dispatchDestroyed(
        roomId: String,
        code: ErrorCode
    ) {
        listeners.forEach {
            it.onDestroyed(roomId, code)
        }
    }

    private fun dispatchError(
        code: Int,
        desc: String
    ) {
        listeners.forEach {
            it.onError(code, desc)
        }
    }

    private fun dispatchEvents(
        notify: EventNotify
    ) {
        listeners.forEach {
            it.onEvents(notify)
        }
    }

    private fun dispatchFirstFrameReceived(
        roomInfo: IRoomInfo,
        member: IMember,
        streamType: StreamType
    ) {
        listeners.forEach {
            it.onFirstFrameReceived(roomInfo, member, streamType)
        }
    }

    private fun dispatchJoined(
        roomInfo: IRoomInfo,
        members: List<IMember>
    ) {
        listeners.forEach {
            it.onJoined(roomInfo, members)
        }
    }

    private fun dispatchMute(
        roomInfo: IRoomInfo,
        muteUsers: List<MuteUser>
    ) {
        listeners.forEach {
            it.onMute(roomInfo, muteUsers)
        }
    }

    /**
     * Keeps the argument order up then down when calling each listener, matching the override that
     * scheduled it.
     */
    private fun dispatchNetworkQuality(
        roomInfo: IRoomInfo,
        member: IMember,
        upQuality: NetQualityType,
        downQuality: NetQualityType
    ) {
        listeners.forEach {
            it.onNetworkQuality(roomInfo, member, upQuality, downQuality)
        }
    }

    /**
     * The map is passed by reference to every listener in turn. A listener that changed a mutable
     * map behind it would affect the listeners that come after.
     */
    private fun dispatchPublished(
        roomInfo: IRoomInfo,
        members: List<IMember>,
        memberStreamTypeMap: Map<String, Set<StreamType>>
    ) {
        listeners.forEach {
            it.onPublished(roomInfo, members, memberStreamTypeMap)
        }
    }

    private fun dispatchQuited(
        roomInfo: IRoomInfo,
        members: List<IMember>,
        code: ErrorCode
    ) {
        listeners.forEach {
            it.onQuited(roomInfo, members, code)
        }
    }

    private fun dispatchRendererChange(
        roomInfo: IRoomInfo,
        member: IMember,
        renderer: ViewRenderer
    ) {
        listeners.forEach {
            it.onRendererChange(roomInfo, member, renderer)
        }
    }

    private fun dispatchRolesChange(
        roomInfo: IRoomInfo,
        roomOwner: String,
        adminList: Set<String>
    ) {
        listeners.forEach {
            it.onRolesChange(roomInfo, roomOwner, adminList)
        }
    }

    private fun dispatchRoomMute(
        roomInfo: IRoomInfo,
        operatorId: String,
        muteStreams: List<MuteStream>
    ) {
        listeners.forEach {
            it.onRoomMute(roomInfo, operatorId, muteStreams)
        }
    }

    private fun dispatchRoomState(
        roomInfo: IRoomInfo,
        state: RoomState
    ) {
        listeners.forEach {
            it.onRoomState(roomInfo, state)
        }
    }

    private fun dispatchSubscribed(
        roomInfo: IRoomInfo,
        members: List<IMember>,
        memberStreamTypeMap: Map<String, Set<StreamType>>
    ) {
        listeners.forEach {
            it.onSubscribed(roomInfo, members, memberStreamTypeMap)
        }
    }

    /**
     * Delivers the token-expired notice with only the room id. Nothing else is carried.
     */
    private fun dispatchTokenExpired(
        roomId: String
    ) {
        listeners.forEach {
            it.onTokenExpired(roomId)
        }
    }

    /**
     * Last helper. It follows the same loop pattern and runs only through the block that
     * onTokenWillExpire gave to UIHandler.run.
     */
    private fun dispatchTokenWillExpire(
        roomId: String
    ) {
        listeners.forEach {
            it.onTokenWillExpire(roomId)
        }
    }
}
