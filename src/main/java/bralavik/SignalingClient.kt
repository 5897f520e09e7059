/*
 * Owns the single room signalling socket and the request/reply bookkeeping on top of it. connect
 * builds a SocketApi whose open, message and error callbacks are all posted to UIHandler; incoming
 * bytes go to CommonRspHandler. request numbers each message from an AtomicLong seeded from
 * LogTaskStore, registers an AckResultHandler under that sn, queues a PendingEvent and arms a
 * REQUEST_TIMEOUT task. Because CallbackRegistry hands a callback out once, the timeout reports an
 * error only if no reply has already taken the callback. The companion's typed methods each build
 * one RoomProto message and pick a reply handler; closeSocket drops the socket and all of this
 * state together.
 */
package bralavik

import com.google.protobuf.MessageLite
import com.quick.base.api.SocketState
import com.quick.base.helper.EngineHelper
import com.quick.base.proto.BaseData
import com.quick.base.utils.NetTimeUtil
import com.quick.base.utils.TaskTimeManager
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.base.utils.websocket.SocketApi
import com.quick.voice.api.CallOptions
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.EventNotify
import com.quick.voice.api.Language
import com.quick.voice.api.MuteUser
import com.quick.voice.api.StreamType
import com.quick.voice.model.toMuteType
import com.quick.voice.model.toTrackType
import com.quick.voice.proto.RoomProto
import ixlalin.RoomSession
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.webrtc.IceCandidate

/**
 * The room signalling connection: one websocket to the room URL carrying BaseData.CommonReq
 * (requests, each with its own sn) and BaseData.CommonRsp (replies with the request's sn, or
 * server notifies with sn 0). A request is answered through AckResultHandler (code 200 = success)
 * or times out after REQUEST_TIMEOUT; notifies go to the handler set with setNotifyHandler.
 * After a reconnect, requests flagged for resend (see SocketErrorHandler) are sent again.
 */
class SignalingClient private constructor() {

    /**
     * A request kept after sending. resend is set only when the request could not be sent and its
     * event is in RESEND_EVENTS. It is volatile so the flag written in request is seen wherever
     * the queue is read.
     */
    class PendingEvent(val sn: Long, val event: String, val data: ByteArray) {
        @Volatile
        var resend = false
    }

    /** Reply callbacks by request sn; a callback is handed out once. */
    class CallbackRegistry {
        private val callbacks = ConcurrentHashMap<Long, (BaseData.CommonRsp) -> Unit>()

        fun register(sn: Long, callback: (BaseData.CommonRsp) -> Unit) {
            callbacks[sn] = callback
        }

        /**
         * remove makes the hand-out one-shot: the reply path and the timeout task both ask, and
         * whichever asks second gets null.
         */
        fun getCallBack(sn: Long): ((BaseData.CommonRsp) -> Unit)? = callbacks.remove(sn)

        fun clear() = callbacks.clear()
    }

    /**
     * Requests awaiting an answer, in send order. The timeout task removes its own entry by sn,
     * and closeSocket clears them all.
     */
    val pendingRequests = ConcurrentLinkedQueue<PendingEvent>()
    val taskManager: TaskTimeManager = TaskTimeManager.of("signaling")
    val callbackRegistry = CallbackRegistry()
    var eventListener: ((event: String, data: ByteArray) -> Unit)? = null
    var errorListener: ((event: String, code: Int, desc: String) -> Unit)? = null
    /**
     * Sent with every connect. connect passes SocketApi a copy, so later edits reach an open
     * socket only through updateHeaders.
     */
    val headers = ConcurrentHashMap<String, String>()

    @Volatile
    var socketApi: SocketApi? = null

    /** How long a heartbeat may stay unanswered before it is logged as timed out, ms. */
    val handler: Long = 20_000L

    /** How long the socket may stay broken before the room gives up, ms. */
    val reconnectDelay: Long = 60_000L

