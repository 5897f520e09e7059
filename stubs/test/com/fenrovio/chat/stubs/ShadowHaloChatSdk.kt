// Stand-in for the native IM engine libhalo_im: a Robolectric shadow of HaloChatSdk's external functions, answering from HaloImServer's state.
package com.fenrovio.chat.stubs

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.fenrovio.chat.stubs.HaloImServer.gson
import com.im.halochat.sdk.bean.WSState
import java.io.File
import java.net.URLConnection
import java.util.Base64
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * One engine per HaloChatSdk object. Every call answers on the engine thread through its
 * OpCallBack (code 0 = success, data = JSON), and server-side changes reach the engine of each
 * account concerned as NotifyCallBack events ([{"event":..,"data":..}]).
 */
@Implements(HaloChatSdk::class)
class ShadowHaloChatSdk {

    var uid: String = ""
    var deviceId: String = ""
    var token: String = ""
    private var dir: File? = null
    private var ptr = -1L
    @Volatile
    private var notifyCallback: NotifyCallBack? = null
    private var networkStatus = 1
    var background = false

    fun deliver(json: String) {
        notifyCallback?.notify(json)
    }

    private val s = HaloImServer

    private fun answer(cb: OpCallBack, block: () -> Pair<Int, String>): Boolean {
        s.post {
            val (code, data) = try {
                block()
            } catch (e: Exception) {
                -1 to gson.toJson(mapOf("error" to (e.message ?: e.toString())))
            }
            cb.onResult(if (code == 0) "success" else "failed", code, data)
        }
        return true
    }

    private fun ok(data: Any? = null): Pair<Int, String> = 0 to if (data is String) data else gson.toJson(data ?: emptyMap<String, Any>())

    private fun fail(code: Int, error: String): Pair<Int, String> = code to gson.toJson(mapOf("error" to error))

    private fun list(json: String): List<String> = (s.raw(json) as? List<*>)?.map { it.toString() } ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    private fun obj(json: String): Map<String, Any?> = s.raw(json) as? Map<String, Any?> ?: emptyMap()

    private fun chat(chatId: String): HaloImServer.Chat? = s.chats[chatId]?.takeIf { s.members(it).contains(uid) }

    private fun group(gid: String): HaloImServer.Group? = s.groups[gid]

    // ------------------------------------------------------------ start-up

    @Implementation
    fun initChatSdk(path: String, uid: String, deviceId: String, orgId: String, seed: String, baseUrl: String, wsUrl: String, file_base_url: String, token: String, debug: Boolean): Long {
        if (uid.isEmpty() || token.isEmpty()) return -1L
        this.uid = uid; this.deviceId = deviceId; this.token = token
        dir = File(path).apply { mkdirs() }
        ptr = System.identityHashCode(this).toLong() and 0xffffffL
        s.post {
            s.user(uid).devices.add(deviceId)
            if (!s.clients.contains(this)) s.clients.add(this)
        }
        return ptr
    }

    @Implementation
    fun release(ptr: Long) {
        s.post { s.clients.remove(this) }
        notifyCallback = null
        this.ptr = -1L
    }

    @Implementation
    fun nSetNetworkToken(ptr: Long, token_data: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (token_data.isEmpty()) fail(401, "http status: 401") else { token = token_data; ok() }
    }

