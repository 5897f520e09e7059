// Stand-in for the IM server behind the native engine libhalo_im (accounts, contacts, chats, groups, files, stickers, HTTP API), kept in process for ShadowHaloChatSdk.
package com.fenrovio.chat.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Server state shared by every engine instance of the process, so that what one account sends
 * reaches the others. All state is read and written on the single engine thread ([post]).
 */
object HaloImServer {

    class User(val uid: String) {
        var username = ""
        var firstName = ""
        var lastName = ""
        var avatar = ""
        var avatarColor = "#5B8DEF"
        var state = 0
        var accountType = ""
        val extend = LinkedHashMap<String, Any?>()
        val props = LinkedHashMap<String, String>()
        val contacts = LinkedHashMap<String, Pair<String, String>>() // uid -> remark first/last
        val blocked = LinkedHashSet<String>()
        val groupContacts = LinkedHashSet<String>()
        val views = LinkedHashMap<String, View>() // chat id -> my side of the session
        val files = HashMap<String, String>() // cli_msg_id -> local file path
        val devices = LinkedHashSet<String>()
        var cloudWalletVersion = 0
        val searches = ArrayList<String>() // search history keywords, latest last
        val keys: java.security.KeyPair by lazy { java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() } // the engine's own key pair (exportPublicKeyPem)
        val name: String get() = "$firstName $lastName".trim()
    }

    class View(val chatId: String, val createdAt: Long) {
        var lastRead = 0L
        var removed = 0
        var operate = 0
        var expire = 0L
        var draft = ""
        var draftTime = 0L
        var collapse = ""
        var muted = false // the chat's mute as the server keeps it (HaloUtils.updateConversation)
        var updateAt = createdAt
    }

    class Message(
        val chatId: String, val seq: Long, val owner: String, val cliMsgId: String,
        var payload: String, val payloadType: Int, val msgAction: Int, val msgExt: String,
        val linkId: String, val atList: List<String>, val createdAt: Long
    ) {
        val messageId = "msg_${chatId}_$seq"
        var updateAt = createdAt
        var edit = 0
        var editAt = 0L
        var fileId = ""
        val reactions = LinkedHashMap<String, LinkedHashMap<String, Long>>() // emoji -> uid -> at
        val readers = LinkedHashSet<String>()
        val replies = ArrayList<String>()
        val deletedFor = HashSet<String>()
    }

    class Chat(val id: String, val gid: String?, val peers: List<String>) {
        val messages = ArrayList<Message>()
        var seq = 0L
    }

    class Group(val gid: String, val owner: String, val createdAt: Long) {
        var name = ""
        var avatar = ""
        var description = ""
        var status = 1 // 1 正常 2 已解散
        var joinMode = 1 // 1 直接加入 2 需要审核
        var searchStatus = 1
        var expire = 0L
        val roles = LinkedHashMap<String, Int>() // uid -> 1 群主 2 管理员 3 成员
        val joins = LinkedHashSet<String>()
        val options = LinkedHashMap<String, Int>()
        val positions = ArrayList<Pair<Int, String>>()
        var membersUpdateAt = createdAt
    }

    class StoredFile(val id: String, val name: String, val type: Int, val path: String, val password: String, val thumbnail: String)

    class Room(val roomId: String, val chatId: String, val mediaType: Int, val caller: String, val targets: List<String>) {
        val joined = LinkedHashSet<String>()
    }