    /**
     * Seeded with the newest sn stored in LogTaskStore within SN_MIN..SN_MAX, so numbering carries
     * on instead of restarting. Each request writes its new sn back.
     */
    private val sn = AtomicLong(LogTaskStore.getNewestSnInRange(SN_MIN, SN_MAX))
    private var session = ""
    /**
     * Counts reported socket failures. The open handler resets it to 0.
     */
    private var retryCount = 0

    @Volatile
    private var reconnecting = false

    private var socketCallbacks: SocketCallbacks? = null

    val isConnected: Boolean
        get() = socketApi?.isOpen == true

    private class SocketCallbacks(
        val onConnected: (String) -> Unit,
        val onTimeout: (Int, String) -> Unit,
        val onAppVerifyFailed: (Int, String) -> Unit,
        val onTokenExpired: (Int, String) -> Unit,
        val onSocketError: (String, Int, String) -> Unit,
    )

    // ------------------------------------------------------------ connection

    /** Opens the websocket to url (the room URL when blank); callback runs on every (re)connect. */
    fun connect(url: String = "", callback: () -> Unit) {
        /**
         * A blank url falls back to RoomUrlProvider's value.
         */
        val target = url.ifBlank { RoomUrlProvider() }
        /**
         * The old socket is closed first so that two sockets never feed the same handlers and
         * listeners.
         */
        socketApi?.close()
        setSocketState(SocketState.Connecting)
        /**
         * Shared by ConnectSuccessHandler across every open of this socket. It starts true for
         * each connect call.
         */
        val firstConnect = Ref.BooleanRef().apply { element = true }
        val onOpen = ConnectSuccessHandler(firstConnect) { connectedUrl ->
            retryCount = 0
            socketCallbacks?.onConnected?.invoke(connectedUrl)
            callback()
        }
        val onError = SocketErrorHandler(
            onAppVerifyFailed = AppVerifyFailureHandler { code, desc -> socketCallbacks?.onAppVerifyFailed?.invoke(code, desc) },
            onAuthExpired = {
                val code = ErrorCode.TokenExpired
                socketCallbacks?.onTokenExpired?.invoke(code.code, code.desc)
            },
            onFailure = { failedUrl, code, desc -> socketCallbacks?.onSocketError?.invoke(failedUrl, code, desc) },
            onTimeout = { msg ->
                val code = ErrorCode.ConnectionLost
                socketCallbacks?.onTimeout?.invoke(code.code, "${code.desc}($msg)")
            },
        )
        /**
         * Schedules a CONNECT_TIMEOUT (15 s) task under the key FirstConnectSocket. closeSocket
         * cancels it by that key.
         */
        UIHandler.run("FirstConnectSocket", {
            ConnectTimeoutHandler { code, desc -> socketCallbacks?.onTimeout?.invoke(code, desc) }.invoke(target)
        }, CONNECT_TIMEOUT)
        /**
         * Each socket callback is posted to UIHandler rather than run on the socket's thread. A
         * message whose handling throws is logged and dropped, and the exception does not reach
         * SocketApi.
         */
        val socket = SocketApi(target, HashMap(headers), { UIHandler.run { onOpen(it) } }, { bytes ->
            UIHandler.run { runCatching { CommonRspHandler(bytes) }.onFailure { LogUtil.e(TAG, "receive --> bad message", it) } }
        }, { failedUrl, response, code, reason ->
            UIHandler.run { onError(failedUrl, response, code, reason) }
        })
        socketApi = socket
        socket.connect()
    }

    fun setSocketState(state: SocketState) {
        RoomSession.setSocketState(state)
        EngineHelper.notify(RecordEvent.SocketEvent(state))
    }

    fun reportError(url: String, response: Int, code: Int, desc: String) {
        // Each report adds one retry and marks the client as reconnecting until markReconnectDone
        // runs.
        retryCount++
        reconnecting = true
        RoomSession.roomListener.onEvents(EventNotify.SocketDisconnected(url, retryCount, code, desc))
    }