    @Implementation
    fun nGetLogDbPath(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { 0 to File(dir, "log.db").absolutePath }

    @Implementation
    fun nRegisterNotify(ptr: Long, notifyCallback: NotifyCallBack) {
        this.notifyCallback = notifyCallback
        s.post { deliver(gson.toJson(listOf(mapOf("event" to "WsStateChanged", "data" to mapOf("state" to WSState.Open.code))))) }
    }

    @Implementation
    fun nSetNetworkStatus(ptr: Long, status: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        networkStatus = status
        val state = if (status == 1) WSState.Open.code else WSState.Closed.code
        deliver(gson.toJson(listOf(mapOf("event" to "WsStateChanged", "data" to mapOf("state" to state)))))
        ok()
    }

    @Implementation
    fun nSetBackgroundStatus(ptr: Long, is_background: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        background = is_background
        s.user(uid).contacts.keys.forEach { s.push(it, "UserStateChanged", mapOf("user_id" to uid, "status" to if (is_background) 0 else 1)) }
        ok()
    }

    @Implementation
    fun nGetPing(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok(mapOf("ping" to 0)) }

    @Implementation
    fun nNowMillisecond(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { 0 to s.now().toString() }

    @Implementation
    fun nReconnectWebsocketNow(ptr: Long, callBackFun: OpCallBack): Boolean = nSetNetworkStatus(ptr, networkStatus, callBackFun)

    @Implementation
    fun nUploadSignalPackage(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok() }

    @Implementation
    fun nUploadGroupPackage(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok() }

    @Implementation
    fun nGetUserProps(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok(s.user(uid).props.filterKeys { !it.startsWith("/") }) }

    @Implementation
    fun nSetUserProps(ptr: Long, data: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val map = obj(data).mapValues { it.value?.toString() ?: "" }
        s.user(uid).props.putAll(map)
        s.push(uid, "PersonalSettingUpdated", mapOf("keys" to map))
        ok()
    }

    @Implementation
    fun nFallbackRegisterUrl(ptr: Long, key: String, url: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.fallbackUrls.getOrPut(key) { ArrayList() }.apply { if (!contains(url)) add(url) }
        ok()
    }

    @Implementation
    fun nFallbackGetUrl(ptr: Long, key: String, index: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val url = s.fallbackUrls[key]?.getOrNull(index)
        if (url == null) fail(1, "no url $key/$index") else 0 to url
    }

    // ------------------------------------------------------------ sessions

    @Implementation
    fun nUpdateSessions(ptr: Long, with_snapshot: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (with_snapshot) {
            val sessions = s.user(uid).views.values.filter { it.removed == 0 }.mapNotNull { chat(it.chatId) }.map { s.sessionJson(it, uid) }
            s.push(uid, "FullSessionsSnapshot", mapOf("sessions" to sessions))
        }
        ok()
    }

    @Implementation
    fun nGetSessionById(ptr: Long, this_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id)
        if (c == null) fail(1, "session not found") else ok(s.sessionJson(c, uid))
    }

    @Implementation
    fun nHideSessions(ptr: Long, chat_ids: String, delete: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        list(chat_ids).forEach { id ->
            val c = chat(id) ?: return@forEach
            s.view(uid, id).removed = 1
            if (delete) s.visible(c, uid).forEach { it.deletedFor.add(uid) }
        }
        ok()
    }

    @Implementation
    fun nClearMessages(ptr: Long, this_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        val ids = s.visible(c, uid).map { it.cliMsgId }
        s.visible(c, uid).forEach { it.deletedFor.add(uid) }
        s.push(uid, "DeleteMessages", mapOf("chat_id" to this_id, "cli_msg_ids" to ids))
        s.push(uid, "SessionPreviewUpdated", s.sessionJson(c, uid))
        ok()
    }

    private fun operate(chatId: String, slot: Int, on: Boolean, cb: OpCallBack): Boolean = answer(cb) {
        val c = chat(chatId) ?: return@answer fail(1, "session not found")
        val v = s.view(uid, chatId)
        v.operate = (v.operate and (3 shl slot * 2).inv()) or ((if (on) 1 else 0) shl slot * 2)
        s.push(uid, "SessionOperateChanged", mapOf("chat_id" to c.id, "operate" to v.operate))
        ok()
    }

    @Implementation
    fun nSetSessionUnreadMark(ptr: Long, this_id: String, unreadMark: Boolean, callBackFun: OpCallBack): Boolean = operate(this_id, 0, unreadMark, callBackFun)

    @Implementation
    fun nSetSessionMuted(ptr: Long, this_id: String, mute: Boolean, callBackFun: OpCallBack): Boolean = operate(this_id, 1, mute, callBackFun)

    @Implementation
    fun nSetSessionAtAllMuted(ptr: Long, this_id: String, at_all_muted: Boolean, callBackFun: OpCallBack): Boolean = operate(this_id, 2, at_all_muted, callBackFun)

    @Implementation
    fun nSetSessionPinned(ptr: Long, this_id: String, pinned: Boolean, callBackFun: OpCallBack): Boolean = operate(this_id, 3, pinned, callBackFun)

    @Implementation
    fun nSetSessionAllRead(ptr: Long, this_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        s.markRead(uid, c, c.seq)
        ok()
    }

    @Implementation
    fun nSetSessionCollapse(ptr: Long, this_id: String, collapse_group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        chat(this_id) ?: return@answer fail(1, "session not found")
        s.view(uid, this_id).collapse = collapse_group_id
        ok()
    }

    @Implementation
    fun nSetSessionExpireDuration(ptr: Long, this_id: String, duration: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        s.members(c).forEach {
            s.view(it, this_id).expire = duration
            s.push(it, "SessionExpiredTimeUpdated", s.sessionJson(c, it))
        }
        ok()
    }

    @Implementation
    fun nGetSessionDraft(ptr: Long, chat_ids_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val views = s.user(uid).views
        ok(list(chat_ids_json).mapNotNull { id -> views[id]?.takeIf { it.draft.isNotEmpty() }?.let { id to it.draft } }.toMap())
    }

    @Implementation
    fun nGetAllSessionDrafts(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // chat id -> the draft JSON as set (ChatListViewModel.loadAllDrafts reads Map<String, String>)
        ok(s.user(uid).views.values.filter { it.draft.isNotEmpty() }.associate { it.chatId to it.draft })
    }

    @Implementation
    fun nSetSessionDraft(ptr: Long, chat_id: String, draft_message: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(chat_id) ?: return@answer fail(1, "session not found")
        val v = s.view(uid, chat_id)
        v.draft = draft_message; v.draftTime = if (draft_message.isEmpty()) 0L else s.now()
        s.push(uid, "SessionBasicInfoUpdated", s.sessionJson(c, uid))
        ok()
    }

    @Implementation
    fun nGetFirstMessage(ptr: Long, chat_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val m = chat(chat_id)?.let { s.visible(it, uid).firstOrNull() } ?: return@answer fail(1, "no message")
        ok(s.messageJson(m, uid))
    }

    @Implementation
    fun nGetLastMessage(ptr: Long, chat_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val m = chat(chat_id)?.let { s.visible(it, uid).lastOrNull() } ?: return@answer fail(1, "no message")
        ok(s.messageJson(m, uid))
    }

    @Implementation
    fun nCreateSingleChat(ptr: Long, with_user_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (!s.users.containsKey(with_user_id)) return@answer fail(1, "user not found")
        val c = s.singleChat(uid, with_user_id)
        s.view(uid, c.id).removed = 0
        ok(s.sessionJson(c, uid))
    }

    // ------------------------------------------------------------ messages

    @Implementation
    fun nLoadMessage(ptr: Long, chat_id: String, sequence: Long, anchorSequence: Long, direction: Int, limit: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(chat_id) ?: return@answer ok(mapOf("chat_id" to chat_id, "messages" to emptyList<Any>()))
        val all = s.visible(c, uid)
        val n = limit.toInt().coerceAtLeast(1)
        // direction 0: older than sequence (included), 1: newer, 2: around sequence
        val picked = when (direction) {
            0 -> all.filter { it.seq <= sequence }.takeLast(n)
            1 -> all.filter { it.seq > sequence }.take(n)
            else -> {
                val older = all.filter { it.seq <= sequence }.takeLast(n / 2)
                older + all.filter { it.seq > sequence }.take(n - older.size)
            }
        }
        ok(mapOf("chat_id" to chat_id, "messages" to picked.map { s.messageJson(it, uid) }))
    }

    @Implementation
    fun nSendMessage(ptr: Long, to_id: String, payload: String, payload_type: Int, msg_action: Int, link_id: String, at_list: String, msg_ext: String, receiver_device_ids_json: String, file_path: String, file_password: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(to_id) ?: return@answer fail(1, "session not found")
        val g = c.gid?.let { s.groups[it] }
        if (g != null && g.status != 1) return@answer fail(1, "group disbanded")
        s.send(uid, c, payload, payload_type, msg_action, link_id, list(at_list), msg_ext, file_path)
        ok()
    }

    @Implementation
    fun nReSendMessage(ptr: Long, this_id: String, cmsg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // every message the server accepted is already sent; nothing stays failed here
        if (s.findMessage(this_id, cmsg_id) == null) fail(1, "message not found") else ok()
    }

    @Implementation
    fun nRetryErrorsByIds(ptr: Long, ids: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok() }

    @Implementation
    fun nRetryDecryptStoreMessages(ptr: Long, this_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) { 0 to "0" }

    private fun edit(chatId: String, msgId: String, payload: String, cb: OpCallBack): Boolean = answer(cb) {
        val c = chat(chatId) ?: return@answer fail(1, "session not found")
        val m = s.findMessage(chatId, msgId)?.takeIf { it.owner == uid } ?: return@answer fail(1, "message not found")
        m.payload = payload; m.edit = 1; m.editAt = s.now(); m.updateAt = m.editAt
        s.members(c).forEach {
            s.push(it, "MessageEditStateChanged", mapOf("chat_id" to chatId, "message_id" to m.messageId, "status" to 1, "edit_completed_at" to m.editAt, "new_payload" to payload))
            s.push(it, "MessagePayloadChanged", mapOf("chat_id" to chatId, "cli_msg_id" to m.cliMsgId, "new_payload" to payload))
            s.push(it, "SessionPreviewUpdated", s.sessionJson(c, it))
        }
        ok()
    }

    @Implementation
    fun nSendEditRemoteMessage(ptr: Long, this_id: String, msg_id: String, payload: String, at_list: String, callBackFun: OpCallBack): Boolean = edit(this_id, msg_id, payload, callBackFun)

    @Implementation
    fun nSendEditLocalMessage(ptr: Long, this_id: String, cmsg_id: String, payload: String, callBackFun: OpCallBack): Boolean = edit(this_id, cmsg_id, payload, callBackFun)

    @Implementation
    fun nReSendEditMessage(ptr: Long, this_id: String, msg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (s.findMessage(this_id, msg_id) == null) fail(1, "message not found") else ok()
    }

    @Implementation
    fun nEditEmojiReaction(ptr: Long, this_id: String, msg_id: String, emoji_id: String, opt_type: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        val m = s.findMessage(this_id, msg_id) ?: return@answer fail(1, "message not found")
        val who = m.reactions.getOrPut(emoji_id) { LinkedHashMap() }
        if (opt_type == 1) who[uid] = s.now() else who.remove(uid)
        val reactions = m.reactions.flatMap { (e, users) -> users.map { (u, at) -> mapOf("user_id" to u, "emoji_id" to e, "opt_type" to 1, "op_at" to at) } }
        s.members(c).forEach {
            s.push(it, "MessageReactionUpdate", mapOf("chat_id" to this_id, "message_id" to m.messageId, "cli_msg_id" to m.cliMsgId, "reactions" to reactions))
        }
        ok()
    }

    @Implementation
    fun nDeleteMessage(ptr: Long, this_id: String, msg_ids: String, delete_other: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        val ms = list(msg_ids).mapNotNull { s.findMessage(this_id, it) }
        if (delete_other && ms.any { it.owner != uid && c.gid?.let { g -> !s.canManage(s.groups[g]!!, uid) } == true }) return@answer fail(1, "no permission")
        val targets = if (delete_other) s.members(c) else listOf(uid)
        targets.forEach { t ->
            ms.forEach { it.deletedFor.add(t) }
            s.push(t, "DeleteMessages", mapOf("chat_id" to this_id, "cli_msg_ids" to ms.map { it.cliMsgId }))
            s.push(t, "SessionPreviewUpdated", s.sessionJson(c, t))
        }
        ok()
    }

    @Implementation
    fun nGetMessageByCMsgId(ptr: Long, this_id: String, cmsg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val m = chat(this_id)?.let { s.findMessage(this_id, cmsg_id) }?.takeIf { !it.deletedFor.contains(uid) }
        if (m == null) fail(1, "message not found") else ok(s.messageJson(m, uid))
    }

    @Implementation
    fun nSendReadReceipts(ptr: Long, this_id: String, cmsg_list: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(this_id) ?: return@answer fail(1, "session not found")
        val seq = list(cmsg_list).mapNotNull { s.findMessage(this_id, it)?.seq }.maxOrNull() ?: return@answer ok()
        s.markRead(uid, c, seq)
        ok()
    }

    @Implementation
    fun nSendMediaStatus(ptr: Long, chat_id: String, message_ids_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(chat_id) ?: return@answer fail(1, "session not found")
        list(message_ids_json).mapNotNull { s.findMessage(chat_id, it) }.forEach { m ->
            s.push(m.owner, "MessageMediaStatusChanged", mapOf("chat_id" to c.id, "cli_msg_id" to m.cliMsgId, "message_id" to m.messageId, "media_status" to 1))
        }
        ok()
    }

    @Implementation
    fun nGetExpectReadAndReaders(ptr: Long, chat_id: String, msg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(chat_id) ?: return@answer fail(1, "session not found")
        val m = s.findMessage(chat_id, msg_id) ?: return@answer fail(1, "message not found")
        ok(mapOf("expect_read" to s.members(c).filter { it != m.owner }, "readers" to m.readers.toList()))
    }

    // ------------------------------------------------------------ users and contacts

    private fun profileChanged(update: Map<String, Any?>) {
        val watchers = setOf(uid) + s.users.values.filter { it.contacts.containsKey(uid) }.map { it.uid }
        watchers.forEach { s.push(it, "UserProfileChanged", mapOf("user_id" to uid, "update_profile" to update)) }
    }

    @Implementation
    fun nFetchUserInfo(ptr: Long, uid: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (!s.users.containsKey(uid)) fail(1, "user not found") else ok(s.userJson(uid, this.uid))
    }

    @Implementation
    fun nResolveUsersInfo(ptr: Long, user_ids: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(list(user_ids).filter { s.users.containsKey(it) }.map { s.userJson(it, uid) })
    }

    @Implementation
    fun nResolveUsersInfoAwait(ptr: Long, user_ids: String, callBackFun: OpCallBack): Boolean = nResolveUsersInfo(ptr, user_ids, true, callBackFun)

    private fun matches(u: HaloImServer.User, key: String): Boolean {
        if (key.isEmpty()) return true
        val remark = s.user(uid).contacts[u.uid]
        return listOf(u.name, u.username, u.uid, remark?.first ?: "", remark?.second ?: "").any { it.contains(key, ignoreCase = true) }
    }

    @Implementation
    fun nContactsSearchByKeyInLocal(ptr: Long, key: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val me = s.user(uid)
        val users = me.contacts.keys.map { s.user(it) }.filter { matches(it, key) }.map { s.userJson(it.uid, uid) }
        val groups = s.groups.values.filter { it.status == 1 && it.roles.containsKey(uid) && it.name.contains(key, true) }.map { s.groupJson(it, uid) }
        ok(mapOf("users" to users, "groups" to groups))
    }

    @Implementation
    fun nContactsSearchByKeyInGlobal(ptr: Long, search_key: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (search_key.isBlank()) return@answer ok(emptyList<Any>())
        ok(s.users.values.filter { it.uid != uid && (it.username.equals(search_key, true) || it.uid == search_key || it.username.contains(search_key, true)) }.map { s.userJson(it.uid, uid) })
    }

    private fun contactsChanged(vararg uids: String) {
        s.push(uid, "ContactInfoListChanged", mapOf("code" to 1, "message" to "", "data" to uids.map { s.userJson(it, uid) }, "error" to null))
    }

    @Implementation
    fun nContactsAdd(ptr: Long, uid: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (!s.users.containsKey(uid) || uid == this.uid) return@answer fail(1, "user not found")
        s.user(this.uid).contacts.getOrPut(uid) { "" to "" }
        contactsChanged(uid)
        ok()
    }

    @Implementation
    fun nContactsDelete(ptr: Long, uid: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (s.user(this.uid).contacts.remove(uid) == null) return@answer fail(1, "not a contact")
        contactsChanged(uid)
        ok()
    }

    @Implementation
    fun nContactsQuery(ptr: Long, uid: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(mapOf("category" to if (s.user(this.uid).contacts.containsKey(uid)) 1 else 0))
    }

    @Implementation
    fun nContactsRemark(ptr: Long, uid: String, remarkFirstName: String, remarkLastName: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (!s.users.containsKey(uid)) return@answer fail(1, "user not found")
        s.user(this.uid).contacts[uid] = remarkFirstName to remarkLastName
        contactsChanged(uid)
        ok()
    }

    private fun blockedChanged(): Pair<Int, String> {
        s.push(uid, "BlockUserListUpdate", mapOf("user_ids" to s.user(uid).blocked.toList()))
        return ok()
    }

    @Implementation
    fun nBlockUsers(ptr: Long, user_ids_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.user(uid).blocked.addAll(list(user_ids_json).filter { s.users.containsKey(it) && it != uid })
        blockedChanged()
    }

    @Implementation
    fun nUnblockUsers(ptr: Long, user_ids_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.user(uid).blocked.removeAll(list(user_ids_json).toSet())
        blockedChanged()
    }

    @Implementation
    fun nUnblockAllUsers(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.user(uid).blocked.clear()
        blockedChanged()
    }

    @Implementation
    fun nGetBlockedUsers(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(s.user(uid).blocked.map { s.userJson(it, uid) })
    }

    @Implementation
    fun nSetUserName(ptr: Long, firstName: String, lastName: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val u = s.user(uid)
        u.firstName = firstName; u.lastName = lastName
        profileChanged(mapOf("first_name" to firstName, "last_name" to lastName, "name" to u.name))
        ok()
    }

    @Implementation
    fun nSetUserNameId(ptr: Long, name_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (s.users.values.any { it.uid != uid && it.username.equals(name_id, true) }) return@answer fail(1, "username exists")
        s.user(uid).username = name_id
        profileChanged(mapOf("username" to name_id))
        ok()
    }

    @Implementation
    fun nSetExtendUserProfiles(ptr: Long, user_extend: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val map = obj(user_extend)
        s.user(uid).extend.putAll(map)
        profileChanged(map)
        ok()
    }

    @Implementation
    fun nUploadUserProfile(ptr: Long, data_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // PersonalHomeViewModel sends [{"cate":"base"|"extends"|"username","data":{..}}]
        val items = (s.raw(data_json) as? List<*>)?.mapNotNull { it as? Map<*, *> } ?: return@answer fail(1, "bad profile")
        val u = s.user(uid)
        val name = items.firstOrNull { it["cate"] == "username" }?.let { (it["data"] as? Map<*, *>)?.get("username")?.toString() }
        if (name != null && s.usernameTaken(name, uid)) {
            // a server refusal: -1002 with the server's reply, its error the check's {message, code}
            val error = gson.toJson(mapOf("message" to "username exists", "code" to HaloImServer.USERNAME_TAKEN))
            return@answer -1002 to gson.toJson(mapOf("message" to "failed", "code" to HaloImServer.USERNAME_TAKEN, "data" to null, "error" to error))
        }
        val update = LinkedHashMap<String, Any?>()
        items.forEach { item ->
            (item["data"] as? Map<*, *>)?.forEach { (k, v) -> update[k.toString()] = v }
        }
        update.forEach { (k, v) ->
            when (k) {
                "first_name" -> u.firstName = v?.toString() ?: ""
                "last_name" -> u.lastName = v?.toString() ?: ""
                "username" -> u.username = v?.toString() ?: ""
                "avatar" -> u.avatar = v?.toString() ?: ""
                else -> u.extend[k] = v
            }
        }
        profileChanged(update)
        ok()
    }

    @Implementation
    fun nUploadAvatar(ptr: Long, avatar_path: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // a local file, or the url of a file already put on the file store (PersonalHomeViewModel.uploadImage)
        val src = File(avatar_path)
        if (!src.isFile && !s.uploads.containsKey(avatar_path.substringAfterLast('/'))) return@answer fail(1, "no such file")
        val path = if (src.isFile) s.storeFile(src, 1, "", "").path else avatar_path
        s.user(uid).avatar = path
        profileChanged(mapOf("avatar" to path))
        ok(mapOf("avatar" to path))
    }

    @Implementation
    fun nPullContactsFromCloud(ptr: Long, cloud_data: String, recovery_group: Boolean, local_device: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // the cloud copy holds the contact ids (a list, or {"contacts":[..]})
        val ids = (s.raw(cloud_data) as? List<*>) ?: (obj(cloud_data)["contacts"] as? List<*>) ?: emptyList<Any>()
        val cloud = ids.map { (it as? Map<*, *>)?.get("user_id")?.toString() ?: it.toString() }.toSet()
        // the server's list stands: the answer (CheckAccountBean) says whether the cloud copy must change to it, with the new copy
        val mine = s.user(uid).contacts.keys
        ok(mapOf("changed" to (mine != cloud), "data" to gson.toJson(mine.map { mapOf("user_id" to it) })))
    }

    @Implementation
    fun nPullWalletFromCloud(ptr: Long, cloud_data: String, local_data: String, local_device: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // cloud_data: the last backed-up wallet (WalletAccountBean json, edited_version counts its syncs, "" before the first);
        // local_data: the local wallet's snapshot after a local edit (accounts/sub-accounts by id and name, pending
        // deletions left out), "" when the app only pulls. Answers CheckWalletBean.
        val cloud = obj(cloud_data)
        val cloudVersion = (cloud["edited_version"] as? Number)?.toInt() ?: 0
        val synced = s.user(uid).cloudWalletVersion
        val cloudNewer = cloud.isNotEmpty() && cloudVersion > synced // another device synced since this user's last sync
        if (local_data.isBlank()) return@answer ok(if (cloudNewer) mapOf("local_changed" to true, "local_data" to cloud_data) else emptyMap<String, Any>())
        fun maps(v: Any?) = (v as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
        fun ids(v: Any?) = (v as? List<*>).orEmpty().map { it.toString() }.toMutableSet()
        val deletedWallets = ids(cloud["deleted_wallets"])
        val deletedAccounts = ids(cloud["deleted_accounts"])
        val cloudAccounts = maps(cloud["accounts"]).associateBy { it["id"].toString() }
        val local = maps(obj(local_data)["accounts"]).filter { !cloudNewer || it["id"].toString() !in deletedWallets }
        // what the cloud has and the snapshot lacks was deleted here, unless the cloud is newer (then it is new there)
        fun gone(have: Collection<String>, keep: Set<String>, deleted: MutableSet<String>) = have.filter { it !in keep }.also { if (!cloudNewer) deleted.addAll(it) }
        val merged = local.map { l ->
            val c = cloudAccounts[l["id"].toString()]
            val cloudSubs = maps(c?.get("derivedWallets")).associateBy { it["id"].toString() }
            val localSubs = maps(l["derivedWallets"]).filter { !cloudNewer || it["id"].toString() !in deletedAccounts }
            val subs = localSubs.map { (cloudSubs[it["id"].toString()] ?: it) + ("name" to it["name"]) } +
                gone(cloudSubs.keys, localSubs.map { it["id"].toString() }.toSet(), deletedAccounts).filter { cloudNewer }.map { cloudSubs.getValue(it) }
            (c ?: l) + mapOf("name" to l["name"], "derivedWallets" to subs)
        } + gone(cloudAccounts.keys, local.map { it["id"].toString() }.toSet(), deletedWallets).filter { cloudNewer }.map { cloudAccounts.getValue(it) }
        val wallet = gson.toJson(cloud + mapOf("accounts" to merged, "deleted_wallets" to deletedWallets, "deleted_accounts" to deletedAccounts,
            "version" to 2, "edited_version" to maxOf(cloudVersion, synced) + 1))
        // a local edit always goes to the cloud; the local side takes the merge only when the cloud brought something it lacks
        fun names(accounts: List<Map<String, Any?>>) = accounts.map { a -> listOf(a["id"], a["name"]) + maps(a["derivedWallets"]).map { it["id"] to it["name"] } }
        ok(mapOf("cloud_changed" to true, "cloud_data" to wallet, "local_changed" to (names(merged) != names(local)), "local_data" to wallet))
    }

    @Implementation
    fun nSetCloudWalletVersion(ptr: Long, version: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.user(uid).cloudWalletVersion = version
        ok()
    }

    // ------------------------------------------------------------ groups

    @Implementation
    fun nCreateGroup(ptr: Long, group_name: String, group_avatar: String, group_desc: String, member_list: String, group_id_list_json: String, search_status: Int, expire_duration: Long, settings_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = HaloImServer.Group(s.nextId("GN_"), uid, s.now())
        g.name = group_name; g.avatar = group_avatar; g.description = group_desc
        g.searchStatus = search_status; g.expire = expire_duration
        obj(settings_json).forEach { (k, v) -> (v as? Number)?.let { g.options[k] = it.toInt() } }
        g.roles[uid] = 1
        s.groups[g.gid] = g
        val chat = s.groupChat(g)
        s.view(uid, g.gid).expire = expire_duration
        val invited = list(member_list).toMutableSet()
        val failGroups = ArrayList<String>()
        list(group_id_list_json).forEach { gid -> s.groups[gid]?.let { invited.addAll(it.roles.keys) } ?: failGroups.add(gid) }
        invited.remove(uid)
        val valid = invited.filter { s.users.containsKey(it) }
        s.addMembers(g, valid)
        ok(mapOf("session" to s.sessionJson(chat, uid), "invite_total_count" to valid.size, "fail_group_ids" to failGroups))
    }

    @Implementation
    fun nFetchGroupMembers(ptr: Long, group_id: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id) ?: return@answer fail(1, "group not found")
        ok(g.roles.keys.map { s.memberJson(g, it, uid) })
    }

    @Implementation
    fun nFetchGroupInfo(ptr: Long, group_id: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id) ?: return@answer fail(1, "group not found")
        ok(s.groupJson(g, uid))
    }