    val gson: Gson = GsonBuilder().serializeNulls().create()
    val users = LinkedHashMap<String, User>()
    val chats = LinkedHashMap<String, Chat>()
    val groups = LinkedHashMap<String, Group>()
    val files = LinkedHashMap<String, StoredFile>()
    val rooms = LinkedHashMap<String, Room>()
    val stickerSets = ArrayList<Map<String, Any?>>()
    val stickers = ArrayList<Map<String, Any?>>()
    val fallbackUrls = LinkedHashMap<String, MutableList<String>>()
    val clients = ArrayList<ShadowHaloChatSdk>()
    var storeDir: File = File(System.getProperty("java.io.tmpdir"), "halo-im-server")
    /** Files put to a presigned upload url (/api/v1/file/upload/presign): name -> bytes. */
    val uploads: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()
    /**
     * Unlike the real storage behind a presigned url, this is a MockWebServer in the test process.
     * A PUT saves its body in uploads under the last path segment. Any other method returns those
     * bytes, or a 404 if nothing was put under that name. So the urls from
     * /api/v1/file/upload/presign only ever reach this process.
     */
    private val fileStore by lazy {
        okhttp3.mockwebserver.MockWebServer().apply {
            dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
                override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = okhttp3.mockwebserver.MockResponse().apply {
                    val name = request.path!!.substringAfterLast('/')
                    if (request.method == "PUT") uploads[name] = request.body.readByteArray()
                    else uploads[name]?.let { setBody(okio.Buffer().write(it)) } ?: setResponseCode(404)
                }
            }
            start()
        }
    }
    private var counter = 0L
    private var engine: ExecutorService = newEngine()

    private fun newEngine(): ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "halo-engine").apply { isDaemon = true } }

    fun nextId(prefix: String): String = "$prefix${++counter}"

    /** Runs [block] on the engine thread, in call order. */
    fun post(block: () -> Unit) {
        engine.execute {
            try {
                block()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /** Waits until everything posted so far has run (for tests). */
    fun drain() {
        val done = java.util.concurrent.CountDownLatch(1)
        post { done.countDown() }
        done.await(10, TimeUnit.SECONDS)
    }

    /** Empties the server between tests (Robolectric does not call resetters of hand-written shadows). */
    fun reset() {
        engine.shutdownNow()
        engine = newEngine()
        users.clear(); chats.clear(); groups.clear(); files.clear(); rooms.clear()
        stickerSets.clear(); stickers.clear(); fallbackUrls.clear(); clients.clear(); uploads.clear(); webLogins.clear()
        counter = 0
    }

    /** Registers an account on the server, as sign-up would. */
    fun addUser(uid: String, firstName: String = "", lastName: String = "", username: String = ""): User {
        val u = user(uid)
        u.firstName = firstName; u.lastName = lastName; u.username = username
        return u
    }

    fun user(uid: String): User = users.getOrPut(uid) { User(uid) }

    /** The server's code for a username another account holds (one of those PersonalHomeViewModel reads as taken). */
    const val USERNAME_TAKEN = 11017

    fun usernameTaken(name: String, uid: String) = users.values.any { it.username.equals(name, true) && it.uid != uid }

    fun now(): Long = System.currentTimeMillis()

    fun singleChatId(a: String, b: String): String = if (a > b) "P_${b}_$a" else "P_${a}_$b"

    fun singleChat(a: String, b: String): Chat {
        val id = singleChatId(a, b)
        return chats.getOrPut(id) { Chat(id, null, listOf(a, b)) }
    }

    fun members(chat: Chat): List<String> =
        if (chat.gid != null) groups[chat.gid]?.roles?.keys?.toList() ?: emptyList() else chat.peers

    fun view(uid: String, chatId: String): View = user(uid).views.getOrPut(chatId) { View(chatId, now()) }

    // ------------------------------------------------------------ events

    fun push(uid: String, event: String, data: Any?) {
        val json = gson.toJson(listOf(mapOf("event" to event, "data" to data)))
        clients.filter { it.uid == uid }.forEach { it.deliver(json) }
    }

    fun pushAll(uids: Collection<String>, event: String, data: (String) -> Any?) {
        uids.forEach { push(it, event, data(it)) }
    }

    // ------------------------------------------------------------ JSON views

    fun raw(json: String): Any? = try {
        gson.fromJson(JsonParser.parseString(json), Any::class.java)
    } catch (e: Exception) {
        null
    }

    fun userJson(uid: String, viewer: String): Map<String, Any?> {
        val u = user(uid)
        val me = user(viewer)
        val remark = me.contacts[uid]
        val m = linkedMapOf<String, Any?>(
            "user_id" to uid, "username" to u.username, "name" to u.name,
            "first_name" to u.firstName, "last_name" to u.lastName,
            "remark_first_name" to (remark?.first ?: ""), "remark_last_name" to (remark?.second ?: ""),
            "remark_name" to (remark?.let { "${it.first} ${it.second}".trim() } ?: ""),
            "avatar" to u.avatar, "avatar_color" to u.avatarColor, "state" to u.state,
            "is_blocked" to if (me.blocked.contains(uid)) 1 else 0,
            "have_user_key" to true, "have_group_key" to true, "identifier_type" to 0,
            "account_type" to u.accountType
        )
        u.extend.forEach { (k, v) -> if (!m.containsKey(k)) m[k] = v }
        return m
    }

    fun messageJson(m: Message, viewer: String): Map<String, Any?> {
        val chat = chats[m.chatId]
        val total = if (chat == null) 0 else members(chat).count { it != m.owner }
        val readCount = m.readers.size
        return linkedMapOf(
            "id" to m.seq, "chat_id" to m.chatId, "cli_msg_id" to m.cliMsgId, "message_id" to m.messageId,
            "sequence" to m.seq, "local_sequence" to m.seq, "owner_id" to m.owner,
            "payload" to m.payload, "payload_type" to m.payloadType, "msg_action" to m.msgAction,
            "msg_ext" to m.msgExt, "link_msg_id" to m.linkId,
            "status" to if (m.owner == viewer) 103 else 203,
            "receipt_status" to if (m.owner == viewer) (if (total > 0 && readCount >= total) 2 else 1) else 0,
            "read_state" to mapOf("read_count" to readCount, "total_count" to total),
            "created_at" to m.createdAt, "update_at" to m.updateAt, "send_completed_at" to m.createdAt,
            "read_at" to if (m.readers.contains(viewer)) m.updateAt else 0L,
            "edit" to m.edit, "edit_completed_at" to m.editAt, "edit_pending_payload" to "",
            "at_flag" to if (m.atList.contains(viewer) || m.atList.contains("all")) 1 else 0,
            "reply_list" to m.replies.toList(),
            "emoji_reaction" to m.reactions.filter { it.value.isNotEmpty() }.map { (emoji, who) ->
                mapOf("emoji_id" to emoji, "reaction_log" to who.map { (uid, at) -> mapOf("user_id" to uid, "operation_at" to at) })
            },
            "expire_duration" to (user(viewer).views[m.chatId]?.expire ?: 0L),
            "media_status" to 0, "deleted" to 0
        )
    }

    fun visible(chat: Chat, viewer: String): List<Message> = chat.messages.filter { !it.deletedFor.contains(viewer) }

    fun unread(chat: Chat, viewer: String): Int {
        val v = user(viewer).views[chat.id] ?: return 0
        return visible(chat, viewer).count { it.seq > v.lastRead && it.owner != viewer }
    }

    fun groupJson(g: Group, viewer: String): Map<String, Any?> = linkedMapOf(
        "gid" to g.gid, "group_id" to g.gid, "group_name" to g.name, "avatar" to g.avatar, "avatar_color" to "#F5A623",
        "description" to g.description, "creator_uid" to g.owner, "created_at" to g.createdAt,
        "member_num" to g.roles.size, "status" to g.status, "join_mode" to g.joinMode, "join_type" to g.joinMode,
        "search_status" to g.searchStatus, "is_encryption" to 0, "members_update_at" to g.membersUpdateAt,
        "related_gid" to "", "risk_end_time" to 0L, "is_risk" to 0,
        "join_status" to if (g.roles.containsKey(viewer)) 1 else if (g.joins.contains(viewer)) 2 else 0
    )

    fun memberJson(g: Group, uid: String, viewer: String, status: Int = 1): Map<String, Any?> {
        val u = userJson(uid, viewer)
        return linkedMapOf(
            "group_id" to g.gid, "user_id" to uid, "name" to u["name"], "username" to u["username"],
            "first_name" to u["first_name"], "last_name" to u["last_name"],
            "remark_first_name" to u["remark_first_name"], "remark_last_name" to u["remark_last_name"],
            "avatar" to u["avatar"], "avatar_color" to u["avatar_color"], "state" to u["state"],
            "role" to (g.roles[uid] ?: 0), "status" to status, "group_position" to (g.roles[uid] ?: 0),
            "have_user_key" to true, "have_group_key" to true, "user_data" to u + ("id" to uid)
        )
    }

    fun sessionJson(chat: Chat, viewer: String): Map<String, Any?> {
        val v = view(viewer, chat.id)
        val last = visible(chat, viewer).lastOrNull()
        // a group's preview carries its sender in front of the payload ("Bob B:{..}"), the form ChatPayloadAnalysisHelper reads
        val base = linkedMapOf<String, Any?>(
            "chat_id" to chat.id, "last_message" to last?.let { m -> messageJson(m, viewer).let { if (chat.gid != null) it + ("payload" to "${user(m.owner).name}:${m.payload}") else it } },
            "unread_count" to unread(chat, viewer), "sequence" to chat.seq, "last_read_sequence" to v.lastRead,
            "local_sequence" to chat.seq, "created_at" to v.createdAt, "update_at" to maxOf(v.updateAt, last?.updateAt ?: 0L),
            "operate" to v.operate, "removed" to v.removed, "expire_duration" to v.expire, "draft_time" to v.draftTime,
            "identifier_type" to 0, "is_calling" to rooms.values.any { it.chatId == chat.id },
            "at_message_list" to visible(chat, viewer).filter { it.seq > v.lastRead && it.owner != viewer && (it.atList.contains(viewer) || it.atList.contains("all")) }.map { it.cliMsgId }
        )
        val g = chat.gid?.let { groups[it] }
        if (g != null) {
            base["name"] = g.name; base["avatar"] = g.avatar; base["avatar_color"] = "#F5A623"
            base["user_info"] = null; base["is_creator"] = if (g.owner == viewer) 1 else 0
        } else {
            val peer = chat.peers.firstOrNull { it != viewer } ?: viewer
            val pu = userJson(peer, viewer)
            base["name"] = pu["name"]; base["avatar"] = pu["avatar"]; base["avatar_color"] = pu["avatar_color"]
            base["user_info"] = pu; base["is_creator"] = 0
        }
        return base
    }

    // ------------------------------------------------------------ messages

    /** Stores a message from [from] in [chat] and delivers it to every member's engine. */
    fun send(
        from: String, chat: Chat, payload: String, payloadType: Int, msgAction: Int, linkId: String,
        atList: List<String>, msgExt: String, filePath: String
    ): Message {
        chat.seq += 1
        val m = Message(chat.id, chat.seq, from, UUID.randomUUID().toString(), payload, payloadType, msgAction, msgExt, linkId, atList, now())
        if (filePath.isNotEmpty() && File(filePath).isFile) {
            val f = storeFile(File(filePath), payloadType, "", "")
            m.fileId = f.id
            user(from).files[m.cliMsgId] = filePath
        }
        if (linkId.isNotEmpty()) {
            chat.messages.firstOrNull { it.cliMsgId == linkId || it.messageId == linkId }?.replies?.add(m.cliMsgId)
        }
        chat.messages.add(m)
        val me = view(from, chat.id)
        me.removed = 0; me.lastRead = chat.seq; me.updateAt = m.createdAt
        push(from, "SendMessage", mapOf("chat_id" to chat.id, "message" to messageJson(m, from) + mapOf("status" to 102, "receipt_status" to 0)))
        push(from, "MessageStatusChanged", mapOf(
            "chat_id" to chat.id, "message_id" to m.messageId, "cli_msg_id" to m.cliMsgId, "status" to 103, "send_completed_at" to m.createdAt
        ))
        push(from, "SessionPreviewUpdated", sessionJson(chat, from))
        members(chat).filter { it != from && !user(it).blocked.contains(from) }.forEach { uid ->
            val isNew = !user(uid).views.containsKey(chat.id) || user(uid).views[chat.id]?.removed == 1
            val v = view(uid, chat.id)
            v.removed = 0; v.updateAt = m.createdAt
            if (isNew) push(uid, "UpdateFullSession", mapOf("session" to sessionJson(chat, uid)))
            push(uid, "NewMessages", mapOf("chat_id" to chat.id, "messages" to listOf(messageJson(m, uid))))
            push(uid, "SessionPreviewUpdated", sessionJson(chat, uid))
            push(uid, "SessionUnreadCountUpdated", sessionJson(chat, uid))
        }
        return m
    }

    fun findMessage(chatId: String, id: String): Message? =
        chats[chatId]?.messages?.firstOrNull { it.cliMsgId == id || it.messageId == id }

    /** Marks messages of [chat] up to [seq] read by [uid] and tells the senders. */
    fun markRead(uid: String, chat: Chat, seq: Long) {
        val v = view(uid, chat.id)
        if (seq > v.lastRead) v.lastRead = seq
        val total = { m: Message -> members(chat).count { it != m.owner } }
        chat.messages.filter { it.seq <= v.lastRead && it.owner != uid && it.readers.add(uid) }.forEach { m ->
            push(m.owner, "MessageReceiptStatusChanged", mapOf(
                "chat_id" to chat.id, "cli_msg_id" to m.cliMsgId, "message_id" to m.messageId,
                "receipt_status" to if (m.readers.size >= total(m)) 2 else 1
            ))
            push(m.owner, "ReadCountChanged", mapOf(
                "chat_id" to chat.id, "message_id" to m.messageId, "cli_msg_id" to m.cliMsgId,
                "read_count" to m.readers.size, "total_count" to total(m)
            ))
        }
        push(uid, "SessionLastReadSequenceUpdated", sessionJson(chat, uid))
        push(uid, "SessionUnreadCountUpdated", sessionJson(chat, uid))
    }

    // ------------------------------------------------------------ files

    fun storeFile(src: File, type: Int, password: String, thumbnail: String): StoredFile {
        val id = nextId("file_")
        val dir = File(storeDir, "files").apply { mkdirs() }
        val dst = File(dir, "${id}_${src.name}")
        src.copyTo(dst, overwrite = true)
        return StoredFile(id, src.name, type, dst.absolutePath, password, thumbnail).also { files[id] = it }
    }

    /** Copies a stored file into [target] (a folder, or a file path with an extension). */
    fun copyOut(f: StoredFile, target: String): File {
        val t = File(target)
        val out = if (t.isDirectory || (!t.exists() && t.extension.isEmpty())) File(t.apply { mkdirs() }, f.name) else t
        out.parentFile?.mkdirs()
        File(f.path).copyTo(out, overwrite = true)
        return out
    }

    // ------------------------------------------------------------ groups

    fun groupChat(g: Group): Chat = chats.getOrPut(g.gid) { Chat(g.gid, g.gid, emptyList()) }

    fun canManage(g: Group, uid: String) = g.roles[uid] == 1 || g.roles[uid] == 2

    fun addMembers(g: Group, uids: Collection<String>) {
        val added = uids.filter { users.containsKey(it) && !g.roles.containsKey(it) }
        added.forEach { g.roles[it] = 3; g.joins.remove(it); view(it, g.gid).removed = 0 }
        if (added.isEmpty()) return
        g.membersUpdateAt = now()
        val chat = groupChat(g)
        added.forEach { push(it, "UpdateFullSession", mapOf("session" to sessionJson(chat, it))) }
        pushAll(g.roles.keys, "GroupMembersChanged") { viewer -> mapOf("group_id" to g.gid, "increment" to added.map { memberJson(g, it, viewer) }) }
        added.forEach { push(it, "MyGroupRoleChanged", memberJson(g, it, it)) }
    }

    fun removeMembers(g: Group, uids: Collection<String>) {
        val gone = uids.filter { g.roles.containsKey(it) }
        if (gone.isEmpty()) return
        val before = g.roles.keys.toList()
        gone.forEach { g.roles.remove(it); view(it, g.gid).removed = 1 }
        g.membersUpdateAt = now()
        pushAll(before, "GroupMembersChanged") { viewer -> mapOf("group_id" to g.gid, "increment" to gone.map { memberJson(g, it, viewer, status = 2) }) }
        gone.forEach { push(it, "GroupStatusChanged", mapOf("group_id" to g.gid, "status" to g.status)) }
    }

    // ------------------------------------------------------------ HTTP API reached through haloSdkHttp

    /** The share links' host (the app opens a link of its own user's link host as a user or group share). */
    const val SHARE_HOST = "https://halo.link"

    private fun ok(data: Any?) = gson.toJson(mapOf("code" to 1, "message" to "success", "data" to data))

    /** A web (PC) page's login by QR code: its code, the secret only the page and its QR know, and what the app sent for it. */
    class WebLogin(val code: String, val secret: String) {
        @Volatile var scanned = false
        @Volatile var content: String? = null

        /** What the page reads from the app's answer: it decrypts it with the key the app made from the secret. */
        fun account(): String {
            val key = java.security.MessageDigest.getInstance("SHA-256").digest(secret.toByteArray())
            val hex = key.joinToString("") { "%02x".format(it) }
            val iv = ByteArray(16).also { hex.take(16).chunked(2).forEachIndexed { i, b -> it[i] = b.toInt(16).toByte() } }
            val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.spec.SecretKeySpec(key, "AES"), javax.crypto.spec.IvParameterSpec(iv))
            return String(cipher.doFinal(java.util.Base64.getDecoder().decode(content)), Charsets.UTF_8)
        }
    }

    val webLogins = java.util.concurrent.ConcurrentHashMap<String, WebLogin>()

    /** A web page opens for login on [device]: the content of the QR code it shows. */
    fun webLoginQr(device: String): String {
        val w = WebLogin("lc" + UUID.randomUUID().toString().take(8), UUID.randomUUID().toString())
        webLogins[w.code] = w
        return "$SHARE_HOST/a/ql?c=${w.code}&l=en&d=$device&s=${w.secret}"
    }

    /** Answers one request of the engine's HTTP tunnel as the IM server: returns (engine code, body). */
    fun http(uid: String, deviceId: String, url: String, method: String, body: ByteArray): Pair<Int, String> {
        val path = if (url.contains("://")) "/" + url.substringAfter("://").substringAfter('/', "") else url
        val route = path.substringBefore('?')
        val query = path.substringAfter('?', "").split('&').filter { it.contains('=') }
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        @Suppress("UNCHECKED_CAST")
        val json = (if (body.isEmpty()) null else raw(String(body, Charsets.UTF_8))) as? Map<String, Any?> ?: emptyMap()
        val me = user(uid)
        return when {
            route == "/api/v1/user/share" && method == "GET" -> {
                // a share link's token (a group's id, a user's username or id): what it points at, a user or a group
                val token = query["u"] ?: ""
                val u = users.values.firstOrNull { it.username == token || it.uid == token }
                val g = groups[token]
                if (u == null && g == null) 0 to gson.toJson(mapOf("code" to 404, "message" to "share not found", "data" to null))
                else 0 to ok(mapOf("user" to (u?.let { userJson(it.uid, uid) } ?: emptyMap<String, Any?>()), "group" to (g?.let { groupJson(it, uid) } ?: emptyMap<String, Any?>())))
            }
            route == "/api/v1/user/share" && json["group_id"] != null -> 0 to ok(mapOf("url" to "$SHARE_HOST/${json["group_id"]}"))
            route == "/api/v1/user/share" -> {
                val target = query["u"] ?: json["user_id"]?.toString() ?: uid
                if (!users.containsKey(target)) 0 to gson.toJson(mapOf("code" to 404, "message" to "user not found", "data" to null))
                else 0 to ok(mapOf("url" to "$SHARE_HOST/${user(target).username.ifEmpty { target }}"))
            }
            route == "/api/v1/user/devices" -> 0 to ok(mapOf("list" to me.devices.map {
                mapOf("device_id" to it, "device_type" to 2, "device_name" to "Android $it", "app_version" to "1.0.0", "activity_time" to now(), "country" to "", "province" to "", "user_id" to uid, "is_current" to (it == deviceId))
            }))
            route == "/api/v1/user/devices/force/offline" -> {
                val ids = (json["device_ids"] as? List<*>)?.map { it.toString() } ?: listOf(json["device_id"]?.toString() ?: "")
                me.devices.removeAll(ids.toSet())
                clients.filter { it.uid == uid && it.deviceId in ids }.forEach { it.deliver(gson.toJson(listOf(mapOf("event" to "NetworkError", "data" to mapOf("status_code" to 401))))) }
                0 to ok(null)
            }
            route == "/api/v1/chat/conversation/update" -> {
                // a chat's mute on the server (HaloUtils.updateConversation): the chat id and the flag
                val chatId = json["chat_id"]?.toString() ?: ""
                if (chats[chatId]?.let { members(it).contains(uid) } != true) return 0 to gson.toJson(mapOf("code" to 404, "message" to "chat not found", "data" to null))
                view(uid, chatId).muted = json["mute"] == true
                0 to ok(null)
            }
            route == "/api/v1/user/card" -> {
                val target = query["user_id"] ?: json["user_id"]?.toString() ?: uid
                0 to ok(userJson(target, uid))
            }
            route == "/api/v1/user/username/check" -> {
                // CheckNickNameAvailable reads {message, code}: 1 is free, any other code shows the message
                val name = query["username"] ?: json["username"]?.toString() ?: ""
                if (usernameTaken(name, uid)) 0 to gson.toJson(mapOf("code" to USERNAME_TAKEN, "message" to "username exists", "data" to null))
                else 0 to ok(null)
            }
            route == "/api/v1/media/token" -> {
                // a new call (no room yet) gets a fresh room; the room signalling server reads the user from the token
                val roomId = (json["room_id"]?.toString() ?: query["room_id"] ?: "").ifEmpty { nextId("room_") }
                0 to ok(mapOf("rtc_token" to "$uid:${UUID.randomUUID()}", "room_id" to roomId, "user_id" to uid))
            }
            route == "/api/v1/media/operate/callee" -> {
                // a callee's answer to a ring (113 no answer, 115 declined, 112 hung up, 118 accepted): the room's others are told; a 1:1 call ends unless accepted
                val room = rooms[json["room_id"]?.toString() ?: ""] ?: return 0 to gson.toJson(mapOf("code" to 11, "message" to "room not found", "data" to null))
                val ope = (json["ope_type"] as? Number)?.toInt() ?: 0
                if (ope == 118) room.joined.add(uid) else if (chats[room.chatId]?.gid == null) rooms.remove(room.roomId)
                (room.targets + room.caller).filter { it != uid }.forEach {
                    push(it, "MediaCallStatusChanged", mapOf("chat_id" to room.chatId, "room_id" to room.roomId, "ope_type" to ope, "sender_id" to uid))
                }
                0 to ok(null)
            }
            route == "/api/v1/chat/media/call/reset" -> {
                rooms.remove(json["room_id"]?.toString() ?: "")
                0 to ok(null)
            }
            route == "/api/v1/group/media/info" -> {
                val gid = query["gid"] ?: ""
                0 to ok(mapOf("user_ids" to rooms.values.filter { it.chatId == gid }.flatMap { it.joined }))
            }
            route == "/api/v1/group/user/relation" && query.containsKey("uid") -> { // the groups both users are in
                val peer = query["uid"]!!
                0 to ok(mapOf("groups" to groups.values.filter { it.roles.containsKey(uid) && it.roles.containsKey(peer) }.map { groupJson(it, uid) }))
            }
            route == "/api/v1/group/user/relation" -> {
                val gid = query["gid"] ?: json["gid"]?.toString() ?: ""
                0 to ok(mapOf("role" to (groups[gid]?.roles?.get(uid) ?: 0)))
            }
            route == "/api/v1/user/cancel" -> {
                me.state = 2
                me.devices.clear()
                0 to ok(null)
            }
            route == "/api/v1/user/address/add" || route == "/api/v1/user/address/remove" || route == "/api/v1/user/auth/wallet" -> {
                @Suppress("UNCHECKED_CAST")
                val addresses = (me.extend["addresses"] as? MutableList<Any?>) ?: ArrayList<Any?>().also { me.extend["addresses"] = it }
                val address = json["address"] ?: json
                if (route.endsWith("/remove")) addresses.remove(address) else if (!addresses.contains(address)) addresses.add(address)
                0 to ok(null)
            }
            route == "/api/v1/user/illegal-report" || route == "/api/v1/user/log-report" -> {
                me.props[route + "#" + nextId("")] = String(body, Charsets.UTF_8)
                0 to ok(null)
            }
            route == "/api/v1/file/upload/presign" -> {
                val name = nextId("${json["category"]}_") + "_" + json["name"]
                0 to ok(mapOf("url" to fileStore.url("/put/$name").toString(), "name" to name, "public_host" to fileStore.url("/").toString(),
                    "access_url" to fileStore.url("/files/$name").toString()))
            }
            route == "/api/v1/group/join" -> {
                val g = groups[json["gid"]?.toString() ?: query["gid"] ?: ""]?.takeIf { it.status == 1 }
                    ?: return 0 to gson.toJson(mapOf("code" to 404, "message" to "group not found", "data" to null))
                if (g.joinMode == 2) g.joins.add(uid) else addMembers(g, listOf(uid))
                0 to ok(groupJson(g, uid))
            }
            route == "/api/v2/chat/status" -> {
                val chatId = query["chat_id"] ?: json["chat_id"]?.toString() ?: ""
                0 to ok(mapOf("chat_id" to chatId, "is_calling" to rooms.values.any { it.chatId == chatId }))
            }
            route == "/api/v1/user/media/info" || route == "/api/v1/user/devices/media/list" ->
                0 to ok(rooms.values.filter { it.joined.contains(uid) }.map { mapOf("room_id" to it.roomId, "chat_id" to it.chatId, "media_type" to it.mediaType) })
            route == "/api/v1/authorization/confirm" -> {
                // the answer to a web/PC sign request (process_status 9 signed, 4 refused), kept for its requester under the trace id
                me.props[route + "#" + json["trace_id"]] = String(body, Charsets.UTF_8)
                0 to ok(null)
            }
            route.startsWith("/api/v2/user/wallet/") && route.endsWith("/msg") -> {
                me.props[route] = String(body, Charsets.UTF_8)
                0 to ok(emptyMap<String, Any>())
            }
            route == "/api/v1/user/login/login-code/scaned" -> { webLogins[json["code"]]?.scanned = true; 0 to ok(null) }
            route == "/api/v1/user/login/login-code/verify" -> webLogins[json["code"]]?.takeIf { it.content == null }
                ?.let { it.content = json["content"]?.toString(); 0 to ok(null) }
                ?: (0 to gson.toJson(mapOf("code" to 10005, "message" to "login code expired", "data" to null)))
            else -> 0 to gson.toJson(mapOf("code" to 404, "message" to "no route $method $route", "data" to null))
        }
    }
}