    /** Runs on every connect after the first one of a connect() call, i.e. after a reconnect. */
    fun onFirstConnect(action: () -> Unit) {
        LogUtil.i(TAG, "reconnected --> retryCount:$retryCount")
        markReconnectDone()
        action()
    }

    fun markReconnectDone() {
        reconnecting = false
    }

    fun onAckSuccess(rsp: BaseData.CommonRsp) {
        // Any reply with a positive server time resyncs the local clock.
        if (rsp.time > 0) NetTimeUtil.setServerTime(rsp.time)
        // A heartbeat reply cancels the pending task named heartbeat-timeout.
        if (rsp.event == "heartbeat") UIHandler.removeTask("heartbeat-timeout")
    }

    fun saveSession(session: String) {
        // A blank session never overwrites the one already saved.
        if (session.isNotBlank()) this.session = session
    }

    fun isQuietEvent(event: String): Boolean = event in QUIET_EVENTS

    fun isResendEvent(event: String): Boolean = event in RESEND_EVENTS

    fun closeSocket() {
        UIHandler.removeTask("FirstConnectSocket")
        UIHandler.removeTask("SocketDisconnect")
        // After the two UI tasks are cancelled, the socket, connection callbacks, queued requests,
        // reply callbacks and request timeouts are all dropped and the session cleared, before
        // Idle is reported.
        socketApi?.close()
        socketApi = null
        socketCallbacks = null
        pendingRequests.clear()
        callbackRegistry.clear()
        taskManager.clearAll()
        session = ""
        setSocketState(SocketState.Idle)
    }

    // ------------------------------------------------------------ requests

    /** Sends event with data; the reply's data goes to onSuccess, a failure or timeout to onError. */
    fun request(
        event: String,
        data: MessageLite?,
        onError: ((Int, String) -> Unit)?,
        onSuccess: (ByteArray) -> Unit,
    ) {
        // incrementAndGet gives every request a distinct sn, even across threads. The sn is stored
        // at once so that a later seed starts after it.
        val sn = sn.incrementAndGet()
        LogTaskStore.setNewestSn(sn)
        // The envelope carries the event, the sn, the net time, REQUEST_TIMEOUT as its valid
        // field, VERSION, and the payload when one is given.
        val bytes = BaseData.CommonReq.newBuilder()
            .setEvent(event)
            .setSn(sn)
            .setTime(NetTimeUtil.currentTimeMillis())
            .setValid(REQUEST_TIMEOUT)
            .setVersion(VERSION)
            .apply { if (data != null) setData(data.toByteString()) }
            .build().toByteArray()
        val ack = AckResultHandler(onSuccess, event, onError)
        // The callback is registered before sending, so even an immediate reply finds it.
        callbackRegistry.register(sn) { ack(it) }
        val pending = PendingEvent(sn, event, bytes)
        pendingRequests.add(pending)
        // After 10 s the entry leaves the queue. If the callback is still registered, both onError
        // and errorListener get the Timeout code, with the event name placed before the code's
        // description.
        taskManager.addTask("meeting-$sn", REQUEST_TIMEOUT) {
            pendingRequests.removeIf(SnPredicate(sn))
            callbackRegistry.getCallBack(sn) ?: return@addTask
            val code = ErrorCode.Timeout
            val desc = "$event ${code.desc}"
            LogUtil.e(TAG, "send --> timeout event:$event  sn:$sn")
            onError?.invoke(code.code, desc)
            errorListener?.invoke(event, code.code, desc)
        }
        // Frequent quiet events are logged without their sn and payload.
        if (isQuietEvent(event)) LogUtil.d(TAG, "send --> event:$event") else LogUtil.d(TAG, "send --> event:$event  sn:$sn  data:$data")
        // A send counts only when the socket is open and send returns true. An unsent request
        // stays registered and queued, so it times out unless it is resent first.
        val sent = isConnected && socketApi?.send(bytes) == true
        if (!sent && isResendEvent(event)) pending.resend = true
    }