    @Implementation
    fun nFetchGroupInfoAwait(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = nFetchGroupInfo(ptr, group_id, true, callBackFun)

    @Implementation
    fun nSetGroupInfo(ptr: Long, group_id: String, group_name: String, group_avatar: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        if (group_name.isNotEmpty()) g.name = group_name
        if (group_avatar.isNotEmpty()) g.avatar = group_avatar
        val chat = s.groupChat(g)
        g.roles.keys.forEach {
            s.push(it, "GroupNameChanged", mapOf("group_id" to g.gid, "name" to g.name))
            s.push(it, "GroupInfoChanged", mapOf("group_id" to g.gid, "data" to s.groupJson(g, it)))
            s.push(it, "SessionBasicInfoUpdated", s.sessionJson(chat, it))
        }
        ok()
    }

    @Implementation
    fun nSetGroupDescription(ptr: Long, group_id: String, description: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        g.description = description
        g.roles.keys.forEach { s.push(it, "GroupDescriptionChanged", mapOf("group_id" to g.gid, "operator_user_id" to uid, "description" to description)) }
        ok()
    }

    @Implementation
    fun nJoinGroup(ptr: Long, group_id: String, join_mode: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.status == 1 } ?: return@answer fail(1, "group not found")
        if (g.roles.containsKey(uid)) return@answer ok()
        if (g.joinMode == 2) {
            g.joins.add(uid)
            g.roles.filter { it.value == 1 || it.value == 2 }.keys.forEach {
                s.push(it, "GroupJoinsChanged", mapOf("group_id" to g.gid, "operation_type" to 1, "user_id_list" to g.joins.toList()))
            }
            return@answer ok(mapOf("join_status" to 2))
        }
        s.addMembers(g, listOf(uid))
        ok(mapOf("join_status" to 1))
    }

