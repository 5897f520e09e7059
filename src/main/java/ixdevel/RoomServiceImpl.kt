/*
 * Runs one call room on top of a signaling socket and an RTC layer: it joins and leaves rooms,
 * turns the local camera, microphone and screen on and off, subscribes to other users' streams and
 * turns server pushes into listener events. A join passes through routeJoin, which picks one of
 * three connect paths. Each path ends in joinRoom, whose response reaches enterRoom: that builds
 * the self member, starts and publishes local streams, and reports the join. roomInfo, selfMember,
 * selfUserId and callOptions hold the state of the current room, next to the shared RoomSession
 * and RoomStateManager singletons, and most handlers do nothing while roomInfo is null. Server
 * pushes come through handleNotify, which sorts them by event name. Teardown runs destroyRoom,
 * then releaseRoom, then finishRelease, and can keep the signaling connection open for the next
 * join.
 */
package ixdevel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import androidx.core.content.ContextCompat
import com.quick.base.api.AudioType
import com.quick.base.api.BaseService
import com.quick.base.api.NetQualityType
import com.quick.base.bus.CommonEvent
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.AudioHelper
import com.quick.base.utils.GsonUtil
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.NetworkUtil
import com.quick.base.utils.TaskTimeManager
import com.quick.base.utils.TimeoutHelper
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.CallAction
import com.quick.voice.api.CallOptions
import com.quick.voice.api.CallPermission
import com.quick.voice.api.CallState
import com.quick.voice.api.CallType
import com.quick.voice.api.CallUpdate
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.EventNotify
import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.MuteStream
import com.quick.voice.api.MuteType
import com.quick.voice.api.MuteUser
import com.quick.voice.api.RoomExt
import com.quick.voice.api.RoomConfig
import com.quick.voice.api.RoomListener
import com.quick.voice.api.RoomService
import com.quick.voice.api.RoomState
import com.quick.voice.api.ScreenForegroundService
import com.quick.voice.api.SimulcastLayer
import com.quick.voice.api.StreamType
import com.quick.voice.api.TranslateOptions
import com.quick.voice.api.UserSimulcast
import com.quick.voice.api.UserStream
import com.quick.voice.model.Member
import com.quick.voice.model.RoomInfo
import com.quick.voice.model.RtcState
import com.quick.voice.model.equals
import com.quick.voice.model.isTrue
import com.quick.voice.model.roundTo
import com.quick.voice.model.toCDNAddress
import com.quick.voice.model.toStreamType
import com.quick.voice.model.toTrackType
import com.quick.voice.proto.RoomProto
import com.quick.voice.utils.TaskQueueHelper
import com.quick.voice.webrtc.common.ViewRenderer
import ixnorel.MicRecorder
import ixnorel.SystemAudioSource
import nortenia.RoomListenerDispatcher
import nortenia.RoomStateNotifier
import voice_api.PeerEventListener
import voice_monitor.CallMonitor
import voice_p2p.ConnectionStats
import voice_p2p.StreamSwitcher
import voice_p2p.TrafficMonitor
import voice_log.EventReporter
import voice_log.LogCode
import voice_d.RtcHelper
import voice_rtc.SubscriptionManager
import bralavik.RoomExtImpl
import bralavik.SignalingClient
import ixlalin.PeerRegistry
import ixlalin.RoomSession
import ixlalin.RoomStateManager
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max
import kotlin.math.min

/**
 * Serves as the room callback and the source of room state changes: createService registers it
 * with RoomSession. Every per-room field below is cleared by finishRelease, so a later join starts
 * from empty state.
 */
internal class RoomServiceImpl : RoomService, BaseService, PeerEventListener, RoomStateNotifier {
    /**
     * Set in one place, enterRoom, and set back to null by finishRelease. isInRoom, the notify
     * handlers and setStreamEnabled check this field to tell whether a room has been entered.
     */
    private var roomInfo: RoomInfo? = null
    /**
     * Holds the options of the last join. The camera, microphone, speaker, camera-facing and
     * translate setters write the user's choices back into it. canPublishAudio and canPublishVideo
     * read it, and a null value counts as allowing both.
     */
    private var callOptions: CallOptions? = null
    /**
     * Created by createSelfMember when a room is entered and cleared by finishRelease. The self
     * user is kept here rather than looked up in roomInfo, because live-room audience members are
     * never added to the member list.
     */
    private var selfMember: Member? = null
    /**
     * Changed by setSpeakerphoneEnabled and switchAudioDevice, and read by isSpeakerphoneOn. It is
     * a separate flag from speakerphoneEnabled.
     */
    private var speakerphoneOn = false
    /**
     * Written only through setSpeakerphoneState. isSpeakerphoneEnabled and getSpeakerphoneState
     * both return it.
     */
    private var speakerphoneEnabled = false
    private val logTag = "RoomService"
    /**
     * Set by join and reset to an empty string in finishRelease. subscribe, unsubscribe,
     * updateSimulcast and the notify handlers use it to leave the local user out.
     */
    private var selfUserId = ""
    private val roomExt = RoomExtImpl()
    /**
     * Because this is a set, adding the same listener twice registers it once. The copy-on-write
     * form lets listeners be added or removed while an event is being dispatched to them.
     */
    private val roomListeners = CopyOnWriteArraySet<RoomListener>()

    /**
     * The dispatcher is built around this same set, so addListener and removeListener change whom
     * it calls.
     */
    private val eventDispatcher = RoomListenerDispatcher(roomListeners)

    /**
     * Started on every connectSocket. It is stopped by destroyRoom's quit block and on the path of
     * finishRelease that does not keep the connection.
     */
    private val subscriptionManager = SubscriptionManager(this)

    /**
     * join and openPreview both refuse to go on unless both of these are granted.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    override fun addListener(listener: RoomListener) {
        roomListeners.add(listener)
    }

    /**
     * The three volume getters only pass the call on: the microphone and screen levels come from
     * the recorders, and per-user levels come from RtcHelper.
     */
    override fun getMicVolume(): Double = MicRecorder.actualVolume

    override fun getScreenVolume(): Double = SystemAudioSource.actualVolume

    override fun getUserVolume(userId: String): Double = RtcHelper.getUserVolume(userId)

    override fun getVersion(): String {
        return "1.6.0"
    }

    override fun isFrontCamera(): Boolean = RtcHelper.isFrontCamera()

    /**
     * 加入房间
     */
    override fun join(
        roomId: String,
        token: String,
        userId: String,
        callOptions: CallOptions,
        onSuccess: (IRoomInfo) -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "join --> roomId:$roomId  userId:$userId  \ncallOptions:${GsonUtil.toJson(callOptions)}")
        // A second join is refused while a room is set and RoomSession is not Closed. notifyError
        // sends the failure to onFail, or to the listeners when onFail is null.
        if (isInRoom()) {
            val err = ErrorCode.CallAlreadyExist
            notifyError(onFail, err.code, err.enDesc)
            return
        }
        // The permission check runs before any state is touched, so a refused join leaves the
        // service exactly as it was.
        if (!hasPermissions(*requiredPermissions)) {
            notifyError(onFail, ErrorCode.NoPermission.code, "Please allow camera and recording permissions")
            return
        }
        // The user id, options and room id are stored before routeJoin, because the connect paths,
        // createSelfMember and canPublishAudio/Video read them later from fields and RoomSession.
        selfUserId = userId
        this.callOptions = callOptions
        RoomSession.setRoomId(roomId)
        EngineHelper.getInstance().userId = userId
        // roomInfo is still unset here, so setRoomState updates only RoomSession. No onRoomState
        // event goes out for Connecting.
        setRoomState(RoomState.Connecting)
        RtcHelper.resetSfuPeer()