    fun reportP2P(
        code: RoomProto.P2PCode,
        action: RoomProto.P2PAction?,
        sdp: String,
        senderId: String,
        receiverId: String,
        types: List<StreamType>,
        duration: Int,
        callback: () -> Unit,
    ) {
        val report = p2pReport(code, action, sdp, senderId, receiverId, types).setDuration(duration).build()
        // No error callback is passed, so a timeout reaches only errorListener.
        request("reportP2P", report, null, ReplyAckHandler(callback))
    }

    fun sendCandidates(
        roomId: String,
        receiverId: String,
        isRemoteOnline: Boolean,
        candidates: List<IceCandidate>,
        onSuccess: () -> Unit,
        onFail: () -> Unit,
    ) {
        val data = RoomProto.Candidates.newBuilder()
            .setRoomId(roomId)
            .setSenderId(EngineHelper.instance.userId)
            .setReceiverId(receiverId)
            .setIsRemoteOnline(isRemoteOnline)
            .addAllCandidates(candidates.map {
                // A null sdpMid is sent as an empty string, because protobuf builders do not
                // accept null.
                RoomProto.Candidate.newBuilder().setSdpMid(it.sdpMid ?: "").setSdpMLineIndex(it.sdpMLineIndex).setSdp(it.sdp).build()
            }).build()
        // Every error code and description collapses into a bare onFail().
        request("candidate", data, { _, _ -> onFail() }, AckOnlyHandler(onSuccess))
    }

    private fun p2pReport(
        code: RoomProto.P2PCode,
        action: RoomProto.P2PAction?,
        sdp: String,
        senderId: String,
        receiverId: String,
        types: List<StreamType>,
    ) = RoomProto.P2PReport.newBuilder()
        .setRoomId(RoomSession.roomId)
        .setCode(code)
        .setAction(action ?: RoomProto.P2PAction.P2PActionNone)
        .setSdp(sdp)
        .setSenderId(senderId)
        .setReceiverId(receiverId)
        .addAllTypes(types.map { it.toTrackType() })