    @Implementation
    fun nGetGroupJoins(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        ok(g.joins.toList())
    }

    private fun joins(group_id: String, user_ids: String, accept: Boolean, cb: OpCallBack): Boolean = answer(cb) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        val ids = list(user_ids).filter { g.joins.contains(it) }
        g.joins.removeAll(ids.toSet())
        if (accept) s.addMembers(g, ids)
        g.roles.filter { it.value == 1 || it.value == 2 }.keys.forEach {
            s.push(it, "GroupJoinsChanged", mapOf("group_id" to g.gid, "operation_type" to if (accept) 2 else 3, "user_id_list" to g.joins.toList()))
        }
        ok()
    }

    @Implementation
    fun nGroupJoinsAccept(ptr: Long, group_id: String, user_ids: String, callBackFun: OpCallBack): Boolean = joins(group_id, user_ids, true, callBackFun)

    @Implementation
    fun nGroupJoinsReject(ptr: Long, group_id: String, user_ids: String, callBackFun: OpCallBack): Boolean = joins(group_id, user_ids, false, callBackFun)

    @Implementation
    fun nInviteGroupMembers(ptr: Long, group_id: String, uid_lists: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.roles.containsKey(uid) && it.status == 1 } ?: return@answer fail(1, "no permission")
        s.addMembers(g, list(uid_lists))
        ok()
    }

    @Implementation
    fun nRemoveGroupMembers(ptr: Long, group_id: String, uid_lists: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        s.removeMembers(g, list(uid_lists).filter { g.roles[it] != 1 && it != uid })
        ok()
    }

    @Implementation
    fun nQuitGroup(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.roles.containsKey(uid) } ?: return@answer fail(1, "not a member")
        if (g.roles[uid] == 1 && g.roles.size > 1) return@answer fail(1, "owner must transfer ownership first")
        s.removeMembers(g, listOf(uid))
        ok()
    }

    @Implementation
    fun nDisbandGroup(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.roles[uid] == 1 } ?: return@answer fail(1, "no permission")
        g.status = 2
        g.roles.keys.forEach { s.push(it, "GroupStatusChanged", mapOf("group_id" to g.gid, "status" to g.status)) }
        ok()
    }

    @Implementation
    fun nTransferGroupOwnership(ptr: Long, group_id: String, new_owner_user_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.roles[uid] == 1 && it.roles.containsKey(new_owner_user_id) } ?: return@answer fail(1, "no permission")
        g.roles[uid] = 3; g.roles[new_owner_user_id] = 1
        g.roles.keys.forEach { s.push(it, "GroupOwnerChanged", mapOf("group_id" to g.gid, "operator_user_id" to uid, "new_owner_id" to new_owner_user_id)) }
        listOf(uid, new_owner_user_id).forEach { s.push(it, "MyGroupRoleChanged", s.memberJson(g, it, it)) }
        ok()
    }

    @Implementation
    fun nUpdateGroupMemberRole(ptr: Long, group_id: String, user_ids: String, role: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { it.roles[uid] == 1 } ?: return@answer fail(1, "no permission")
        val ids = list(user_ids).filter { g.roles.containsKey(it) && g.roles[it] != 1 }
        ids.forEach { g.roles[it] = role }
        val admins = g.roles.filter { it.value == 2 }.keys.toList()
        g.roles.keys.forEach {
            s.push(it, "GroupAdminChanged", mapOf("group_id" to g.gid, "action" to if (role == 2) "add" else "remove", "operator_user_id" to uid, "admin_user_ids" to admins, "user_ids" to ids))
        }
        ids.forEach { s.push(it, "MyGroupRoleChanged", s.memberJson(g, it, it)) }
        ok()
    }

    @Implementation
    fun nGetMyGroupRole(ptr: Long, group_id: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id) ?: return@answer fail(1, "group not found")
        ok(s.memberJson(g, uid, uid, status = if (g.roles.containsKey(uid)) 1 else 2))
    }

    @Implementation
    fun nGetGroupOptionsAwait(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id) ?: return@answer fail(1, "group not found")
        ok(g.options.map { mapOf("gid" to g.gid, "key" to it.key, "val" to it.value) })
    }

    @Implementation
    fun nSetGroupOptions(ptr: Long, group_id: String, options: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        val changed = obj(options).mapNotNull { (k, v) -> (v as? Number ?: v?.toString()?.toIntOrNull())?.let { k to it.toInt() } }.toMap()
        g.options.putAll(changed)
        changed["join_mode"]?.let { g.joinMode = it }
        changed["enter_audit"]?.let { g.joinMode = if (it == 1) 2 else 1 } // membership approval on: joins wait for review
        g.roles.keys.forEach { s.push(it, "GroupOptionsPartialChanged", mapOf("group_id" to g.gid, "data" to changed)) }
        ok()
    }

    @Implementation
    fun nGetGroupPosition(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id) ?: return@answer fail(1, "group not found")
        ok(g.positions.map { mapOf("position" to it.first, "name" to it.second) })
    }

    @Implementation
    fun nAddGroupPosition(ptr: Long, group_id: String, name: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        val position = (g.positions.maxOfOrNull { it.first } ?: 10) + 1
        g.positions.add(position to name)
        ok(mapOf("position" to position, "name" to name))
    }

    @Implementation
    fun nRemoveGroupPosition(ptr: Long, group_id: String, position: Int, to_position: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        if (!g.positions.removeAll { it.first == position }) return@answer fail(1, "no such position")
        g.roles.entries.filter { it.value == position }.forEach { it.setValue(to_position) }
        ok()
    }

    @Implementation
    fun nUpdateGroupPosition(ptr: Long, group_id: String, position: Int, name: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val g = group(group_id)?.takeIf { s.canManage(it, uid) } ?: return@answer fail(1, "no permission")
        val i = g.positions.indexOfFirst { it.first == position }
        if (i < 0) return@answer fail(1, "no such position")
        g.positions[i] = position to name
        ok()
    }

    @Implementation
    fun nAddGroupToContacts(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        group(group_id) ?: return@answer fail(1, "group not found")
        s.user(uid).groupContacts.add(group_id)
        ok()
    }

    @Implementation
    fun nRemoveGroupFromContacts(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        s.user(uid).groupContacts.remove(group_id)
        ok()
    }

    @Implementation
    fun nQueryGroupInContacts(ptr: Long, group_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(mapOf("category" to if (s.user(uid).groupContacts.contains(group_id)) 1 else 0))
    }

    @Implementation
    fun nGetMyGroupsActive(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // {"groups": [...]}, the shape the docs bridge reads (CommonGroup)
        ok(mapOf("groups" to s.groups.values.filter { it.status == 1 && it.roles.containsKey(uid) }.map { s.groupJson(it, uid) }))
    }

    @Implementation
    fun nSearchMyAdminGroups(ptr: Long, search_key: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val mine = s.groups.values.filter { it.status == 1 && s.canManage(it, uid) && it.name.contains(search_key, true) }
        ok(mapOf(
            "users" to emptyList<Any>(),
            "groups" to mine.map { mapOf("gid" to it.gid, "group_name" to it.name, "avatar" to it.avatar, "avatar_color" to "#F5A623", "group_numbers" to it.roles.size, "role" to it.roles[uid]) }
        ))
    }

    // ------------------------------------------------------------ search

    private fun searchable(): List<HaloImServer.Message> =
        s.user(uid).views.keys.mapNotNull { chat(it) }.flatMap { s.visible(it, uid) }

    private fun slice(all: List<HaloImServer.Message>, offset: Long, limit: Long) =
        all.sortedByDescending { it.createdAt }.drop(offset.toInt()).take(if (limit <= 0) Int.MAX_VALUE else limit.toInt()).map { s.messageJson(it, uid) + ("updated_at" to it.updateAt) }

    private fun inRange(m: HaloImServer.Message, start: Long, end: Long) = (start <= 0 || m.createdAt >= start) && (end <= 0 || m.createdAt <= end)

    @Implementation
    fun nMessagesSearchByKey(ptr: Long, search_key: String, chat_ids_json: String, payload_types_json: String, from_user_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val chats = list(chat_ids_json).toSet(); val types = list(payload_types_json).mapNotNull { it.toDoubleOrNull()?.toInt() }.toSet(); val from = list(from_user_ids_json).toSet()
        val found = searchable().filter {
            it.payload.contains(search_key, true) && (chats.isEmpty() || it.chatId in chats) && (types.isEmpty() || it.payloadType in types) &&
                (from.isEmpty() || it.owner in from) && inRange(it, time_start, time_end)
        }
        // the shape MessagesSearchResultParser reads
        ok(mapOf("results" to mapOf("message" to slice(found, offset, limit)), "totals" to mapOf("message" to found.size)))
    }

    @Implementation
    fun nSearchInChatByKey(ptr: Long, search_key: String, chat_id: String, search_type: String, from_user_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val from = list(from_user_ids_json).toSet()
        // InChatSearchViewModel's tabs: file_in_chat, picture_and_video_in_chat, link_in_chat
        val kind: (HaloImServer.Message) -> Boolean = when (search_type) {
            "file_in_chat" -> { m -> m.payloadType == 5 }
            "picture_and_video_in_chat" -> { m -> m.payloadType == 2 || m.payloadType == 3 || m.payloadType == 7 }
            "link_in_chat" -> { m -> m.payload.contains("http://") || m.payload.contains("https://") }
            else -> { _ -> true }
        }
        val found = searchable().filter {
            it.chatId == chat_id && it.payload.contains(search_key, true) && kind(it) &&
                (from.isEmpty() || it.owner in from) && inRange(it, time_start, time_end)
        }
        ok(mapOf("items" to slice(found, offset, limit), "total" to found.size))
    }

    @Implementation
    fun nSessionSearchByKey(ptr: Long, search_key: String, exclude_contract: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val me = s.user(uid)
        val peers = me.views.keys.mapNotNull { chat(it) }.filter { it.gid == null }.mapNotNull { c -> c.peers.firstOrNull { it != uid } }
            .filter { !(exclude_contract && me.contacts.containsKey(it)) }.filter { matches(s.user(it), search_key) }
        ok(peers.map { s.userJson(it, uid) })
    }

    @Implementation
    fun nOneSearchByKey(ptr: Long, search_key: String, types_json: String, chat_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val me = s.user(uid)
        val inContact = me.contacts.keys.map { s.user(it) }.filter { matches(it, search_key) }.map { s.userJson(it.uid, uid) }
        val notInContact = if (search_key.isBlank()) emptyList() else s.users.values.filter { it.uid != uid && !me.contacts.containsKey(it.uid) && it.username.contains(search_key, true) }.map { s.userJson(it.uid, uid) }
        val myGroups = s.groups.values.filter { it.status == 1 && it.name.contains(search_key, true) }
        val groupIn = myGroups.filter { it.roles.containsKey(uid) }.map { s.groupJson(it, uid) }
        val groupOut = myGroups.filter { !it.roles.containsKey(uid) && it.searchStatus == 1 && search_key.isNotBlank() }.map { s.groupJson(it, uid) }
        val chats = list(chat_ids_json).toSet()
        val msgs = searchable().filter { search_key.isNotBlank() && it.payload.contains(search_key, true) && (chats.isEmpty() || it.chatId in chats) && inRange(it, time_start, time_end) }
        val files = msgs.filter { it.payloadType == 5 }; val media = msgs.filter { it.payloadType == 2 || it.payloadType == 3 }
        // A searched keyword goes to the history (once); the global search finds users by username and open groups by name.
        if (search_key.isNotBlank()) { me.searches.remove(search_key); me.searches.add(search_key) }
        val history = me.searches.mapIndexed { i, k -> mapOf("id" to i + 1L, "keyword" to k, "search_type" to "") }.reversed()
        val global = if (search_key.isBlank()) emptyList() else
            s.users.values.filter { it.uid != uid && it.username.contains(search_key, true) }.map { mapOf("target_id" to it.uid, "target_name" to it.name, "target_username" to it.username, "first_name" to it.firstName, "last_name" to it.lastName, "target_avatar_color" to it.avatarColor, "target_type" to 1) } +
            s.groups.values.filter { it.status == 1 && it.searchStatus == 1 && it.name.contains(search_key, true) }.map { mapOf("target_id" to it.gid, "target_name" to it.name, "group_numbers" to it.roles.size, "target_type" to 2) }
        val results = linkedMapOf(
            "user_in_contact" to inContact, "user_not_in_contact" to notInContact, "history" to history,
            "group_in_contact" to groupIn, "group_not_in_contact" to groupOut, "message" to slice(msgs, offset, limit),
            "user_and_group_in_global" to global, "transfer" to emptyList<Any>(), "link" to emptyList<Any>(),
            "picture_and_video" to slice(media, offset, limit), "file" to slice(files, offset, limit)
        )
        ok(mapOf("results" to results, "totals" to mapOf(
            "user_in_contact" to inContact.size, "user_not_in_contact" to notInContact.size, "history" to history.size,
            "group_in_contact" to groupIn.size, "group_not_in_contact" to groupOut.size, "message" to msgs.size,
            "user_and_group_in_global" to global.size, "transfer" to 0, "link" to 0, "picture_and_video" to media.size, "file" to files.size
        )))
    }

    @Implementation
    fun nDeleteAllSearchHistory(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { s.user(uid).searches.clear(); ok() }

    @Implementation
    fun nDeleteSearchHistoryById(ptr: Long, history_id: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) { s.user(uid).searches.removeAt(history_id.toInt() - 1); ok() }

    // ------------------------------------------------------------ files

    @Implementation
    fun nFileTransferDownload(ptr: Long, chat_id: String, cli_msg_id: String, meta: String, file_path: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val m = chat(chat_id)?.let { s.findMessage(chat_id, cli_msg_id) } ?: return@answer fail(1, "message not found")
        val f = s.files[m.fileId]
        if (f == null) {
            s.push(uid, "FileTransferError", mapOf("chat_id" to chat_id, "cli_msg_id" to cli_msg_id, "file_id" to "", "context" to "", "error" to "no file", "data" to ""))
            return@answer fail(1, "no file")
        }
        val out = s.copyOut(f, file_path)
        s.user(uid).files[cli_msg_id] = out.absolutePath
        val data = gson.toJson(mapOf("file_id" to f.id, "file_path" to out.absolutePath, "file_name" to f.name))
        s.push(uid, "FileTransferProgress", mapOf("chat_id" to chat_id, "cli_msg_id" to cli_msg_id, "file_id" to f.id, "context" to "", "error" to "", "data" to "", "progress" to 100f))
        s.push(uid, "FileTransferComplete", mapOf("chat_id" to chat_id, "cli_msg_id" to cli_msg_id, "file_id" to f.id, "context" to "", "error" to "", "data" to data, "progress" to 100f))
        0 to out.absolutePath
    }

    @Implementation
    fun nCancelFileTransfer(ptr: Long, transfer_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) { ok() }

    @Implementation
    fun nGetFileByCliMsgId(ptr: Long, cli_msg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val path = s.user(uid).files[cli_msg_id]?.takeIf { File(it).isFile } ?: return@answer fail(1, "file not downloaded")
        ok(mapOf("cli_msg_id" to cli_msg_id, "file_path" to path))
    }

    @Implementation
    fun nMediaFileUpload(ptr: Long, files_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val items = s.raw(files_json) as? List<*> ?: return@answer fail(1, "bad files")
        val results = items.mapNotNull { it as? Map<*, *> }.map { f ->
            val src = File(f["file_path"]?.toString() ?: "")
            if (!src.isFile) return@answer fail(1, "no such file ${src.path}")
            val stored = s.storeFile(src, (f["file_type"] as? Number)?.toInt() ?: 4, f["file_password"]?.toString() ?: "", f["thumbnail"]?.toString() ?: "")
            mapOf("file_id" to stored.id, "chat_id" to (f["chat_id"]?.toString() ?: ""))
        }
        ok(results)
    }

    @Implementation
    fun nMediaFileDownload(ptr: Long, file_ids_json: String, file_path: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(list(file_ids_json).map { id ->
            val f = s.files[id]
            if (f == null) mapOf("file_id" to id, "file_path" to null, "state" to 2)
            else mapOf("file_id" to id, "file_path" to s.copyOut(f, file_path).absolutePath, "state" to 1)
        })
    }

    @Implementation
    fun nMediaFileCancel(ptr: Long, chat_id: String, cli_msg_id: String, file_id: String, cancel_type: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // transfers finish within the call, so nothing is left to cancel
        ok(emptyList<Any>())
    }

    @Implementation
    fun nGetMediaFileByFileId(ptr: Long, file_ids_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(list(file_ids_json).mapNotNull { s.files[it] }.map {
            mapOf("file_id" to it.id, "file_name" to it.name, "file_path" to it.path, "file_password" to it.password, "file_type" to it.type, "thumbnail" to it.thumbnail)
        })
    }

    private fun thumbnail(f: HaloImServer.StoredFile): String =
        f.thumbnail.ifEmpty { if (f.type == 1 || f.type == 2) "data:${URLConnection.guessContentTypeFromName(f.name)};base64," + Base64.getEncoder().encodeToString(File(f.path).readBytes()) else "" }

    @Implementation
    fun nGetMediaThumbnailByFileId(ptr: Long, chat_id: String, cli_msg_id: String, file_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val f = s.files[file_id] ?: s.findMessage(chat_id, cli_msg_id)?.let { s.files[it.fileId] } ?: return@answer fail(1, "file not found")
        ok(mapOf("thumbnail" to thumbnail(f)))
    }

    @Implementation
    fun nGetMediaThumbnailByFileIds(ptr: Long, file_ids: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(list(file_ids).mapNotNull { s.files[it] }.map { mapOf("thumbnail" to thumbnail(it)) })
    }

    @Implementation
    fun nGetMultiSelectedMessagesByFileId(ptr: Long, file_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val f = s.files[file_id] ?: return@answer fail(1, "file not found")
        ok(mapOf("messages" to File(f.path).readText()))
    }

    @Implementation
    fun nPutMultiSelectedMessages(ptr: Long, messages_json: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val tmp = File(dir, "multi_${System.nanoTime()}.json").apply { writeText(messages_json) }
        val f = s.storeFile(tmp, 6, "", "")
        tmp.delete()
        ok(mapOf("file_id" to f.id, "file_password" to ""))
    }

    // ------------------------------------------------------------ stickers

    @Implementation
    fun nGetStickerSets(ptr: Long, set_type: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(s.stickerSets.filter { (it["set_type"] as? Number)?.toInt() == set_type })
    }

    @Implementation
    fun nGetStickerSetsDetail(ptr: Long, set_type: Int, set_id_list: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok(list(set_id_list).associateWith { id -> s.stickers.filter { it["set_id"] == id } })
    }

    @Implementation
    fun nGetStickerData(ptr: Long, set_id: String, sticker_id: String, extra: String, category: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val item = s.stickers.firstOrNull { it["id"] == sticker_id && (set_id.isEmpty() || it["set_id"] == set_id) } ?: return@answer fail(1, "sticker not found")
        ok(item)
    }

    @Implementation
    fun nSearchStickerItemsByKeywords(ptr: Long, key_words: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val keys = list(key_words)
        ok(s.stickers.filter { st -> keys.any { k -> (st["hover_title"]?.toString() ?: "").contains(k, true) || st["emoji_id"] == k } })
    }

    @Implementation
    fun nSetSticker(ptr: Long, id: String, direct_show_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val i = s.stickers.indexOfFirst { it["id"] == id }
        if (i < 0) return@answer fail(1, "sticker not found")
        s.stickers[i] = s.stickers[i] + mapOf("direct_show" to 1, "direct_show_id" to direct_show_id)
        ok(s.stickers[i])
    }

    @Implementation
    fun nGetLinkPreview(ptr: Long, url: String, skipLocal: Boolean, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // a user's share link (SHARE_HOST/<username or id>) previews that user
        val token = url.takeIf { it.startsWith(HaloImServer.SHARE_HOST + "/") }?.substringAfterLast('/')
        s.users.values.firstOrNull { token != null && (it.username == token || it.uid == token) }?.let { return@answer ok(mapOf("preview_type" to 2, "value" to gson.toJson(mapOf("id" to it.uid)))) }
        // the stand-in reaches no outside host: only a page on this machine is read, its og:title/og:description
        val u = runCatching { java.net.URL(if (url.startsWith("http")) url else "http://$url") }.getOrNull()
        val html = u?.takeIf { it.host == "127.0.0.1" || it.host == "localhost" }?.let { runCatching { it.readText() }.getOrNull() }
            ?: return@answer fail(1, "link preview unavailable")
        fun og(p: String) = Regex("""<meta property="og:$p" content="([^"]*)"""").find(html)?.groupValues?.get(1)
        ok(mapOf("preview_type" to 1, "value" to gson.toJson(mapOf("name" to u.host, "title" to og("title"), "desc" to og("description"), "icon" to "", "img" to ""))))
    }

    // ------------------------------------------------------------ HTTP tunnel and calls

    @Implementation
    fun nHaloSdkHttp(ptr: Long, url: String, method: String, custom_headers_json: String, data: ByteArray, data_size: Long, encrypt_body: Boolean, use_user_token: Boolean, timeout_ms: Long, max_retries: Int, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // a device the account no longer has (forced offline, account cancelled) is refused like an expired token
        if (use_user_token && (token.isEmpty() || !s.user(uid).devices.contains(deviceId))) return@answer fail(401, "http status: 401")
        s.http(uid, deviceId, url, method, data.copyOf(data_size.toInt().coerceIn(0, data.size)))
    }

    @Implementation
    fun nExportPublicKeyPem(ptr: Long, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        ok("-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(s.user(uid).keys.public.encoded) + "\n-----END PUBLIC KEY-----")
    }

    /** RSA-OAEP of data with the PEM key, in Base64. */
    @Implementation
    fun nPkeEncrypt(ptr: Long, public_key_pem: String, data: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val der = Base64.getMimeDecoder().decode(public_key_pem.lines().filter { !it.startsWith("-----") }.joinToString(""))
        val key = java.security.KeyFactory.getInstance("RSA").generatePublic(java.security.spec.X509EncodedKeySpec(der))
        val cipher = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding").apply { init(javax.crypto.Cipher.ENCRYPT_MODE, key) }
        ok(Base64.getEncoder().encodeToString(cipher.doFinal(data.toByteArray())))
    }

    private fun result(code: Int, data: Any?) = 0 to gson.toJson(mapOf("code" to code, "message" to if (code == 1) "success" else "error", "data" to data))

    @Implementation
    fun nMediaCallOperateRequest(ptr: Long, media_type: Int, chat_id: String, room_id: String, target_ids: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val c = chat(chat_id) ?: return@answer result(10, null)
        val targets = list(target_ids).ifEmpty { s.members(c).filter { it != uid } }
        // an invite into a running call (its room id) rings the new targets and keeps the room's caller, targets and members
        val old = s.rooms[room_id]
        val room = HaloImServer.Room(room_id.ifEmpty { s.nextId("room_") }, chat_id, media_type, old?.caller ?: uid, old?.targets.orEmpty() + targets)
        room.joined.addAll(old?.joined.orEmpty())
        room.joined.add(uid)
        s.rooms[room.roomId] = room
        targets.forEach { s.push(it, "MediaCall", mapOf("chat_id" to chat_id, "room_id" to room.roomId, "media_type" to media_type, "sender_id" to uid, "target_ids" to gson.toJson(targets))) }
        result(1, mapOf("room_id" to room.roomId, "chat_id" to chat_id))
    }

    @Implementation
    fun nMediaCallCalleeOperateRequest(ptr: Long, ope_type: Int, room_id: String, timestamp: Long, msg_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        val room = s.rooms[room_id] ?: return@answer result(11, null)
        room.joined.add(uid)
        (room.targets + room.caller).filter { it != uid }.forEach {
            s.push(it, "MediaCallActionChanged", mapOf("chat_id" to room.chatId, "room_id" to room_id, "ope_type" to ope_type, "user_id" to uid))
        }
        result(1, mapOf("room_id" to room_id))
    }

    @Implementation
    fun nMediaCallHeatBeat(ptr: Long, room_id: String, user_id: String, device_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (s.rooms.containsKey(room_id)) result(1, null) else result(12, null)
    }

    @Implementation
    fun nMediaCallGetToken(ptr: Long, room_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        if (!s.rooms.containsKey(room_id)) return@answer fail(11, "room not found")
        // the room signalling server reads the user from the token; the engine answers the token itself (the app reads a CallTokenBean)
        ok(mapOf("rtc_token" to "$uid:${java.util.UUID.randomUUID()}", "room_id" to room_id, "user_id" to uid))
    }

    @Implementation
    fun nMediaCallSyncInfo(ptr: Long, room_id: String, callBackFun: OpCallBack): Boolean = answer(callBackFun) {
        // the room's members as the app reads them (CallMembersBean); a room that is over has none
        val room = s.rooms[room_id] ?: return@answer ok(mapOf("invite_users" to emptyList<String>(), "members" to emptyList<String>(), "create_user" to ""))
        ok(mapOf("invite_users" to room.targets, "members" to room.joined.toList(), "create_user" to room.caller))
    }
}