        // The success block builds a RoomInfo from the response without the self user and falls
        // back to the network time for joinTime. It then hands the self permission to enterRoom,
        // where the self Member is created. toMember changes roomInfo only when one is already
        // set.
        routeJoin(selfUserId, roomId, token, callOptions, onSuccess = { data, uniqueLabel ->
            LogUtil.d("joined room")
            val members = data.roomUsersList.map { toMember(it) }.toSet()
            val publishedUsers = data.roomUsersList.filter { it.isPublished }
            val info = createRoomInfo(roomId, members)
            info.callType = CallType.valueOf(data.callType.name)

            val selfUser = data.roomUsersList.firstOrNull { it.id == selfUserId }
            val permissions = selfUser?.permissions ?: 0
            // 服务端未返回权限时使用默认权限 3
            val callPermission = if (permissions == 0) 3 else permissions
            val joinTime = selfUser?.joinTime ?: NetTimeUtil.currentTimeMillis()
            val roomAction = data.roomAction
            data.totalSize
            val roles = data.meetSpecialRoles
            val creator = roles.creator
            val adminList = roles.adminList
            info.roomOwner = creator
            info.setAdmin(adminList)

            enterRoom(info, joinTime, callPermission) { room ->
                changeRoomAction(roomId, creator, roomAction, 0, true)
                // These pulls run inside enterRoom's callback, after roomInfo and selfMember
                // exist. Before that, changeRoomAction is called with notifyAll set, so listeners
                // get the state of every mute type once at join time.
                if (publishedUsers.isNotEmpty()) {
                    pullUsers(publishedUsers)
                }
                // the room's members, self included, count as joined for the listeners
                eventDispatcher.onJoined(room, room.allMembers)
                // uniqueLabel is the second value of the join response callback. It is passed on
                // unchanged in the SelfJoined event.
                eventDispatcher.onEvents(EventNotify.SelfJoined(roomId, uniqueLabel))
                onSuccess(room)
            }
        }, onFail = { code, desc ->
            LogUtil.e("join --> failed.  code:$code, desc:$desc")
            notifyError(onFail, code, desc)
            destroyRoom(roomId, ErrorCode.getErrorCode(code))
        })
    }

    /**
     * 打开预览画面
     */
    override fun openPreview(onSucceed: (ViewRenderer) -> Unit) {
        LogUtil.d(logTag, "openPreview")
        if (!hasPermissions(*requiredPermissions)) {
            val err = ErrorCode.NoPermission
            eventDispatcher.onError(err.code, "Please allow camera and recording permissions")
            return
        }
        val streamType = StreamType.Camera
        // The camera is started with its first flag set to true. onSucceed runs only when the SFU
        // peer exists and yields a camera renderer, and the renderer is attached to selfMember
        // when one exists.
        RtcHelper.startStreams(true, setOf(streamType)) {
            RtcHelper.getSfuPeer()?.localStream?.getViewRenderer(streamType)?.let { renderer ->
                selfMember?.addViewRenderer(renderer)
                onSucceed(renderer)
            }
        }
    }

    /**
     * 打开屏幕共享
     */
    override fun openScreenSharing(mediaProjectionIntent: Intent, onSucceed: (ViewRenderer) -> Unit) {
        LogUtil.d(logTag, "openScreenSharing")
        val context = EngineHelper.getInstance().context
        val screenServiceParam = callOptions?.screenServiceParam
        if (screenServiceParam != null) {
            // When the options carry screen-service parameters, the foreground service is started
            // first, and the projection is requested only once the service reports back. Without
            // them the projection is requested right away.
            ScreenForegroundService.startService(screenServiceParam) {
                startMediaProjection(context, mediaProjectionIntent, onSucceed)
            }
            return
        }
        startMediaProjection(context, mediaProjectionIntent, onSucceed)
    }

    override fun publish(
        streamTypes: Set<StreamType>,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "publish --> streamTypes:$streamTypes")
        // When getSfuPeer returns null, neither onSuccess nor onFail is called.
        RtcHelper.getSfuPeer(true)?.publish(streamTypes, onSuccess) { code, desc ->
            onFail?.invoke(code, desc)
        }
    }

    /**
     * 退出房间
     *
     * @param roomId 房间 Id，为空表示关闭当前房间
     * @param retainConnect 是否保留连接
     */
    override fun quit(roomId: String?, retainConnect: Boolean, onComplete: (() -> Unit)?) {
        LogUtil.d(logTag, "quit --> roomId:$roomId  retainConnect:$retainConnect")
        // The flag is stored before destroyRoom runs, because releaseRoom reads it through
        // RoomSession.isRetainConnect to decide whether to keep the connection.
        RoomSession.setRetainConnect(retainConnect)
        // A null or empty roomId becomes the current RoomSession room id. For example, quit(null,
        // false) closes whatever room is current.
        destroyRoom(roomId.orEmpty().ifEmpty { RoomSession.getRoomId() }, ErrorCode.Ok, onComplete)
    }

    override fun removeListener(listener: RoomListener) {
        roomListeners.remove(listener)
    }

    override fun setCameraEnabled(enabled: Boolean, onComplete: () -> Unit) {
        LogUtil.d(logTag, "setCameraEnabled --> enabled:$enabled")
        // Stored in callOptions so that canPublishVideo honours the choice when a later join or
        // permission change creates the self member.
        callOptions?.isVideoEnable = enabled
        setStreamEnabled(StreamType.Camera, enabled, onComplete)
    }

    override fun setMicEnabled(enabled: Boolean, onComplete: () -> Unit) {
        LogUtil.d(logTag, "setMicEnabled --> enabled:$enabled")
        callOptions?.isAudioEnable = enabled
        setStreamEnabled(StreamType.Microphone, enabled, onComplete)
    }

    override fun setMute(
        muteUsers: List<MuteUser>,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "setMute --> muteUsers:$muteUsers")
        val info = roomInfo ?: return
        SignalingClient.setMute(info.id, muteUsers, onFail) {
            onSuccess?.invoke()
        }
    }

    override fun setSpeakerphoneEnabled(enabled: Boolean, onComplete: () -> Unit) {
        // The state changes and the updateSpeaker call happen inside the block handed to
        // UIHandler.atOnceRun under the key "SpeakerEnabled" with 600 ms, not at call time.
        // onComplete runs at the end of that block.
        UIHandler.atOnceRun("SpeakerEnabled", {
            LogUtil.d(logTag, "setSpeakerphoneEnabled --> enabled:$enabled")
            speakerphoneOn = enabled
            callOptions?.isSpeakerphone = enabled
            subscriptionManager.updateSpeaker()
            onComplete()
        }, 600L, true)
    }

    override fun setUserVolume(userIds: List<String>, volume: Double, onComplete: () -> Unit) {
        // Clamps the volume to the range 0.0 to 1.0 before it is applied: 1.5 becomes 1.0 and -0.2
        // becomes 0.0.
        val currentVolume = min(1.0, max(0.0, volume))
        RtcHelper.setUserVolume(userIds, currentVolume, onComplete)
        LogUtil.d(logTag, "setUserVolume --> volume:$volume  userIds:$userIds")
    }

    /**
     * 订阅媒体流
     */
    override fun subscribe(
        users: List<UserStream>,
        onSuccess: (IRoomInfo, List<IMember>) -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "subscribe --> users:$users")
        val info = roomInfo ?: return
        // Keeps only users who are in the room and are not the self user. If none are left, the
        // method returns without calling onSuccess or onFail.
        val usrs = users.filter { info.contains(it.userId) && it.userId != selfUserId }
        if (usrs.isEmpty()) return
        for (stream in usrs) {
            RoomSession.setUserStreams(stream.userId, stream.streamTypes)
        }
        // The wanted stream types are written to RoomSession before the request is sent. The
        // success callback reports only the members still found in roomInfo when it runs.
        RtcHelper.getSfuPeer()?.subscribe(usrs, {
            onSuccess(info, usrs.mapNotNull { info.getMember(it.userId) })
        }, onFail)
    }

    override fun switchAudioDevice(
        audioType: AudioType,
        onComplete: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?,
    ) {
        UIHandler.atOnceRun("changeAudioDevice", {
            LogUtil.d(logTag, "switchAudioDevice --> audioType:$audioType")
            // Earpiece clears the speaker flag and Speakerphone sets it. Any other audio type
            // leaves the flag as it was before the switch is handed to subscriptionManager.
            if (audioType == AudioType.Earpiece) {
                speakerphoneOn = false
            }
            if (audioType == AudioType.Speakerphone) {
                speakerphoneOn = true
            }
            subscriptionManager.switchAudioDevice(audioType, onComplete, onFail)
        }, 600L, true)
    }

    override fun switchCamera(isSwitchFrontOrRear: Boolean, onComplete: ((ViewRenderer, Boolean) -> Unit)?) {
        RtcHelper.switchCamera(isSwitchFrontOrRear) { renderer, isFront ->
            LogUtil.d(logTag, "switchCamera --> isSwitchFrontOrRear:$isSwitchFrontOrRear  isFrontCamera:$isFront")
            // Records the facing that RtcHelper reports after the switch, not the requested
            // direction.
            callOptions?.isFrontCamera = isFront
            onComplete?.invoke(renderer, isFront)
        }
    }

    /**
     * 取消 publish 媒体流
     */
    override fun unpublish(
        streamTypes: Set<StreamType>,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "unpublish --> streamTypes:$streamTypes")
        // Stops the given local streams through RtcHelper, with the second flag set to true.
        // closePreview passes false in the same position.
        RtcHelper.stopStreams(streamTypes, true, onSuccess)
    }

    /**
     * 停止订阅
     */
    override fun unsubscribe(
        users: List<UserStream>,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "unsubscribe --> users:$users")
        val info = roomInfo ?: return
        // The same membership and self filter as subscribe. An empty result returns without any
        // callback.
        val usrs = users.filter { info.contains(it.userId) && it.userId != selfUserId }
        if (usrs.isEmpty()) return
        for (stream in usrs) {
            RoomSession.removeUserStreams(stream.userId, stream.streamTypes)
        }
        RtcHelper.getSfuPeer()?.unsubscribe(usrs, onSuccess, onFail)
        // After the SFU unsubscribe request, the same user-stream list is applied to PeerRegistry
        // so that the peer side drops those streams as well.
        PeerRegistry.instance.applyUserStreams(usrs)
    }

    override fun updateSimulcast(
        userSimulcasts: List<UserSimulcast>,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?,
    ) {
        // Users listed with no layers are skipped, and so is the self user. For example, [self:
        // Camera MID, A: none, B: Camera LOW] leaves only B.
        val usrs = userSimulcasts.filter { it.userId != selfUserId && it.layers.isNotEmpty() }
        if (usrs.isEmpty()) return
        val users = ArrayList<RoomProto.User>()
        for (simulcast in usrs) {
            val userId = simulcast.userId
            val tracks = ArrayList<RoomProto.Track>()
            for (stream in simulcast.layers) {
                // Audio layers are skipped, and so are video types with no known track. A user
                // whose layers are all skipped is left out of the request.
                if (stream.streamType.isAudio()) continue
                val track = RoomStateManager.getTrack(userId, stream.streamType) ?: continue
                // LOW becomes "q", MID becomes "h", and any other layer becomes "f". For example,
                // user B with a Microphone LOW layer and a Camera MID layer yields one Track
                // carrying the camera's mid, with the simulcast value "h".
                val layer = when (stream.layer) {
                    SimulcastLayer.LOW -> "q"
                    SimulcastLayer.MID -> "h"
                    else -> "f"
                }
                tracks.add(
                    RoomProto.Track.newBuilder().setUserId(track.userId).setMid(track.mid).setType(track.type)
                        .setSimulcast(layer).build()
                )
            }
            val user = if (tracks.isEmpty()) {
                null
            } else {
                RoomProto.User.newBuilder().setId(userId).addAllTracks(tracks).build()
            }
            if (user != null) {
                users.add(user)
            }
        }
        // When no user kept a track, no request is sent and neither callback runs.
        if (users.isEmpty()) return
        // The failure lambda comes before onSuccess here, the reverse of updateToken and setMute.
        SignalingClient.updateSimulcast(users, { code, desc -> onFail?.invoke(code, desc) }, onSuccess)
    }

    override fun updateToken(
        roomId: String,
        sdkToken: String,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?,
    ) {
        LogUtil.d(logTag, "updateToken --> roomId:$roomId")
        SignalingClient.updateToken(roomId, sdkToken, onFail) {
            onSuccess?.invoke()
        }
    }

    override fun updateTranslateOptions(
        options: TranslateOptions,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
        // The options are stored even when the call is not joined, so a later join's callOptions
        // already carries them, while the immediate request fails with CallNotExist.
        callOptions?.translateOptions = options
        if (!RoomSession.isJoined()) {
            val err = ErrorCode.CallNotExist
            onFail?.invoke(err.code, err.desc)
            return
        }
        SignalingClient.updateTranslateOptions(
            options.isTextTranslateEnable,
            options.voiceInputLanguage,
            options.translateOutputLanguage,
            onFail,
            onSuccess
        )
    }

    fun isSpeakerphoneOn(): Boolean {
        return speakerphoneOn
    }

    /**
     * scheduleHeartbeat reads this again on every tick: 10 000 ms while joined and 30 000 ms
     * otherwise, so the rate changes without the task being rescheduled.
     */
    private fun heartbeatInterval(): Long {
        if (RoomSession.isJoined()) {
            return 10000L
        }
        return 30000L
    }

    /**
     * 当前 P2P 推拉流用户列表，随房间同步上报
     */
    private fun buildP2PSyncList(): RoomProto.P2PUserSyncList {
        // Lists the current P2P streams for syncRoomInfo, one item per user id with that user's
        // stream types turned into track types.
        val builder = RoomProto.P2PUserSyncList.newBuilder()
        // Entries from getSubscribedStreams go into the push list, and entries from
        // getPublishedStreams go into the pull list.
        for ((userId, types) in PeerRegistry.instance.getSubscribedStreams()) {
            val item = RoomProto.P2PUserSyncItem.newBuilder().setUserId(userId)
            builder.addPush(item.addAllTypes(types.map { it.toTrackType() }))
        }
        for ((userId, types) in PeerRegistry.instance.getPublishedStreams()) {
            val item = RoomProto.P2PUserSyncItem.newBuilder().setUserId(userId)
            builder.addPull(item.addAllTypes(types.map { it.toTrackType() }))
        }
        return builder.build()
    }

    private fun stopTrafficMonitor() {
        TrafficMonitor.stop()
    }

    /**
     * Starts traffic counting and registers this object and the dispatcher with RoomSession. It
     * then subscribes to network and app-state events, which start a pre-connection when
     * retain-connect is set and no connection has started.
     */
    override fun createService() {
        LogUtil.d(logTag, "createService")
        TrafficMonitor.start()
        RoomSession.setRoomCallback(this)
        RoomSession.setRoomListener(eventDispatcher)
        // When the network comes back, buffered reports are flushed after 500 ms. The
        // pre-connection starts right away if it is needed.
        EngineHelper.on(CommonEvent.NetworkState::class.java) { data ->
            if (data.isAvailable) {
                UIHandler.run({ EventReporter.flush() }, 500L)
                if (RoomSession.isRetainConnect() && !RoomSession.isConnectStarted()) {
                    // 预连接房间
                    connectInAdvance()
                }
            }
        }
        // Returning to the foreground reconnects only when the network is reported available, so a
        // foreground switch while offline does nothing.
        EngineHelper.on(CommonEvent.AppState::class.java) { data ->
            if (data.isForeground && NetworkUtil.isNetAvailable()) {
                if (RoomSession.isRetainConnect() && !RoomSession.isConnectStarted()) {
                    // 预连接房间
                    connectInAdvance()
                }
            }
        }
    }

    override fun destroyService() {
        LogUtil.d(logTag, "destroyService")
        // Passing false clears retain-connect, so releaseRoom ends the signaling connection
        // instead of keeping it. The event subscriptions are removed afterwards.
        quit(RoomSession.getRoomId(), false)
        EngineHelper.off(CommonEvent.AppState::class.java)
        EngineHelper.off(CommonEvent.NetworkState::class.java)
    }

    override fun closePreview(onComplete: (() -> Unit)?) {
        LogUtil.d(logTag, "closePreview")
        // Stops only the camera, with the second flag set to false. unpublish passes true in that
        // position.
        RtcHelper.stopStreams(setOf(StreamType.Camera), false, onComplete)
    }

    override fun closeScreenSharing() {
        LogUtil.d(logTag, "closeScreenSharing")
        // The screen stream is disabled before the foreground service that kept the capture
        // running is stopped.
        setScreenEnabled(false) {}
        ScreenForegroundService.stopService()
    }

    override fun setScreenVolume(volume: Double) {
        LogUtil.d(logTag, "setScreenVolume --> volume:$volume")
        SystemAudioSource.setVolume(volume)
    }

    override fun setMicVolume(volume: Double) {
        LogUtil.d(logTag, "setMicVolume --> volume:$volume")
        MicRecorder.setVolume(volume)
    }

    /**
     * Synchronized so that a network event and an app-state event arriving together cannot both
     * pass the isConnectStarted check.
     */
    @Synchronized
    override fun connectInAdvance() {
        LogUtil.i(logTag, "connectInAdvance", 3)
        if (RoomSession.isConnectStarted()) {
            LogUtil.i(logTag, "connectInAdvance isStarted")
            return
        }
        // Sets retain-connect before connecting, so a later quit or failure keeps the connection
        // by default.
        RoomSession.setRetainConnect(true)
        RtcHelper.callOn {
            var isFirstConnect = true
            // Connects with an empty user, room and token and with preConnect set. A failure goes
            // to the listeners, because nobody is waiting on a callback.
            connectSocket("", "", "", true, onConnected = {
                isFirstConnect = false
            }, onFail = { code, desc ->
                eventDispatcher.onError(code, desc)
            })
        }
    }

    /**
     * Returns a new mutable set on each call, so enterRoom's use of it cannot change what the next
     * call returns.
     */
    private fun defaultStreamTypes(): MutableSet<StreamType> {
        return mutableSetOf(StreamType.Microphone, StreamType.Camera)
    }

    /**
     * 输出本次通话的流量统计
     */
    private fun logTrafficUsage() {
        // Logs nothing when no room has been entered. Each figure is divided by 1024.0f and
        // rounded to two decimals; for example, 3072 gives 3.0.
        if (roomInfo == null) return
        val usage = TrafficMonitor.getUsage()
        val builder = StringBuilder()
        val total = usage.sfuPush + usage.sfuPull + usage.p2PPush + usage.p2PPull
        val up = usage.sfuPush + usage.p2PPush
        val down = usage.sfuPull + usage.p2PPull
        builder.append("\nTotalBytes\uff1a${(total / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("UpBytes\uff1a${(up / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("DownBytes\uff1a${(down / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("SFU upload\uff1a${(usage.sfuPush / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("P2P upload\uff1a${(usage.p2PPush / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("SFU download\uff1a${(usage.sfuPull / 1024.0f).roundTo(2)}MB").append("\n")
        builder.append("P2P download\uff1a${(usage.p2PPull / 1024.0f).roundTo(2)}MB").append("\n")
        LogUtil.d(logTag, builder.toString())
    }

    /**
     * Returns the flag set through setSpeakerphoneState, not the speakerphoneOn value that the
     * audio-device methods change.
     */
    override fun isSpeakerphoneEnabled(): Boolean {
        return speakerphoneEnabled
    }

    override fun isMicEnabled(): Boolean {
        return isStreamEnabled(StreamType.Microphone)
    }

    override fun isScreenEnabled(): Boolean {
        return isStreamEnabled(StreamType.Screen)
    }

    override fun isCameraEnabled(): Boolean {
        return isStreamEnabled(StreamType.Camera)
    }

    override fun getRoomInfo(): RoomInfo? {
        return roomInfo
    }

    override fun getRoomExt(): RoomExt {
        return roomExt
    }

    /**
     * Reads the self member's enabled flag. With no self member, Microphone counts as enabled and
     * every other type counts as disabled.
     */
    private fun isStreamEnabled(type: StreamType): Boolean {
        val member = selfMember
        if (member != null) {
            return member.isEnable(type)
        }
        // Because of this fallback, isMicEnabled returns true before any room is entered, while
        // the camera and screen return false.
        return type == StreamType.Microphone
    }

    private fun currentUserId(): String {
        return selfUserId
    }

    /**
     * A room left in the Closed state counts as out, so a new join is allowed even before
     * finishRelease has cleared roomInfo.
     */
    private fun isInRoom(): Boolean {
        return roomInfo != null && RoomSession.getRoomState() != RoomState.Closed
    }

    override fun getCurrentRoomInfo(): RoomInfo? {
        return roomInfo
    }

    /**
     * 根据连接状态选择普通加入、重置 RTC 后加入或预连接加入
     */
    private fun routeJoin(
        userId: String,
        roomId: String,
        token: String,
        callOptions: CallOptions,
        preConnect: Boolean = false,
        onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        // With no connection started, the plain path runs: RTC on, then socket, then join.
        if (!RoomSession.isConnectStarted()) {
            joinOrdinaryRoom(userId, roomId, token, callOptions, preConnect, onSuccess, onFail)
            return
        }
        // A connection exists but RTC is not usable, so the RTC is torn down and rebuilt before
        // joining.
        if (!RoomStateManager.isRtcAvailable()) {
            resetRtcAndJoin(userId, roomId, token, callOptions, preConnect, onSuccess, onFail)
            return
        }
        // Both the socket and RTC are up, so the join reuses them.
        joinOrSync(userId, roomId, token, callOptions, onSuccess, onFail)
    }

    /**
     * The only join path that does not call RtcHelper.callOn before connecting, since RTC is
     * already available when routeJoin picks it.
     */
    private fun joinOrSync(
        userId: String,
        roomId: String,
        token: String,
        callOptions: CallOptions,
        onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        LogUtil.i(logTag, "Pre-connect to the room")
        // Always passes preConnect = true, because the socket is already connected. The socket
        // takes the user, room and token for its reconnects, and each reconnect joins again (a
        // sync while the room stands), as the other join paths do.
        connectSocket(userId, roomId, token, true, onConnected = {
            joinRoom(roomId, token, callOptions, true, onSuccess, onFail)
        }, onFail = onFail)
    }

    override fun getSpeakerphoneState(): Boolean {
        return speakerphoneEnabled
    }

    private fun resetRtcAndJoin(
        userId: String,
        roomId: String,
        token: String,
        callOptions: CallOptions,
        preConnect: Boolean,
        onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        LogUtil.i(logTag, "Reset the RTC to join the room")
        // Each step starts inside the previous step's callback: RTC off, signaling closed, RTC on,
        // socket connected, then room joined. This keeps the new socket from overlapping the old
        // one.
        RtcHelper.callOff(false) {
            SignalingClient.close()
            RtcHelper.callOn {
                connectSocket(userId, roomId, token, preConnect, onConnected = {
                    joinRoom(roomId, token, callOptions, preConnect, onSuccess, onFail)
                }, onFail = onFail)
            }
        }
    }

    /**
     * With no SFU peer, neither callback runs. Callers that pass only a logging success handler
     * depend on this being harmless.
     */
    private fun closeStreams(
        streams: List<UserStream>,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)? = null,
    ) {
        LogUtil.d(logTag, "closeStream --> users:$streams")
        RtcHelper.getSfuPeer()?.closeStreams(streams, onSuccess, onFail)
    }

    /**
     * The caller's onFail takes precedence, and the listeners are told only when there is no
     * onFail. This keeps a single error from being reported twice.
     */
    private fun notifyError(onFail: ((Int, String) -> Unit)?, code: Int, desc: String) {
        LogUtil.e(logTag, "notifyError --> code:$code  desc:$desc")
        if (onFail != null) {
            onFail(code, desc)
            return
        }
        eventDispatcher.onError(code, desc)
    }

    private fun joinOrdinaryRoom(
        userId: String,
        roomId: String,
        token: String,
        callOptions: CallOptions,
        preConnect: Boolean,
        onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        LogUtil.i(logTag, "Ordinary join the room")
        // Turns RTC on and then connects the socket. The join request waits for onConnected.
        RtcHelper.callOn {
            connectSocket(userId, roomId, token, preConnect, onConnected = {
                joinRoom(roomId, token, callOptions, preConnect, onSuccess, onFail)
            }, onFail = onFail)
        }
    }

    private fun connectSocket(
        userId: String,
        roomId: String,
        token: String,
        preConnect: Boolean = false,
        onConnected: () -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        LogUtil.d("connectSocket")
        // Of the five callbacks, the first signals connection and the last forwards errors to the
        // listeners. The second and fourth only report failure, while the third also destroys the
        // room with the mapped error code.
        SignalingClient.connect(
            userId,
            token,
            roomId,
            preConnect,
            { onConnected() },
            { code, desc -> onFail(code, desc) },
            { code, desc ->
                onFail(code, desc)
                // When this fires before a room exists, destroyRoom finds no current room and runs
                // only the completion callbacks.
                destroyRoom(roomId, ErrorCode.getErrorCode(code))
            },
            { code, desc -> onFail(code, desc) },
            { _, code, desc -> eventDispatcher.onError(code, desc) }
        )
        // The notify and error handlers are installed again on each connect, and the new ones
        // replace any set by an earlier connect.
        SignalingClient.setNotifyHandler { event, data ->
            handleNotify(event, data)
        }
        // Errors from the "subscribe" event are dropped here. Every other error goes to the
        // listeners.
        SignalingClient.setErrorHandler { event, code, desc ->
            if (event != "subscribe") {
                eventDispatcher.onError(code, desc)
                // Only these two codes tear down the room. Any other error is reported and leaves
                // the room running.
                if (code == ErrorCode.ConnectionFailed.code || code == ErrorCode.PublishFailed.code) {
                    destroyRoom(roomId, ErrorCode.getErrorCode(code))
                }
            }
        }
        // Starts on each connect. destroyRoom's quit block and finishRelease stop it.
        subscriptionManager.start()
    }

    /**
     * The self member becomes Calling before onJoined runs, so listeners in the join callback see
     * the Calling state.
     */
    private fun onRoomJoined(info: RoomInfo, member: Member, onJoined: (RoomInfo) -> Unit) {
        member.callState = CallState.Calling
        onJoined(info)
        LogUtil.d(logTag, "joined room")
        // The state moves to Connected only if RTC is already connected at this point. Otherwise
        // the room stays in Connecting.
        if (RoomStateManager.getRtcState() == RtcState.Connected) {
            setRoomState(RoomState.Connected)
        }
    }

    /**
     * keepHeartbeat leaves the heartbeat tasks scheduled so that a retained connection keeps
     * beating. The resubscribe and closeStream tasks are removed in every case.
     */
    private fun clearTasks(keepHeartbeat: Boolean = false) {
        UIHandler.removeTask("resubscribe")
        UIHandler.removeTask("closeStream")
        if (!keepHeartbeat) {
            UIHandler.removeTask("heartbeat")
            UIHandler.removeTask("heartbeat-timeout")
        }
    }

    /**
     * Each of camera and microphone is enabled only if the permission includes Publish and
     * callOptions allows that medium. For example, a publisher whose options have
     * isVideoEnable=false starts with the camera disabled.
     */
    private fun createSelfMember(joinTime: Long, permission: Int): Member {
        val audioEnabled = canPublishAudio(permission)
        val videoEnabled = canPublishVideo(permission)
        val member = Member(currentUserId())
        member.isSelf = true
        member.joinTime = joinTime
        member.callPermission = permission
        member.setEnable(StreamType.Camera, videoEnabled)
        member.setEnable(StreamType.Microphone, audioEnabled)
        // The local camera and microphone are marked as having their first frame already, since
        // nothing arrives from the network for the self user.
        member.setFirstFrame(StreamType.Camera, true)
        member.setFirstFrame(StreamType.Microphone, true)
        RoomSession.setSelfMember(member)
        selfMember = member
        return member
    }

    private fun startMediaProjection(context: Context, intent: Intent, onSucceed: (ViewRenderer) -> Unit) {
        val manager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val mediaProjection: MediaProjection? = manager.getMediaProjection(-1, intent)
        // A null projection means capture was not granted. The foreground service started in
        // openScreenSharing is stopped, and the listeners get NoPermission.
        if (mediaProjection == null) {
            ScreenForegroundService.stopService()
            val err = ErrorCode.NoPermission
            eventDispatcher.onError(err.code, "Please allow screen capture permissions")
            return
        }
        val streamType = StreamType.Screen
        // When the screen stream is not yet published, it is published. When it is, the existing
        // stream is re-enabled. The self member then gets the renderer, and both the screen and
        // system audio are marked as having a first frame.
        RtcHelper.startScreenCapture(mediaProjection) { viewRenderer ->
            LogUtil.d(logTag, "openScreenSharing --> success")
            val published = RtcHelper.isPublished(streamType)
            if (!published) {
                publish(setOf(streamType), {})
            } else {
                setScreenEnabled(true) {}
            }
            selfMember?.addViewRenderer(viewRenderer)
            selfMember?.setEnable(streamType, true)
            selfMember?.setFirstFrame(StreamType.Screen, true)
            selfMember?.setFirstFrame(StreamType.SystemVoice, true)
            onSucceed(viewRenderer)
        }
    }

    /**
     * 远端屏幕共享开关变化时更新 P2P 订阅
     */
    private fun updateP2PScreen(member: Member, callAction: Int, oldCallAction: Int = member.callAction) {
        val id = member.id
        val streamType = StreamType.Screen
        val action = CallAction.ScreenEnable
        // Does nothing unless the ScreenEnable bit differs between the old and new action values.
        if (action.equals(oldCallAction, callAction)) return
        // When the screen turns on and the SFU peer is not yet subscribed to it, only that user's
        // known screen track is pulled. With no stored track, nothing is pulled.
        if (action.isTrue(callAction)) {
            val channel = RtcHelper.getSfuPeer()
            if (channel != null && !channel.isSubscribed(id, streamType)) {
                LogUtil.i(logTag, "updateP2P --> ScreenShare is open, to subscribe userId:$id")
                val track = RoomStateManager.getTrack(id, streamType)
                if (track != null) {
                    channel.pullUsers(listOf(RoomProto.User.newBuilder().setId(id).addTracks(track).build()))
                }
            }
        } else {
            LogUtil.i(logTag, "updateP2P --> ScreenShare is close, userId:$id")
            // When the screen turns off, the screen stream is applied to PeerRegistry for this
            // user so that the P2P side drops it.
            PeerRegistry.instance.applyUserStreams(listOf(UserStream(id, mutableSetOf(streamType))))
        }
    }

    /**
     * Synchronized so that two teardown triggers, such as a server push and a user quit, cannot
     * both start releasing at once.
     */
    @Synchronized
    private fun destroyRoom(roomId: String, code: ErrorCode, onComplete: (() -> Unit)? = null) {
        LogUtil.i(logTag, "destroy --> roomId:$roomId", 6)
        // Counts as the current room only if the id matches and no teardown is already under way.
        // A second call during teardown takes the else branch and only completes.
        val isCurrentRoom = RoomSession.getRoomId() == roomId && !RoomSession.isDestroying()
        // Stopping the subscription manager and the screen service, and notifying onDestroyed,
        // happen only for the current room. For any other room id this block does nothing.
        val onQuit: () -> Unit = {
            LogUtil.d(logTag, "destroy --> finished, roomId:$roomId  isCurrentRoom:$isCurrentRoom  code:$code")
            // The room that ended stops its audio routing and screen service, then the listeners
            // hear of it.
            if (roomId.isNotBlank() && isCurrentRoom) {
                subscriptionManager.stop()
                ScreenForegroundService.stopService()
                eventDispatcher.onDestroyed(roomId, code)
            }
        }
        // releaseRoom calls onQuit once RTC is off and calls onComplete when the quit request
        // answers. For a room that is not current, both run at once.
        if (isCurrentRoom) {
            logTrafficUsage()
            releaseRoom(code, onQuit) { onComplete?.invoke() }
        } else {
            onQuit()
            onComplete?.invoke()
        }
    }

    /**
     * The Closed state and the destroying and not-joined flags are set before any release work, so
     * notify handlers and joinRoom callbacks that arrive during release see the room as gone.
     */
    private fun releaseRoom(code: ErrorCode, onQuit: () -> Unit, onSuccess: () -> Unit) {
        LogUtil.d(logTag, "releaseRoom --> Destroy room")
        val isPreConnect = RoomSession.isRetainConnect()
        val isRtcInvalid = RoomStateManager.isRtcInvalid()
        val isPubFailed = code == ErrorCode.PublishFailed
        val isAppVerifyFailed = code == ErrorCode.AppVerifyFailed
        RoomSession.setDestroying(true)
        RoomSession.setJoined(false)
        setRoomState(RoomState.Closed)
        // A retained connection is released gently only if RTC is still valid and the failure was
        // not a publish or app-verify failure. Any of those conditions sends release down the full
        // path instead.
        if (isPreConnect && !isRtcInvalid && !isPubFailed && !isAppVerifyFailed) {
            RtcHelper.stopLocalStreams()
            // 关闭流超时后直接释放全部
            UIHandler.run("closeStream", { finishRelease(true, true, onQuit, onSuccess) }, 1500L)
            val streams = ArrayList<UserStream>()
            val others = roomInfo?.getOtherMembers()?.map {
                UserStream(it.id, it.memberPublishedTypes.toMutableSet())
            }
            streams.addAll(others ?: emptyList())
            // The self user's screen stream is closed along with every stream published by other
            // members, but only when a local screen track exists.
            val screenTrack = RtcHelper.getSfuPeer()?.getLocalSource()?.getTrack(StreamType.Screen)
            if (screenTrack != null) {
                streams.add(UserStream(selfUserId, mutableSetOf(StreamType.Screen)))
            }
            // On success the connection is kept, through finishRelease(true, false). On failure
            // everything is released, and the socket is dropped.
            closeStreams(
                streams,
                { finishRelease(isPreConnect, false, onQuit, onSuccess) },
                { _, _ -> finishRelease(isPreConnect, true, onQuit, onSuccess) }
            )
            return
        }
        // On this path finishRelease gets destroyAll set to true, and that alone makes its
        // keepConnection false whatever this value is. For example, quit(retainConnect=true) after
        // a PublishFailed still drops the connection.
        val keepConnection = isPreConnect && !isAppVerifyFailed
        LogUtil.d(
            logTag,
            "releaseRoom --> isPreConnect:$keepConnection  isRtcInvalid:$isRtcInvalid  isPubFailed:$isPubFailed  isAppVerifyFailed:$isAppVerifyFailed"
        )
        finishRelease(keepConnection, true, onQuit, onSuccess)
    }

    /**
     * Applies new permission values to the self user and to other members, then reacts to who can
     * publish. Members not yet known are created, and a new one joins roomInfo only if it has the
     * Publish bit.
     */
    private fun updatePermissions(users: List<RoomProto.User>) {
        if (users.isEmpty()) return
        val info = roomInfo ?: return
        val live = info.isLive()
        val members = ArrayList<Member>(users.size)
        for (user in users) {
            val id = user.id
            val isSelf = id == selfUserId
            val permissions = user.permissions
            // The self user is taken from selfMember because in a live room an audience member is
            // not in roomInfo.
            var member = if (isSelf) selfMember else info.getMember(id)
            val oldPermissions = member?.callPermission ?: 0
            val canPublish = CallPermission.Publish.isTrue(permissions)
            LogUtil.i(
                logTag,
                "updatePermission --> userId:$id  oldPermissions:$oldPermissions  newPermissions:$permissions"
            )
            if (member == null) {
                // With the Publish bit, a user not yet in the room is created and added. Without
                // it, the Member is built but never added.
                member = toMember(user, canPublish)
            }
            member.callPermission = permissions
            members.add(member)
        }
        // Reacts only when the self user was among the changed users.
        val self = members.firstOrNull { it.id == selfUserId }
        if (self != null) {
            val callPermission = self.callPermission
            val publisher = self.isPublisher
            RoomSession.setPublisher(publisher)
            // In a live room, RoomStateManager is reset before the self user's streams are
            // handled.
            if (live) {
                RoomStateManager.reset(true)
            }
            // Losing publisher status stops all local streams.
            if (!publisher) {
                RtcHelper.stopLocalStreams()
            } else if (!live) {
                val source = RtcHelper.getSfuPeer()?.getLocalSource()
                if (source != null) {
                    val types = source.streamTypes
                    if (types != null) {
                        for (type in types) {
                            source.setTrackEnabled(type, true)
                        }
                        republishStreams(types.toMutableSet())
                    }
                }
            } else {
                // A live-room user promoted to publisher goes through enterRoom again, which
                // recreates the self member, adds it to the member list and starts and publishes
                // streams. The self user is then reported as joined.
                enterRoom(info, NetTimeUtil.currentTimeMillis(), callPermission) {
                    eventDispatcher.onJoined(info, listOf(self))
                }
            }
        }
        val others = members.filter { it.id != selfUserId }
        val publishers = others.filter { it.isPublisher }
        val nonPublishers = others.filter { !it.isPublisher }
        // Every stream type of each non-publishing other user is closed, and that user's RTC and
        // track state is removed. The audio mode is then refreshed from the self member's
        // publisher flag.
        if (nonPublishers.isNotEmpty()) {
            val streams = nonPublishers.map { UserStream(it.id, StreamType.entries.toMutableSet()) }
            closeStreams(streams, { LogUtil.d(logTag, "closeStream --> success") })
            for (member in nonPublishers) {
                val id = member.id
                RoomStateManager.removeUser(id)
                RtcHelper.removeUser(id)
            }
            AudioHelper.updateAudioMode(selfMember?.isPublisher == true)
        }
        // In a live room, publishers count as having joined, and non-publishers are taken out of
        // the member list and reported as quit with Ok.
        if (live) {
            if (publishers.isNotEmpty()) {
                eventDispatcher.onJoined(info, publishers)
            }
            if (nonPublishers.isNotEmpty()) {
                for (member in nonPublishers) {
                    info.removeMember(member.id)
                }
                eventDispatcher.onQuited(info, nonPublishers, ErrorCode.Ok)
            }
        }
    }

    override fun closeRoom(errorCode: ErrorCode) {
        destroyRoom(RoomSession.getRoomId(), errorCode)
    }

    /**
     * keepConnection holds only when isPreConnect is true and destroyAll is false. For example,
     * (true, false) keeps the socket, while (true, true) drops it.
     */
    private fun finishRelease(isPreConnect: Boolean, destroyAll: Boolean, onQuit: () -> Unit, onSuccess: () -> Unit) {
        val roomId = RoomSession.getRoomId()
        LogUtil.i(logTag, "releaseRoom --> roomId:$roomId  isPreConnect:$isPreConnect  destroyAll:$destroyAll", 3)
        val keepConnection = isPreConnect && !destroyAll
        // The room fields and every call-scoped helper are cleared before RTC is turned off, so
        // events arriving during callOff find no room.
        selfUserId = ""
        roomInfo?.release()
        roomInfo = null
        selfMember = null
        clearTasks(keepConnection)
        TaskQueueHelper.clear()
        TimeoutHelper.of("call").clearAll()
        TaskTimeManager.of("call").clearAll()
        StreamSwitcher.clear()
        CallMonitor.reset()
        ConnectionStats.reset()
        RoomSession.reset(keepConnection)
        // Keeping the connection turns RTC off with true and sends a quit flagged to keep the
        // socket. The subscription manager keeps running on this path.
        if (keepConnection) {
            RtcHelper.callOff(true) {
                stopTrafficMonitor()
                SignalingClient.quitRoom(roomId, true) { onSuccess() }
                onQuit()
            }
            return
        }
        // For a full release, the subscription manager is stopped before RTC goes off. In both
        // branches onQuit runs right after the quit request is sent, while onSuccess waits for its
        // reply.
        subscriptionManager.stop()
        RtcHelper.callOff(false) {
            stopTrafficMonitor()
            SignalingClient.quitRoom(roomId, callback = { onSuccess() })
            onQuit()
        }
    }

    /**
     * The one-argument form always adds the member to roomInfo, when a room exists.
     */
    private fun toMember(user: RoomProto.User): Member {
        return toMember(user, true)
    }

    /**
     * An existing member is reused. A new Member gets joinTime, Joined and isPublished from the
     * server user, and those three are not overwritten for existing ones.
     */
    private fun toMember(user: RoomProto.User, addToRoom: Boolean): Member {
        val id = user.id
        var member = roomInfo?.getMember(id)
        if (member == null) {
            member = Member(id)
            member.joinTime = user.joinTime
            member.callState = CallState.Joined
            member.isPublished = user.isPublished
        }
        // addMember is skipped when addToRoom is false. For the updatePermissions path, that
        // happens when the user lacks publish permission.
        if (addToRoom) {
            roomInfo?.addMember(member)
        }
        member.callPermission = user.permissions
        member.callAction = user.callAction
        val tracks = user.tracksList
        RoomStateManager.putUserTracks(id, tracks)
        // Published types are only ever added here. A track missing from the server user does not
        // remove a type the member already has.
        for (track in tracks) {
            member.addPublishedType(track.type.toStreamType())
        }
        return member
    }

    private fun setScreenEnabled(enabled: Boolean, onComplete: () -> Unit) {
        LogUtil.d(logTag, "setScreenEnabled --> enabled:$enabled")
        setStreamEnabled(StreamType.Screen, enabled, onComplete)
    }

    /**
     * 处理信令服务器推送的通知
     */
    private fun handleNotify(event: String, data: ByteArray) {
        // Each event name parses its own protobuf message from data. Names not listed here fall
        // through to the empty else branch and are ignored.
        when (event) {
            "onJoinRoomBatch" -> {
                // Joins that arrive before a room exists are dropped after parsing and logging.
                val notify = RoomProto.JoinBatchNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val info = roomInfo ?: return
                notify.roomId
                // toMember adds each new user to roomInfo before the listeners are told they
                // joined.
                val members = notify.usersList.map { toMember(it) }
                eventDispatcher.onJoined(info, members)
                val publishedUsers = notify.usersList.filter { it.isPublished }
                // Listeners learn that publishers published before their streams are pulled. The
                // stream-type map is built from each user's own track list.
                if (publishedUsers.isNotEmpty()) {
                    val publishedMembers = publishedUsers.mapNotNull { info.getMember(it.id) }
                    val streamTypes = publishedUsers.associate { user ->
                        user.id to user.tracksList.map { it.type.toStreamType() }.toSet()
                    }
                    eventDispatcher.onPublished(info, publishedMembers, streamTypes)
                    pullUsers(publishedUsers)
                }
            }

            "onUpdatePermissions" -> {
                // Dropped when no room has been entered. The single user is passed to
                // updatePermissions as a list of one.
                if (roomInfo == null) return
                val notify = RoomProto.UpdatePermissions.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                updatePermissions(listOf(notify.user))
            }

            "onMeetSpecialRolesChange" -> {
                // Needs both a room and a self member. Owner and admin lists are updated and
                // reported before permissions, so updatePermissions sees the new roles.
                val notify = RoomProto.MeetRolesChangeNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val info = roomInfo ?: return
                if (selfMember == null) return
                notify.roomId
                val roles = notify.meetSpecialRoles
                val creator = roles.creator
                val adminList = roles.adminList
                info.roomOwner = creator
                info.setAdmin(adminList)
                eventDispatcher.onRolesChange(info, creator, adminList.toSet())
                updatePermissions(notify.usersList)
            }

            "onTrackInactive" -> {
                // Rejoining is marked before the session check. The RTC session is rebuilt unless
                // the server confirms it still knows this exact session.
                val notify = RoomProto.CheckSessionRsq.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                RoomSession.setRejoining(true)
                val remoteSession = notify.session
                val localSession = RtcHelper.getSfuPeer()?.getSessionId()
                // A missing local peer gives a null session id, which never matches, so the
                // session falls through to reconnectSfuPeer.
                val sameSession = localSession == remoteSession
                if (!sameSession) {
                    LogUtil.e(logTag, "onTrackInactive --> sessionId is different, local:$localSession  remote:$remoteSession")
                }
                // When the session matches and the server says it is valid, only the listed tracks
                // are published again.
                if (sameSession && notify.sessionIsValid) {
                    val streamTypes = notify.tracksList.map { it.type.toStreamType() }.toMutableSet()
                    RtcHelper.publishStreams(streamTypes)
                    return
                }
                RtcHelper.reconnectSfuPeer()
            }

            "onDestroyRoom" -> {
                // The server's code is mapped to an ErrorCode. destroyRoom ignores the push when
                // the room id is not the current one.
                val notify = RoomProto.QuitNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                destroyRoom(notify.roomId, ErrorCode.getErrorCode(notify.code))
            }

            "onOffer" -> {
                // The sender's callAction is written straight onto the member without
                // dispatchCallActions, so no call-update events fire for it.
                val consult = RoomProto.SdpConsult.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$consult")
                val info = roomInfo ?: return
                val sender = consult.sender
                val id = sender.id
                val member = info.getMember(id) ?: return
                member.callAction = sender.callAction
                val streamTypes = consult.tracksList.map { it.type.toStreamType() }
                // With automatic peer management off, every offer is declined with Ignore, the
                // sender's id as the first id and the self id as the second.
                if (!PeerRegistry.autoManagePeers) {
                    SignalingClient.replyP2P(
                        RoomProto.P2PCode.Ignore, null, "", id, selfUserId, streamTypes,
                        callback = {}
                    )
                    return
                }
                // A remote peer is fetched or created for the sender, with the second argument set
                // to true, and it accepts the offer.
                RtcHelper.getRemotePeer(id, true)?.agreeP2P(member, consult)
            }

            "onCDNPlayUrlAdd" -> {
                // The main line and the standby lines are each turned into a CDN address and
                // passed to listeners with the room id from the push.
                if (roomInfo == null) return
                val notify = RoomProto.CDNPlayAddressNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val mainAddress = notify.mainLine.toCDNAddress()
                val standAddresses = notify.standLinesList.map { it.toCDNAddress() }
                eventDispatcher.onCDNPlayAddress(notify.roomId, mainAddress, standAddresses)
            }

            "onUpdateCallBatch" -> {
                // For each listed member, updateP2PScreen must run before dispatchCallActions,
                // because the latter overwrites member.callAction, which updateP2PScreen reads as
                // the old value.
                val info = roomInfo ?: return
                val rsp = RoomProto.RoomInfoCommonRsp.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$rsp")
                rsp.roomId
                for (user in rsp.usersList) {
                    val member = info.getMember(user.id) ?: continue
                    val callAction = user.callAction
                    updateP2PScreen(member, callAction)
                    dispatchCallActions(member, callAction)
                }
            }

            "onUpdateCall" -> {
                // The same ordering rule as the batch case, for a single user.
                val info = roomInfo ?: return
                val call = RoomProto.UpdateCall.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$call")
                val member = info.getMember(call.user.id) ?: return
                val callAction = call.user.callAction
                updateP2PScreen(member, callAction)
                dispatchCallActions(member, callAction)
            }

            "onTurnUrlsAvailable" -> {
                // Runs whether or not a room has been entered.
                val response = RoomProto.TurnUrlsResponse.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$response")
                RtcHelper.genTurnAddress(response)
            }

            "onUpdateBehavior" -> {
                // Mute behaviour pushed for users is applied to members, and applyBehavior then
                // turns off the self user's muted streams.
                val notify = RoomProto.PreventUsersBehaviorNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                applyBehavior(notify.usersList)
            }

            "onRoomUserSpeech" -> {
                // Has no room check. The speech text goes to the room-extension listener taken
                // from RoomSession, not to the room listeners.
                val notify = RoomProto.RoomSpeechNotify.parseFrom(data)
                val roomId = notify.roomId
                val userId = notify.userId
                val text = notify.text
                val origin = notify.origin
                val timestamp = notify.timestamp
                val listener = RoomSession.getRoomExtListener()
                listener.onSpeechText(roomId, userId, origin, text, timestamp)
            }

            "onTokenExpired" -> {
                val notify = RoomProto.TokenExpireNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                // Listeners hear of the expiry before teardown, while the room still counts as
                // current.
                eventDispatcher.onTokenExpired(notify.roomId)
                destroyRoom(notify.roomId, ErrorCode.TokenExpired)
            }

            "onNetQuality" -> {
                // Quality is reported for other users only. Users with an active P2P peer are
                // skipped, and so are ids with no member in the room.
                val notify = RoomProto.NetQualityNotify.parseFrom(data)
                val info = roomInfo ?: return
                for (change in notify.qualitiesList) {
                    // Egress is parsed as up quality and ingress as down quality, and both are
                    // stored on the member before listeners are told.
                    if (change.userId == selfUserId) continue
                    if (PeerRegistry.instance.getPeer(change.userId)?.isP2PActive == true) continue
                    val member = info.getMember(change.userId) ?: continue
                    val upQuality = NetQualityType.parse(change.egress)
                    val downQuality = NetQualityType.parse(change.ingress)
                    member.upQuality = upQuality
                    member.downQuality = downQuality
                    eventDispatcher.onNetworkQuality(info, member, upQuality, downQuality)
                }
            }

            "onUpdatePermissionsBatch" -> {
                // The same handling as onUpdatePermissions, for several users at once.
                val rsp = RoomProto.RoomInfoCommonRsp.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$rsp")
                rsp.roomId
                updatePermissions(rsp.usersList)
            }

            "onRoomActionChange" -> {
                // notifyAll is left false, so only mute types that changed or are set in
                // serverAction are reported.
                val notify = RoomProto.RoomGlobalActionChangedNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                changeRoomAction(notify.roomId, notify.from, notify.roomAction, notify.serverAction)
            }

            "updateSeverTime" -> {
                // Updates the server time used by NetTimeUtil, for example for the joinTime
                // fallback in join.
                NetTimeUtil.setServerTime(RoomProto.UpdateTime.parseFrom(data).time)
            }

            "onQuitRoomBatch" -> {
                // When the self user is in the batch, the whole room is destroyed with the self
                // user's code and the other users are not processed.
                val notify = RoomProto.QuitBatchNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val info = roomInfo ?: return
                val roomId = notify.roomId
                val users = notify.usersList
                val selfInfo = users.firstOrNull { it.userId == selfUserId }
                if (selfInfo != null) {
                    destroyRoom(roomId, ErrorCode.getErrorCode(selfInfo.code))
                    return
                }
                val quitMembers = ArrayList<Member>()
                val closeList = ArrayList<UserStream>()
                for (user in users) {
                    val userId = user.userId
                    // Streams are closed for every listed user that has tracks, even users who are
                    // no longer members.
                    if (RoomStateManager.hasTracks(userId)) {
                        closeList.add(UserStream(userId, StreamType.entries.toMutableSet()))
                    }
                    // Users not found in the member list are skipped for the removal and the
                    // listener event.
                    val member = info.removeMember(userId) ?: continue
                    quitMembers.add(member)
                }
                if (closeList.isNotEmpty()) {
                    closeStreams(closeList, { LogUtil.d(logTag, "closeStream --> success") })
                }
                if (quitMembers.isNotEmpty()) {
                    for (member in quitMembers) {
                        RtcHelper.removeUser(member.id)
                        RoomStateManager.removeUser(member.id)
                    }
                    // RTC and track state are still cleared during teardown, but listeners are not
                    // told of quits then.
                    if (RoomSession.isDestroying()) return
                    eventDispatcher.onQuited(info, quitMembers, ErrorCode.Ok)
                }
            }

            "onDisconnectedP2P" -> {
                // The peer is closed only when it exists and is not active.
                val notify = RoomProto.P2PDisconnectedNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val remoteUserId = notify.remoteUserId
                val peer = PeerRegistry.instance.getPeer(remoteUserId)
                if (peer == null || peer.isActive) return
                PeerRegistry.instance.closePeer(remoteUserId)
            }

            "onCandidate" -> {
                // Candidates are dropped when no room has been entered or no remote peer exists
                // for the sender.
                val candidates = RoomProto.Candidates.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$candidates")
                if (roomInfo == null) return
                RtcHelper.getRemotePeer(candidates.senderId)?.addRemoteCandidates(candidates)
            }

            "onAttemptP2PEx" -> {
                // Nothing happens without a room or while automatic peer management is off.
                val notify = RoomProto.P2PAvailablePeerNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                if (roomInfo == null || !PeerRegistry.autoManagePeers) return
                notify.roomId
                val pushId = notify.pushId
                val isRemotePush = notify.isRemotePush
                val allTypes = notify.typesList.map { it.toStreamType() }.toMutableList()
                // When the remote side pushes, types not subscribed over SFU are declined at once
                // with Ignore, and the subscribed ones are offered to StreamSwitcher. For example,
                // [Camera, Microphone] with only Camera subscribed declines [Microphone] and tries
                // {Camera}; if that try fails, both types are declined.
                if (isRemotePush) {
                    val channel = RtcHelper.getSfuPeer()
                    // With no SFU peer, every type counts as unsubscribed, so all are declined and
                    // none are tried.
                    val ignoreTypes = allTypes.filter { channel == null || !channel.isSubscribed(pushId, it) }
                    val subscribedTypes = allTypes.filter { channel != null && channel.isSubscribed(pushId, it) }.toSet()
                    if (ignoreTypes.isNotEmpty()) {
                        LogUtil.i(logTag, "onAttemptP2PReq -->  no subscribe, Ignore userId:$pushId  types:$ignoreTypes")
                        SignalingClient.replyP2P(
                            RoomProto.P2PCode.Ignore, null, "", selfUserId, pushId, ignoreTypes,
                            callback = {}
                        )
                    }
                    if (subscribedTypes.isNotEmpty()) {
                        if (!StreamSwitcher.trySubscribeP2P(pushId, subscribedTypes, isRemotePush)) {
                            LogUtil.i(logTag, "onAttemptP2PReq --> subscribe Failed, Ignore pushId:$pushId")
                            SignalingClient.replyP2P(
                                RoomProto.P2PCode.Ignore, null, "", selfUserId, pushId, allTypes,
                                callback = {}
                            )
                        }
                    }
                    return
                }
                // When the local side pushes, a disconnected peer is reconnected first. The switch
                // attempt waits 600 ms and is skipped if the call is no longer joined by then.
                val peer = RtcHelper.getRemotePeer(pushId)
                if (peer != null && !peer.isConnected) {
                    PeerRegistry.instance.reconnectPeers(listOf(peer))
                }
                UIHandler.run({
                    if (RoomSession.isJoined()) {
                        if (!StreamSwitcher.trySubscribeP2P(pushId, allTypes.toSet(), isRemotePush)) {
                            LogUtil.i(logTag, "onAttemptP2PReq --> subscribe Failed, Ignore pushId:$pushId")
                            SignalingClient.replyP2P(
                                RoomProto.P2PCode.Ignore, null, "", selfUserId, pushId, allTypes,
                                callback = {}
                            )
                        }
                    }
                }, 600L)
            }

            "onAnswer" -> {
                // The answer is loaded only when the room, the sending member and a remote peer
                // for the sender all exist.
                val consult = RoomProto.SdpConsult.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$consult")
                val info = roomInfo ?: return
                val id = consult.sender.id
                val member = info.getMember(id) ?: return
                RtcHelper.getRemotePeer(id)?.loadAgreedAnswer(member, consult)
            }

            "onPublish" -> {
                // The server echoing the self user's own publish is ignored.
                val notify = RoomProto.PublishNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val info = roomInfo ?: return
                if (notify.user.id == currentUserId()) return
                val user = notify.user
                val member = toMember(user)
                member.isPublished = true
                val id = user.id
                val streamTypes = user.tracksList.map { it.type.toStreamType() }.toSet()
                eventDispatcher.onPublished(info, listOf(member), mapOf(id to streamTypes))
                // The member is added and reported at once, and the pull follows 200 ms later.
                UIHandler.run({ pullUsers(listOf(user)) }, 200L)
            }

            "onCloseTrack" -> {
                // Dropped when no room has been entered or the user is not a member.
                val info = roomInfo ?: return
                val notify = RoomProto.CloseTrackNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val id = notify.user.id
                val tracks = notify.user.tracksList
                val member = info.getMember(id) ?: return
                // The old action is captured before closeStream, so dispatchCallActions reports
                // any bits that differ from the value member.callAction holds after closing.
                val oldCallAction = member.callAction
                val closeTypes = tracks.map { it.type.toStreamType() }.toMutableSet()
                RtcHelper.closeStream(member, member.isSelf, closeTypes, true)
                dispatchCallActions(member, member.callAction, oldCallAction)
                // The closed types are applied to PeerRegistry too, so the P2P side drops them as
                // well.
                PeerRegistry.instance.applyUserStreams(listOf(UserStream(id, closeTypes)))
                eventDispatcher.onCloseStream(info, member, closeTypes)
            }

            "onJoinRoom" -> {
                val notify = RoomProto.JoinNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                // A notice of the self user's own join is ignored. Another user is added with
                // toMember and reported as joined.
                if (notify.user.id != currentUserId()) {
                    val info = roomInfo ?: return
                    eventDispatcher.onJoined(info, listOf(toMember(notify.user)))
                }
            }

            "onBeforeTokenExpire" -> {
                // The warning reaches listeners only while joined.
                val notify = RoomProto.TokenExpireNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                if (RoomSession.isJoined()) {
                    eventDispatcher.onTokenWillExpire(notify.roomId)
                }
            }

            "onDataChannelPublish" -> {
                // The data channel is added to the SFU peer if one exists.
                if (roomInfo == null) return
                val channel = RoomProto.UserChannel.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$channel")
                RtcHelper.getSfuPeer()?.addDataChannels(listOf(channel))
            }

            "onQuitRoom" -> {
                val info = roomInfo ?: return
                val notify = RoomProto.QuitNotify.parseFrom(data)
                LogUtil.d(logTag, "handleNotify:$notify")
                val roomId = notify.roomId
                val id = notify.user.id
                // When the self user is the one quitting, the whole room is destroyed with the
                // server's mapped code.
                if (id == selfUserId) {
                    destroyRoom(roomId, ErrorCode.getErrorCode(notify.code))
                } else {
                    val streamTypes = StreamType.entries.toMutableSet()
                    closeStreams(listOf(UserStream(id, streamTypes)), { LogUtil.d(logTag, "closeStream --> success") })
                    // Every stream type is closed first. If the user is not a member, the handler
                    // returns before the RTC and track state is removed.
                    val member = info.removeMember(id) ?: return
                    RtcHelper.removeUser(id)
                    RoomStateManager.removeUser(id)
                    // During teardown the quit is not reported, though the user has already been
                    // removed.
                    if (RoomSession.isDestroying()) return
                    eventDispatcher.onQuited(info, listOf(member), ErrorCode.getErrorCode(notify.code))
                }
            }

            else -> {}
        }
    }

    /**
     * Writes the flag that isSpeakerphoneEnabled and getSpeakerphoneState return. It does not
     * change speakerphoneOn.
     */
    override fun setSpeakerphoneState(state: Boolean) {
        speakerphoneEnabled = state
    }

    /**
     * Before a room exists, the change goes straight to RTC: microphone, other audio, or video.
     * There is no mute check, and onComplete runs right after.
     */
    private fun setStreamEnabled(streamType: StreamType, enabled: Boolean, onComplete: () -> Unit) {
        val info = roomInfo
        if (info == null) {
            if (streamType == StreamType.Microphone) {
                RtcHelper.setMicEnable(enabled)
            } else if (streamType.isAudio()) {
                RtcHelper.setSystemAudioEnable(enabled)
            } else {
                RtcHelper.setStreamEnable(streamType, enabled)
            }
            onComplete()
            return
        }
        // With a room but no self member, the method returns without calling onComplete.
        val self = selfMember ?: return
        val administrator = self.isAdministrator
        val svMuted = self.isMuted(streamType)
        val oldState = self.callAction

        // The requested state is cut back to false when the stream is muted and the self user is
        // not an administrator. For example, enabled=true, muted and not an admin gives false, so
        // nothing changes if the stream was already off.
        val svEnabled = self.isEnable(streamType)
        // 被禁言时只有管理员可以打开
        val cvEnabled = enabled && (!svMuted || administrator)
        // RTC is changed only when the effective state actually changes.
        if (svEnabled != cvEnabled) {
            self.setEnable(streamType, cvEnabled)

            if (streamType == StreamType.Microphone) {
                RtcHelper.setMicEnable(cvEnabled)
            } else if (streamType.isAudio()) {
                RtcHelper.setSystemAudioEnable(cvEnabled)
            } else {
                RtcHelper.setStreamEnable(streamType, cvEnabled)
            }
            if (streamType == StreamType.Screen) {
                RtcHelper.setStreamEnable(StreamType.Screen, cvEnabled)
            }
            // An administrator who turns on a stream they were muted on also clears their own mute
            // for that stream on the server.
            if (cvEnabled && svMuted && administrator) {
                setMute(listOf(MuteUser(self.id, listOf(MuteStream(streamType, false)))), null, null)
            }
        }
        // Any change to the self member's callAction caused by setEnable is sent to the server.
        // When nothing changed, no update is sent.
        val newState = self.callAction
        if (oldState != newState) {
            SignalingClient.updateCall(info.id, newState) {}
        }
        // onComplete runs whether or not anything changed.
        onComplete()
    }

    /**
     * 发送心跳并按当前状态安排下一次
     */
    private fun scheduleHeartbeat(delay: Long = 10000L) {
        // Scheduled under the key "heartbeat", which clearTasks removes to stop the loop. joinRoom
        // starts it with a delay of 0, so the first beat goes out at once.
        UIHandler.run("heartbeat", {
            SignalingClient.heartbeat {}
            // Reschedules itself after each beat using heartbeatInterval, which is read at that
            // moment.
            scheduleHeartbeat(heartbeatInterval())
        }, delay)
    }

    /**
     * Needs the Publish permission bit, plus callOptions allowing audio. Options that are not set
     * count as allowed.
     */
    private fun canPublishAudio(permission: Int): Boolean {
        if (CallPermission.Publish.isTrue(permission)) {
            val options = callOptions
            if (options == null || options.isAudioEnable) {
                return true
            }
        }
        return false
    }

    /**
     * 与服务端同步房间成员、推流和权限状态
     */
    private fun syncRoomInfo(roomInfo: RoomInfo) {
        // Runs when joinRoom finds a room already set. It sends the self member's action, state,
        // published flag and P2P lists, then reconciles the room with the server's user list.
        val self = selfMember ?: return
        val roomId = roomInfo.id
        roomInfo.roomMute
        val callAction = self.callAction
        val callState = self.callState.value
        // The response block works on this.roomInfo as it is when the reply arrives, not on the
        // parameter, and drops the reply if the room is gone.
        SignalingClient.syncRoomInfo(roomId, callAction, callState, self.isPublished, buildP2PSyncList()) sync@{ rsp ->
            val info = this.roomInfo ?: return@sync
            // An invalid reply, or one that arrives after leaving the room, destroys the room as
            // RoomNotExist. An inactive reply destroys it as HeartbeatTimeout.
            if (!(rsp.isValid && isInRoom())) {
                destroyRoom(roomId, ErrorCode.RoomNotExist)
                return@sync
            }
            if (!rsp.isActive) {
                destroyRoom(roomId, ErrorCode.HeartbeatTimeout)
                return@sync
            }
            val users = rsp.usersList
            val userMap = users.associateBy { it.id }
            val allMembers = info.allMembers
            val missingIds = ArrayList<String>()
            val resubscribeUsers = ArrayList<RoomProto.User>()
            // Users in the reply who are not in the member list count as new. The self user can be
            // among them only when not in the list, as with a live-room audience member.
            val newUsers = users.filter { !info.contains(it.id) }.toMutableList()
            for (member in allMembers) {
                val id = member.id
                val user = userMap[id]
                // Members missing from the reply are collected for removal after the loop.
                if (user == null) {
                    missingIds.add(id)
                    continue
                }
                // Action differences are reported through dispatchCallActions, which also stores
                // the new value.
                if (user.callAction != member.callAction) {
                    dispatchCallActions(member, user.callAction)
                }
                // A remote publisher is pulled again if any of its tracks is not subscribed or has
                // changed. Its stored tracks are replaced before the pull.
                if (!member.isSelf && user.isPublished) {
                    val needResubscribe = user.tracksList.any { track ->
                        val streamType = track.type.toStreamType()
                        !RtcHelper.isSubscribed(id, streamType) || RtcHelper.isTrackChanged(id, streamType, track)
                    }
                    if (needResubscribe) {
                        resubscribeUsers.add(user)
                        RoomStateManager.putUserTracks(id, user.tracksList)
                    }
                }
            }
            // The self user's permission is rechecked only when the self user was absent from the
            // member list and the value differs.
            val selfUser = newUsers.firstOrNull { it.id == selfUserId }
            if (selfUser != null && selfUser.permissions != self.callPermission) {
                updatePermissions(listOf(selfUser))
            }
            val joinedUsers = newUsers.filter { it.id != selfUserId }
            // New users are added with toMember before they are reported as joined.
            eventDispatcher.onJoined(info, joinedUsers.map { toMember(it) })
            // notifyAll makes the room-wide mute state be reported in full after a sync.
            changeRoomAction(roomId, "", rsp.roomAction, 0, true)
            resubscribeUsers.addAll(joinedUsers.filter { it.isPublished })
            // One pull covers both the changed publishers and newly joined publishers.
            pullUsers(resubscribeUsers)
            val quitMembers = ArrayList<Member>()
            // A missing self user destroys the room as HeartbeatTimeout. Other missing users are
            // removed from the room, RTC and track state.
            for (userId in missingIds) {
                if (userId == selfUserId) {
                    destroyRoom(roomId, ErrorCode.HeartbeatTimeout)
                    continue
                }
                val member = info.removeMember(userId)
                RtcHelper.removeUser(userId)
                RoomStateManager.removeUser(userId)
                if (member != null) {
                    quitMembers.add(member)
                }
            }
            if (quitMembers.isNotEmpty()) {
                eventDispatcher.onQuited(info, quitMembers, ErrorCode.Ok)
            }
        }
    }

    /**
     * The new value is stored before the loop. The default old value is read when the call starts,
     * so it is the stored value from before the update.
     */
    private fun dispatchCallActions(member: Member, callAction: Int, oldCallAction: Int = member.callAction) {
        val info = roomInfo ?: return
        member.callAction = callAction
        for (action in CallAction.entries) {
            val enabled = action.isTrue(callAction)
            // One onCallUpdate goes out for each CallAction whose bit differs between the old and
            // new values. For example, when only the ScreenEnable bit changes, one update is sent.
            if (!action.equals(oldCallAction, callAction)) {
                eventDispatcher.onCallUpdate(info, member, CallUpdate(action, enabled))
            }
        }
    }

    /**
     * Users who are not members are skipped. Listeners get one onMute call for the whole list,
     * even when that list is empty.
     */
    private fun applyBehavior(users: List<RoomProto.User>) {
        val info = roomInfo ?: return
        val muteUsers = ArrayList<MuteUser>()
        for (user in users) {
            val userId = user.id
            val member = info.getMember(userId) ?: continue
            val oldBehavior = member.streamMute
            val newBehavior = user.behavior
            val isSelf = userId == selfUserId
            val muteStreams = ArrayList<MuteStream>()
            val changedStreams = ArrayList<MuteStream>()
            for (muteType in MuteType.entries) {
                // Each mute type is read from the new behavior and collected in two ways: all that
                // are muted now, and all that changed from the member's stored streamMute.
                val muted = muteType.isTrue(newBehavior)
                val streamType = muteType.toStreamType()
                if (muted) {
                    muteStreams.add(MuteStream(streamType, true))
                }
                // For the self user, a stream is turned off when it is muted or already disabled.
                // The off call goes through the normal setters, so callOptions and the server call
                // state follow.
                if (!muteType.equals(oldBehavior, newBehavior)) {
                    changedStreams.add(MuteStream(streamType, muted))
                }
                // 自己被禁言时关闭对应的流
                if (isSelf && (muted || !member.isEnable(streamType))) {
                    when (streamType) {
                        StreamType.Microphone -> setMicEnabled(false) {}
                        StreamType.Camera -> setCameraEnabled(false) {}
                        StreamType.Screen -> setScreenEnabled(false) {}
                        else -> {}
                    }
                }
            }
            // When nothing changed, the full set of currently muted streams is reported instead.
            // For a user with no mutes, that list is empty.
            if (changedStreams.isEmpty()) {
                changedStreams.addAll(muteStreams)
            }
            muteUsers.add(MuteUser(userId, changedStreams))
            // The new behavior is stored after comparing, so the next push is compared against it.
            member.streamMute = newBehavior
        }
        eventDispatcher.onMute(info, muteUsers)
    }

    /**
     * 房间全局禁言状态变化
     */
    private fun changeRoomAction(
        roomId: String,
        fromUserId: String,
        roomAction: Int,
        serverAction: Int,
        notifyAll: Boolean = false,
    ) {
        // Needs a room and a self member. Before that, room-wide mute changes are dropped.
        val info = roomInfo ?: return
        val self = selfMember ?: return
        val roomMute = info.roomMute
        val muteStreams = ArrayList<MuteStream>()
        val changedStreams = ArrayList<MuteStream>()
        for (muteType in MuteType.entries) {
            val muted = muteType.isTrue(roomAction)
            val streamType = muteType.toStreamType()
            if (muted) {
                muteStreams.add(MuteStream(streamType, true))
            }
            val serverMuted = muteType.isTrue(serverAction)
            val unchanged = muteType.equals(roomMute, roomAction)
            // A stream type is reported when notifyAll is set, when it is set in serverAction, or
            // when its bit differs from the stored room mute.
            if (notifyAll || serverMuted || !unchanged) {
                changedStreams.add(MuteStream(streamType, muted))
            }
            // && binds tighter than ||, so a stream is turned off either when it is muted and the
            // self user is not an admin, or when it is already disabled. For example, an admin
            // with an enabled camera keeps it under a room-wide camera mute.
            if (muted && !info.isAdmin(self.id) || !self.isEnable(streamType)) {
                when (streamType) {
                    StreamType.Microphone -> setMicEnabled(false) {}
                    StreamType.Camera -> setCameraEnabled(false) {}
                    StreamType.Screen -> setScreenEnabled(false) {}
                    else -> {}
                }
            }
        }
        // Stored only after every type has been compared with the old value.
        info.roomMute = roomAction
        // With nothing changed, every currently muted stream is reported instead. Listeners are
        // called only if that gives at least one entry.
        if (changedStreams.isEmpty()) {
            changedStreams.addAll(muteStreams)
        }
        if (changedStreams.isNotEmpty()) {
            eventDispatcher.onRoomMute(info, fromUserId, changedStreams)
        }
    }

    /**
     * RoomSession takes every state. Listeners hear of it only when a room exists and the state
     * differs from the room's stored one.
     */
    override fun setRoomState(state: RoomState) {
        RoomSession.setRoomState(state)
        val info = roomInfo ?: return
        if (state == info.roomState) return
        info.roomState = state
        eventDispatcher.onRoomState(info, state)
    }

    private fun joinRoom(
        roomId: String,
        token: String,
        callOptions: CallOptions,
        preConnect: Boolean = false,
        onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        onFail: (Int, String) -> Unit,
    ) {
        // A room closed while the socket was connecting fails the join with CommonFailed instead
        // of joining.
        if (RoomSession.getRoomState() == RoomState.Closed) {
            val err = ErrorCode.CommonFailed
            onFail(err.code, err.desc)
            return
        }
        val info = roomInfo
        // With no room set, a fresh join request is sent. With a room already set, the request is
        // replaced by syncRoomInfo, and onSuccess is not called on that path.
        if (info == null) {
            SignalingClient.joinRoom(roomId, callOptions, emptyList(), token, preConnect, { code, desc ->
                if (code == ErrorCode.TokenExpired.code || code == ErrorCode.TokenVerifyFailed.code) {
                    eventDispatcher.onTokenExpired(roomId)
                }
                onFail(code, desc)
                EventReporter.report(LogCode.JoinRoomFailed, "Join Room Failed")
            }, { data, uniqueLabel ->
                if (RoomSession.getRoomState() == RoomState.Closed) {
                    LogUtil.d(logTag, "room already closed")
                } else {
                    // A reply that arrives after the room was closed is dropped. Otherwise the
                    // call is marked joined and heartbeats begin before onSuccess.
                    RoomSession.setJoined(true)
                    scheduleHeartbeat(0L)
                    // onSuccess runs at once only for a pre-connected join while RTC is not still
                    // connecting. Otherwise it waits for RtcHelper.callOn.
                    if (preConnect && !RtcHelper.connecting) {
                        onSuccess(data, uniqueLabel)
                    } else {
                        RtcHelper.callOn { onSuccess(data, uniqueLabel) }
                    }
                }
            })
            return
        }
        syncRoomInfo(info)
    }

    /**
     * The video counterpart of canPublishAudio: the Publish permission bit, plus callOptions
     * allowing video, with options that are not set counting as allowed.
     */
    private fun canPublishVideo(permission: Int): Boolean {
        if (CallPermission.Publish.isTrue(permission)) {
            val options = callOptions
            if (options == null || options.isVideoEnable) {
                return true
            }
        }
        return false
    }

    private fun republishStreams(streamTypes: Set<StreamType>) {
        RtcHelper.getSfuPeer(true)?.republish(streamTypes)
    }

    /**
     * force defaults to false. With no SFU peer, nothing is pulled.
     */
    private fun pullUsers(users: List<RoomProto.User>, force: Boolean = false) {
        RtcHelper.getSfuPeer()?.pullUsers(users, force)
    }

    /**
     * Stops at the first permission not granted. An empty list counts as granted.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        val context = EngineHelper.getInstance().context
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * The self user is left out. enterRoom adds the self member afterwards, but not for a
     * live-room audience member.
     */
    private fun createRoomInfo(roomId: String, members: Set<Member>): RoomInfo {
        val info = RoomInfo(roomId)
        for (member in members) {
            if (member.id != currentUserId()) {
                info.addMember(member)
            }
        }
        return info
    }

    /**
     * Creates the self member from the permission and sets the audio mode from the Publish bit
     * before the room is stored.
     */
    private fun enterRoom(info: RoomInfo, joinTime: Long, permission: Int, onResult: (RoomInfo) -> Unit) {
        val member = createSelfMember(joinTime, permission)
        val canPublish = CallPermission.Publish.isTrue(permission)
        AudioHelper.updateAudioMode(canPublish)
        // 直播房间的观众不加入成员列表
        if (!info.isLive() || canPublish) {
            info.addMember(member)
        }
        // roomInfo is set before streams start, so notify handlers arriving during startStreams
        // already see the room.
        roomInfo = info
        RoomSession.setRoomInfo(info)
        RoomSession.setPublisher(canPublish)
        val streamTypes = defaultStreamTypes()
        // The first argument decides whether video starts at all. A user without publish
        // permission, or with video off in callOptions, starts without the camera.
        RtcHelper.startStreams(canPublishVideo(permission), streamTypes) {
            // the microphone records while the member may send audio; the streams the member may
            // send are published on entering
            RtcHelper.setMicEnable(canPublishAudio(permission))
            // Only the enabled defaults are published. For example, a publisher with video off
            // publishes {Microphone}, and one with audio and video off publishes nothing.
            val types = streamTypes.filter { member.isEnable(it) }.toSet()
            // Auto-publish is skipped when the RoomConfig flag is off. onRoomJoined still runs in
            // every case, so the join completes either way.
            if (RoomConfig.Common.autoPublish && canPublish && types.isNotEmpty()) publish(types, {})
            onRoomJoined(info, member, onResult)
        }
    }
}