    companion object {
        private const val TAG = "RoomFactory"
        private const val VERSION = 1
        private const val REQUEST_TIMEOUT = 10_000L
        private const val CONNECT_TIMEOUT = 15_000L
        private const val SN_MIN = 1L
        private const val SN_MAX = 1_000_000_000_000L
        private val QUIET_EVENTS = setOf("heartbeat", "updateSeverTime", "onNetQuality", "syncRoomInfo", "candidate", "onCandidate")
        private val RESEND_EVENTS = setOf("updateCall", "setMute", "updateSimulcast", "updateToken", "updateTranslate", "syncRoomInfo")

        // The single client that every companion method works on.
        val instance = SignalingClient()

        /**
         * Connects for userId with the room token (sent as the sdkToken header). The callbacks:
         * onConnected on every (re)connect, onTimeout when no connection comes up in time,
         * onAppVerifyFailed when the server refuses the app, onTokenExpired when it refuses the
         * token, onSocketError for any other socket failure.
         */
        fun connect(
            userId: String,
            token: String,
            roomId: String,
            preConnect: Boolean,
            onConnected: (String) -> Unit,
            onTimeout: (Int, String) -> Unit,
            onAppVerifyFailed: (Int, String) -> Unit,
            onTokenExpired: (Int, String) -> Unit,
            onSocketError: (String, Int, String) -> Unit,
        ) {
            val client = instance
            val helper = EngineHelper.instance
            // Headers are written before connecting, so they go out with this connect and every
            // later one. A blank token leaves any earlier sdkToken header in place.
            client.headers["appId"] = helper.appId
            client.headers["deviceId"] = helper.deviceId
            client.headers["version"] = helper.version
            client.headers["userId"] = userId
            client.headers["roomId"] = roomId
            client.headers["preConnect"] = preConnect.toString()
            if (token.isNotBlank()) client.headers["sdkToken"] = token
            // Already connected (pre-connected): only the headers change, for the next reconnect.
            if (client.isConnected) {
                // The new callbacks replace the old ones, and onConnected runs at once with the
                // open socket's URL; no new socket is made.
                client.socketCallbacks = SocketCallbacks(onConnected, onTimeout, onAppVerifyFailed, onTokenExpired, onSocketError)
                client.socketApi?.updateHeaders(client.headers)
                onConnected(client.socketApi?.url ?: "")
                return
            }
            client.socketCallbacks = SocketCallbacks(onConnected, onTimeout, onAppVerifyFailed, onTokenExpired, onSocketError)
            // The per-connect callback is empty; reporting goes through socketCallbacks.
            client.connect("") {}
        }

        fun setNotifyHandler(handler: (event: String, data: ByteArray) -> Unit) {
            instance.eventListener = handler
        }

        fun setErrorHandler(handler: (event: String, code: Int, desc: String) -> Unit) {
            instance.errorListener = handler
        }

        fun close() = instance.closeSocket()

        fun joinRoom(
            roomId: String,
            callOptions: CallOptions,
            tracks: List<RoomProto.Track>,
            token: String,
            preConnect: Boolean,
            onFail: (Int, String) -> Unit,
            onSuccess: (RoomProto.JoinRsp, String) -> Unit,
        ) {
            val req = RoomProto.JoinReq.newBuilder()
                .setRoomId(roomId)
                .setToken(token)
                .setCallType(RoomProto.CallType.valueOf(callOptions.callType.name))
                .addAllTracks(tracks)
                .setPreConnect(preConnect)
                .build()
            // The room id plus the current net time, returned to onSuccess with the reply.
            val uniqueLabel = "$roomId-${NetTimeUtil.currentTimeMillis()}"
            instance.request("joinRoom", req, onFail, JoinHandler({ rsp, label ->
                instance.saveSession(rsp.session)
                onSuccess(rsp, label)
            }, uniqueLabel))
        }

        fun quitRoom(roomId: String, retainConnect: Boolean = false, callback: () -> Unit) {
            val req = RoomProto.RoomReq.newBuilder().setRoomId(roomId).setRetainConnect(retainConnect).build()
            // Without a connection the room is left locally at once, with no request sent.
            if (!instance.isConnected) {
                callback()
                if (!retainConnect) close()
                return
            }
            val done = {
                callback()
                if (!retainConnect) close()
            }
            // done runs on a reply, an error or a timeout, so leaving always completes. With
            // retainConnect the socket stays open afterwards.
            instance.request("quitRoom", req, { _, _ -> done() }, QuitRoomAckHandler(done))
        }

        fun heartbeat(callback: () -> Unit) {
            // The heartbeat timeout is armed before sending. onAckSuccess cancels the
            // heartbeat-timeout task when the reply comes.
            HeartbeatTimeoutTask.scheduleHeartbeatTimeout()
            val req = RoomProto.RoomReq.newBuilder().setRoomId(RoomSession.roomId).build()
            instance.request("heartbeat", req, null, AckCallbackHandler(callback))
        }

        fun syncRoomInfo(
            roomId: String,
            callAction: Int,
            callState: Int,
            isPublished: Boolean,
            p2p: RoomProto.P2PUserSyncList,
            callback: (RoomProto.SyncRoomInfoRsp) -> Unit,
        ) {
            val req = RoomProto.SyncRoomInfoReq.newBuilder()
                .setRoomId(roomId)
                .setCallAction(callAction)
                .setCallState(callState)
                .setIsPublished(isPublished)
                .setP2P(p2p)
                .build()
            instance.request("syncRoomInfo", req, null, SyncRoomInfoHandler(callback))
        }

        fun updateCall(roomId: String, callAction: Int, callback: () -> Unit) {
            val req = RoomProto.UpdateCallReq.newBuilder().setRoomId(roomId).setCallAction(callAction).build()
            instance.request("updateCall", req, null, NullableAckHandler(callback))
        }

        // Sends exactly the updateCall request.
        fun sendCallAction(roomId: String, callAction: Int, callback: () -> Unit) = updateCall(roomId, callAction, callback)

        fun setMute(roomId: String, muteUsers: List<MuteUser>, onFail: ((Int, String) -> Unit)?, onSuccess: () -> Unit) {
            val req = RoomProto.SetMuteReq.newBuilder().setRoomId(roomId).addAllUsers(muteUsers.map { user ->
                var mute = 0
                var unmute = 0
                user.muteStreams.forEach {
                    val bit = it.streamType.toMuteType().value
                    // Each listed stream's mute-type bit is ORed into mute or unmute. For two
                    // streams whose bits are 1 and 2, muting the first and unmuting the second
                    // sends mute=1, unmute=2.
                    if (it.isMute) mute = mute or bit else unmute = unmute or bit
                }
                RoomProto.MuteInfo.newBuilder().setUserId(user.userId).setMute(mute).setUnmute(unmute).build()
            }).build()
            instance.request("setMute", req, onFail, SetMuteAckHandler(onSuccess))
        }

        fun updateSimulcast(users: List<RoomProto.User>, onFail: (Int, String) -> Unit, onSuccess: (() -> Unit)?) {
            val req = RoomProto.UpdateSimulcastReq.newBuilder().setRoomId(RoomSession.roomId).addAllUsers(users).build()
            instance.request("updateSimulcast", req, onFail, UpdateSimulcastAckHandler(onSuccess))
        }

        fun updateToken(roomId: String, token: String, onFail: ((Int, String) -> Unit)?, onSuccess: () -> Unit) {
            val req = RoomProto.UpdateTokenReq.newBuilder().setRoomId(roomId).setToken(token).build()
            // SdkTokenHandler receives the new token along with the success callback.
            instance.request("updateToken", req, onFail, SdkTokenHandler(token, onSuccess))
        }

        fun updateTranslateOptions(
            isTextTranslateEnable: Boolean,
            voiceInputLanguage: Language,
            translateOutputLanguage: Language,
            onFail: ((Int, String) -> Unit)?,
            onSuccess: () -> Unit,
        ) {
            val req = RoomProto.TranslateReq.newBuilder()
                .setRoomId(RoomSession.roomId)
                .setTextTranslateEnable(isTextTranslateEnable)
                .setVoiceInputLanguage(voiceInputLanguage.value)
                .setTranslateOutputLanguage(translateOutputLanguage.value)
                .build()
            instance.request("updateTranslate", req, onFail, UpdateTranslateAckHandler(onSuccess))
        }

        fun replyP2P(
            code: RoomProto.P2PCode,
            action: RoomProto.P2PAction?,
            sdp: String,
            senderId: String,
            receiverId: String,
            types: List<StreamType>,
            callback: () -> Unit,
        ) {
            val report = instance.p2pReport(code, action, sdp, senderId, receiverId, types).build()
            instance.request("replyP2P", report, null, ReplyP2PAckHandler(callback))
        }

        fun publish(
            sdp: String,
            tracks: List<RoomProto.Track>,
            callAction: Int,
            onFail: (Int, String) -> Unit,
            onSuccess: (remoteSdp: String) -> Unit,
        ) {
            val req = RoomProto.PublishReq.newBuilder()
                .setRoomId(RoomSession.roomId).setSdp(sdp).addAllTracks(tracks).setCallAction(callAction).build()
            instance.request("publish", req, onFail, PublishHandler(onSuccess))
        }

        fun subscribe(sdp: String, onFail: (Int, String) -> Unit, onSuccess: (RoomProto.SubscribeRsp) -> Unit) {
            val req = RoomProto.SubscribeReq.newBuilder().setRoomId(RoomSession.roomId).setSdp(sdp).build()
            // Subscribing with an SDP is never a pull.
            instance.request("subscribe", req, onFail, SubscribeHandler(false, onSuccess))
        }

        /** pull: only asks how the listed tracks stand (nothing is renegotiated). */
        fun subscribe(
            users: List<RoomProto.User>,
            pull: Boolean,
            onFail: (Int, String) -> Unit,
            onSuccess: (RoomProto.SubscribeRsp) -> Unit,
        ) {
            val req = RoomProto.SubscribeReq.newBuilder().setRoomId(RoomSession.roomId).addAllUsers(users).setPull(pull).build()
            instance.request("subscribe", req, onFail, SubscribeHandler(pull, onSuccess))
        }

        fun closeTracks(
            roomId: String,
            sdp: String,
            tracks: List<RoomProto.Track>,
            onFail: (Int, String) -> Unit,
            onSuccess: (RoomProto.CloseTrackRsp) -> Unit,
        ) {
            val req = RoomProto.CloseTrackReq.newBuilder().setRoomId(roomId).setSdp(sdp).addAllTracks(tracks).build()
            instance.request("closeTrack", req, onFail, CloseTrackHandler(onSuccess))
        }

        fun getTurnUrls(onFail: (Int, String) -> Unit, onSuccess: (RoomProto.TurnUrlsResponse) -> Unit) {
            val req = RoomProto.RoomReq.newBuilder().setRoomId(RoomSession.roomId).build()
            instance.request("getTurnUrls", req, onFail, TurnUrlsHandler(onSuccess))
        }

        fun checkSession(onFail: (Int, String) -> Unit, onSuccess: (RoomProto.CheckSessionRsq) -> Unit) {
            val req = RoomProto.RoomReq.newBuilder().setRoomId(RoomSession.roomId).build()
            instance.request("checkSession", req, onFail, CheckSessionHandler(onSuccess))
        }

        fun updateTime(onSuccess: (Long) -> Unit) {
            instance.request("updateTime", null, null, UpdateTimeHandler {
                // The server time is applied before onSuccess sees it.
                NetTimeUtil.setServerTime(it)
                onSuccess(it)
            })
        }

        fun connectCF(onSuccess: (RoomProto.ConnectCFRsp) -> Unit) {
            val req = RoomProto.ConnectCFReq.newBuilder().setRoomId(RoomSession.roomId).setTime(NetTimeUtil.currentTimeMillis()).build()
            instance.request("connectCF", req, null, ConnectCFHandler(onSuccess))
        }

        fun channelPublish(channels: List<String>, enable: Boolean, onSuccess: (RoomProto.ChannelPublishRsq) -> Unit) {
            val req = RoomProto.ChannelPublishReq.newBuilder().setRoomId(RoomSession.roomId).addAllChannels(channels).setEnable(enable).build()
            instance.request("channelPublish", req, null, ChannelPublishHandler(onSuccess))
        }

        fun channelSubscribe(userIds: List<String>, onSuccess: (RoomProto.ChannelSubscribeRsq) -> Unit) {
            val req = RoomProto.ChannelSubscribeReq.newBuilder().setRoomId(RoomSession.roomId).addAllUserIds(userIds).build()
            instance.request("channelSubscribe", req, null, ChannelSubscribeHandler(onSuccess))
        }

        fun reportTraffic(usage: RoomProto.ReportTrafficUsage, onSuccess: () -> Unit) {
            // The usage message is sent unchanged as the payload.
            instance.request("reportTraffic", usage, null, ReportTrafficAckHandler(onSuccess))
        }
    }
}
