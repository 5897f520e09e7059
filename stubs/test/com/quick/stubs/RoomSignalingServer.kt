// Stand-in for the RTC room signalling server (protobuf over websocket, BaseData.CommonReq/CommonRsp carrying RoomProto), on 127.0.0.1 with okhttp's mockwebserver.
package com.quick.stubs

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.quick.base.proto.BaseData
import com.quick.voice.proto.RoomProto
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString.Companion.toByteString

/**
 * Keeps rooms and their members, answers each request with the request's sn (code 200, or an
 * error code), and pushes the notifies other members need (sn 0). The handshake is refused with
 * 400 for an unknown appId and 401 for an expired sdkToken, as the real server does.
 *
 * Use: start(), then System.setProperty("halochat.rtc.roomUrl", roomUrl) before the app starts.
 */
class RoomSignalingServer(
    /** appIds the server accepts; empty accepts any */
    private val appIds: Set<String> = emptySet(),
) {

    class Member(val userId: String, val joinTime: Long) {
        var callAction = 0
        var callState = 2
        var permissions = PUBLISH or SUBSCRIBE
        var behavior = 0
        var isPublished = false
        val tracks = LinkedHashMap<String, RoomProto.Track>() // mid -> track
        var session = ""
        var lastBeat = System.currentTimeMillis()
        var socket: WebSocket? = null

        fun toUser(): RoomProto.User = RoomProto.User.newBuilder()
            .setId(userId).setJoinTime(joinTime).setIsPublished(isPublished)
            .setPermissions(permissions).setCallAction(callAction).setBehavior(behavior)
            .setCallState(callState).addAllTracks(tracks.values).build()
    }

    class Room(val id: String) {
        val members = LinkedHashMap<String, Member>()
        var roomAction = 0
        var creator = ""
    }

    private class Conn(val socket: WebSocket, var userId: String, val token: String)

    private val server = MockWebServer()
    val rooms = ConcurrentHashMap<String, Room>()

    /** Tokens the server treats as expired (refused at the handshake, TokenExpired on join). */
    val expiredTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Every request event received, in order (for tests). */
    val received: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** TURN servers handed out by getTurnUrls. */
    var turnUrls: List<String> = listOf("turn:127.0.0.1:3478")

    private val conns = ConcurrentHashMap<WebSocket, Conn>()
    private var sessionSeq = 0

    val roomUrl: String get() = "ws://127.0.0.1:${server.port}/websocket"

    fun start(): RoomSignalingServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val appId = request.getHeader("appId") ?: ""
                val token = request.getHeader("sdkToken") ?: ""
                val userId = request.getHeader("userId") ?: ""
                if (appIds.isNotEmpty() && appId !in appIds) return MockResponse().setResponseCode(400)
                if (token.isNotEmpty() && token in expiredTokens) return MockResponse().setResponseCode(401).setStatus("HTTP/1.1 401 Unauthorized")
                return MockResponse().withWebSocketUpgrade(Listener(userId, token))
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun shutdown() {
        conns.keys.forEach { it.close(1001, "shutdown") }
        server.shutdown()
    }

    /** Closes a user's socket with code and reason (e.g. 4010 to make the client resend). */
    fun kick(userId: String, code: Int, reason: String) {
        conns.values.filter { it.userId == userId }.forEach { it.socket.close(code, reason) }
    }

    /** Tells the room's members their token runs out soon / has run out. */
    fun expireToken(roomId: String, userId: String, already: Boolean) {
        val room = rooms[roomId] ?: return
        val member = room.members[userId] ?: return
        push(member, if (already) "onTokenExpired" else "onBeforeTokenExpire",
            RoomProto.TokenExpireNotify.newBuilder().setRoomId(roomId).build())
    }

    private inner class Listener(private val userId: String, private val token: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            conns[webSocket] = Conn(webSocket, userId, token)
            rooms.values.forEach { room -> room.members[userId]?.let { it.socket = webSocket } }
        }

        override fun onMessage(webSocket: WebSocket, bytes: okio.ByteString) {
            val req = BaseData.CommonReq.parseFrom(bytes.toByteArray())
            received.add(req.event)
            val conn = conns[webSocket] ?: return
            synchronized(this@RoomSignalingServer) {
                val (code, data) = runCatching { handle(conn, req.event, req.data) }
                    .getOrElse { CODE_FAILED to null }
                val rsp = BaseData.CommonRsp.newBuilder().setEvent(req.event).setSn(req.sn)
                    .setTime(System.currentTimeMillis()).setCode(code)
                    .setDesc(if (code == OK) "" else "refused")
                if (data != null) rsp.data = data.toByteString()
                webSocket.send(rsp.build().toByteArray().toByteString())
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            conns.remove(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            conns.remove(webSocket)
        }
    }

    private fun roomOf(userId: String): Room? = rooms.values.firstOrNull { userId in it.members }

    /** Handles one request; returns the reply code and data. */
    private fun handle(conn: Conn, event: String, data: ByteString): Pair<Int, MessageLite?> {
        val uid = conn.userId // empty on a pre-connected socket until its joinRoom
        when (event) {
            "joinRoom" -> {
                val req = RoomProto.JoinReq.parseFrom(data)
                if (req.token.isNotEmpty() && req.token in expiredTokens) return CODE_TOKEN_EXPIRED to null
                // a pre-connected socket carries no user: the room token names it ("<userId>:<nonce>", as the IM stand-in issues it)
                if (conn.userId.isEmpty()) conn.userId = req.token.substringBefore(':')
                val uid = conn.userId
                val room = rooms.getOrPut(req.roomId) { Room(req.roomId).also { it.creator = uid } }
                val fresh = uid !in room.members
                val member = room.members.getOrPut(uid) { Member(uid, System.currentTimeMillis()) }
                member.socket = conn.socket
                member.session = "session-${++sessionSeq}"
                member.lastBeat = System.currentTimeMillis()
                if (fresh) broadcast(room, uid, "onJoinRoom", RoomProto.JoinNotify.newBuilder().setRoomId(room.id).setUser(member.toUser()).build())
                return OK to RoomProto.JoinRsp.newBuilder()
                    .setRoomId(room.id)
                    .addAllRoomUsers(room.members.values.map { it.toUser() })
                    .setCallType(req.callType)
                    .setRoomAction(room.roomAction)
                    .setTotalSize(room.members.size)
                    .setMeetSpecialRoles(RoomProto.MeetSpecialRoles.newBuilder().setCreator(room.creator))
                    .setSession(member.session)
                    .build()
            }

            "quitRoom" -> {
                val req = RoomProto.RoomReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return OK to null
                val member = room.members.remove(uid) ?: return OK to null
                broadcast(room, uid, "onQuitRoom", RoomProto.QuitNotify.newBuilder().setRoomId(room.id).setUser(member.toUser()).setCode(OK_CODE).build())
                if (room.members.isEmpty()) rooms.remove(room.id)
                return OK to null
            }

            "heartbeat" -> {
                roomOf(uid)?.members?.get(uid)?.lastBeat = System.currentTimeMillis()
                return OK to null
            }

            "syncRoomInfo" -> {
                val req = RoomProto.SyncRoomInfoReq.parseFrom(data)
                val room = rooms[req.roomId]
                val member = room?.members?.get(uid)
                val rsp = RoomProto.SyncRoomInfoRsp.newBuilder().setIsValid(room != null && member != null)
                if (room != null && member != null) {
                    val active = System.currentTimeMillis() - member.lastBeat < HEARTBEAT_TIMEOUT
                    member.lastBeat = System.currentTimeMillis()
                    member.callAction = req.callAction
                    member.callState = req.callState
                    rsp.setIsActive(active).setRoomAction(room.roomAction).addAllUsers(room.members.values.map { it.toUser() })
                }
                return OK to rsp.build()
            }

            "updateCall" -> {
                val req = RoomProto.UpdateCallReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val member = room.members[uid] ?: return CODE_ROOM_NOT_EXIST to null
                member.callAction = req.callAction
                broadcast(room, uid, "onUpdateCall", RoomProto.UpdateCall.newBuilder().setRoomId(room.id).setUser(member.toUser()).build())
                return OK to null
            }

            "setMute" -> {
                val req = RoomProto.SetMuteReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                if (room.creator != uid) return CODE_NO_PERMISSION to null
                val changed = req.usersList.mapNotNull { info ->
                    room.members[info.userId]?.also { it.behavior = (it.behavior or info.mute) and info.unmute.inv() }
                }
                broadcast(room, null, "onUpdateBehavior", RoomProto.PreventUsersBehaviorNotify.newBuilder()
                    .setRoomId(room.id).addAllUsers(changed.map { it.toUser() }).build())
                return OK to null
            }

            "publish" -> {
                val req = RoomProto.PublishReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val member = room.members[uid] ?: return CODE_ROOM_NOT_EXIST to null
                if (member.permissions and PUBLISH == 0) return CODE_NO_PERMISSION to null
                req.tracksList.forEachIndexed { i, t ->
                    val mid = t.mid.ifEmpty { "$i" }
                    member.tracks[mid] = t.toBuilder().setMid(mid).setUserId(uid).setTrackName(t.trackName.ifEmpty { "$uid-${t.type}" }).setCode(200).build()
                }
                member.isPublished = true
                member.callAction = req.callAction
                broadcast(room, uid, "onPublish", RoomProto.PublishNotify.newBuilder().setRoomId(room.id).setUser(member.toUser()).build())
                return OK to RoomProto.PublishRsp.newBuilder().setSession(member.session)
                    .setRemoteSdp(answer(req.sdp)).addAllTracks(member.tracks.values).build()
            }

            "subscribe" -> {
                val req = RoomProto.SubscribeReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val member = room.members[uid] ?: return CODE_ROOM_NOT_EXIST to null
                val users = req.usersList.map { asked ->
                    val owner = room.members[asked.id]
                    RoomProto.User.newBuilder().setId(asked.id).addAllTracks(asked.tracksList.map { t ->
                        val live = owner?.tracks?.values?.firstOrNull { it.type == t.type }
                        t.toBuilder().setCode(if (live != null) 200 else 404).build()
                    }).build()
                }
                return OK to RoomProto.SubscribeRsp.newBuilder().setSession(member.session)
                    .setRemoteSdp(if (req.pull || req.sdp.isEmpty()) "" else answer(req.sdp)).addAllUsers(users).build()
            }

            "closeTrack" -> {
                val req = RoomProto.CloseTrackReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val member = room.members[uid] ?: return CODE_ROOM_NOT_EXIST to null
                val closed = req.tracksList.mapNotNull { t ->
                    val key = member.tracks.entries.firstOrNull { it.key == t.mid || it.value.type == t.type }?.key
                    key?.let { member.tracks.remove(it) }
                }
                member.isPublished = member.tracks.isNotEmpty()
                if (closed.isNotEmpty()) {
                    val user = RoomProto.User.newBuilder().setId(uid).addAllTracks(closed).build()
                    broadcast(room, uid, "onCloseTrack", RoomProto.CloseTrackNotify.newBuilder().setRoomId(room.id).setUser(user).build())
                }
                return OK to RoomProto.CloseTrackRsp.newBuilder().setSession(member.session).setRemoteSdp(answer(req.sdp)).build()
            }

            "checkSession" -> {
                val member = roomOf(uid)?.members?.get(uid)
                return OK to RoomProto.CheckSessionRsq.newBuilder().setSession(member?.session ?: "")
                    .setSessionIsValid(member != null).addAllTracks(member?.tracks?.values ?: emptyList()).build()
            }

            "getTurnUrls" -> {
                val now = System.currentTimeMillis() / 1000
                return OK to RoomProto.TurnUrlsResponse.newBuilder()
                    .addIceServers(RoomProto.TurnServer.newBuilder().addAllUrls(turnUrls).setUsername("$now:$uid").setCredential("turn-$uid"))
                    .setExpiresAt(now + 3600).setTtl(3600).build()
            }

            "updateTime" -> return OK to RoomProto.UpdateTime.newBuilder().setTime(System.currentTimeMillis()).build()

            "connectCF" -> return OK to RoomProto.ConnectCFRsp.newBuilder().setTime(System.currentTimeMillis()).build()

            "updateToken" -> {
                val req = RoomProto.UpdateTokenReq.parseFrom(data)
                return if (req.token in expiredTokens) CODE_TOKEN_EXPIRED to null else OK to null
            }

            "channelPublish" -> {
                val req = RoomProto.ChannelPublishReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val channel = RoomProto.UserChannel.newBuilder().setUserId(uid).addAllChannels(if (req.enable) req.channelsList else emptyList()).build()
                broadcast(room, uid, "onDataChannelPublish", channel)
                return OK to RoomProto.ChannelPublishRsq.newBuilder().setChannel(channel).build()
            }

            "channelSubscribe" -> {
                val req = RoomProto.ChannelSubscribeReq.parseFrom(data)
                val room = rooms[req.roomId] ?: return CODE_ROOM_NOT_EXIST to null
                val channels = req.userIdsList.mapNotNull { room.members[it] }.map {
                    RoomProto.UserChannel.newBuilder().setUserId(it.userId).build()
                }
                return OK to RoomProto.ChannelSubscribeRsq.newBuilder().addAllChannels(channels).build()
            }

            "candidate" -> {
                val req = RoomProto.Candidates.parseFrom(data)
                val target = rooms[req.roomId]?.members?.get(req.receiverId)
                if (target != null) push(target, "onCandidate", req)
                return OK to null
            }

            "replyP2P", "reportP2P", "updateSimulcast", "updateTranslate", "reportTraffic" -> return OK to null

            else -> return CODE_FAILED to null
        }
    }

    /** An answer to an offer: the same m-lines with send and receive swapped. */
    private fun answer(offer: String): String = offer.lines().joinToString("\r\n") {
        when (it.trim()) {
            "a=sendonly" -> "a=recvonly"
            "a=recvonly" -> "a=sendonly"
            else -> it.trim()
        }
    }

    private fun broadcast(room: Room, except: String?, event: String, data: MessageLite) {
        room.members.values.filter { it.userId != except }.forEach { push(it, event, data) }
    }

    private fun push(member: Member, event: String, data: MessageLite) {
        val socket = member.socket ?: return
        val rsp = BaseData.CommonRsp.newBuilder().setEvent(event).setSn(0).setCode(200)
            .setTime(System.currentTimeMillis()).setData(data.toByteString()).build()
        socket.send(rsp.toByteArray().toByteString())
    }

    companion object {
        const val OK = 200
        const val OK_CODE = 0
        // codes as in com.quick.voice.api.ErrorCode
        const val CODE_FAILED = 1000
        const val CODE_NO_PERMISSION = 1002
        const val CODE_TOKEN_EXPIRED = 1009
        const val CODE_ROOM_NOT_EXIST = 1011
        const val PUBLISH = 1
        const val SUBSCRIBE = 2
        const val HEARTBEAT_TIMEOUT = 30_000L
    }
}
