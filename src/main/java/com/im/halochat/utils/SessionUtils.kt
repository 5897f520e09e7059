/*
 * Tells single chats from group chats by chat id, spots bot accounts, finds sessions, marks chats
 * read or unread, and opens chat screens. A session lookup tries SessionCache first and then the
 * current user's message engine, caching what it parses. Both navigate functions build or patch a
 * Session and pass it to openChat. openChat moves itself onto the main thread, trims the back
 * stack and pushes the route with its values through pushWithObjects. showDetailTimeMsgId is
 * Compose state that the chat UI reads and updateShowDetailTimeMsgId writes.
 */
package com.im.halochat.utils

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.SessionCache
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.common.getDefaultIcon
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.robot.RobotType

/**
 * Chat ids: a single chat is "P_<uid>_<uid>" (Tools.getChatId); a group chat's id is its gid.
 */
object SessionUtils {

    /**
     * Any non-empty chat id without this prefix is taken as a group.
     */
    private const val SINGLE_PREFIX = "P_"

    /**
     * cli_msg_id of the message whose detailed time is shown, or null for none.
     */
    val showDetailTimeMsgId = mutableStateOf<String?>(null)

    fun isSingle(chatId: String?): Boolean = chatId?.startsWith(SINGLE_PREFIX) == true

    fun isSingle(session: Session?): Boolean = isSingle(session?.chat_id)

    /**
     * Null and empty ids are neither single nor group.
     */
    fun isGroup(chatId: String?): Boolean = !chatId.isNullOrEmpty() && !chatId.startsWith(SINGLE_PREFIX)

    fun isGroup(session: Session?): Boolean = isGroup(session?.chat_id)

    fun getChatId(userId: String): String = Tools.getChatId(userId)

    fun buildGroupChatId(gid: String): String = gid

    /**
     * The other member's user id of a single chat id, null for a group id.
     */
    fun getSingleUerId(chatId: String?): String? {
        if (!isSingle(chatId)) return null
        // The !! runs only after isSingle has shown chatId is not null; an empty split result also
        // becomes null.
        return Tools.getOtherIdBySplitChatId(chatId!!).ifEmpty { null }
    }

    /**
     * The bot accounts are known by their user names (RobotType).
     */
    fun isRebot(username: String?): Boolean {
        if (username.isNullOrEmpty()) return false
        // The name is compared, ignoring case, with each RobotType name.
        return RobotType.entries.any { it.typeName.equals(username, ignoreCase = true) }
    }

    fun isBot(session: Session?): Boolean {
        // A session without user_info never counts as a bot.
        val user = session?.user_info ?: return false
        return UserUtils.isBot(user) || isRebot(user.username)
    }

    fun isSecurityBot(session: Session?): Boolean =
        RobotType.Security.typeName.equals(session?.user_info?.username, ignoreCase = true)

    fun isHaloWalletBot(session: Session?): Boolean =
        RobotType.Wallet.typeName.equals(session?.user_info?.username, ignoreCase = true)

    fun getChatName(session: Session?): String {
        if (session == null) return ""
        val user = session.user_info
        if (isSingle(session) && user != null) {
            // In a single chat the user's display name wins, and an empty one falls back to the
            // session name; in every other case the session name is used, or "" when it is null.
            return UserUtils.getDisPlayName(user).ifEmpty { session.name ?: "" }
        }
        return session.name ?: ""
    }

    fun getDestroyIcon(expireDuration: Long): Int? = getDefaultIcon(expireDuration)

    fun updateShowDetailTimeMsgId(msgId: String?) {
        showDetailTimeMsgId.value = msgId
    }

    /**
     * The session from the cache, else from the engine; null when neither has it.
     */
    suspend fun getSessionByChatId(chatId: String?): Session? {
        // Null or empty ids return null without any lookup.
        if (chatId.isNullOrEmpty()) return null
        SessionCache.get(chatId)?.let { return it }
        val result = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.getSessionById(chatId)
        // A non-zero code or empty data counts as not found.
        if (result.code != 0 || result.data.isEmpty()) return null
        val session: Session? = GsonTools.changeGsonToBean(result.data, object : TypeToken<Session>() {}.type)
        // If parsing fails, GsonTools gives null and nothing is cached; a parsed session is
        // cached, so the next call is served from SessionCache.
        session?.let { SessionCache.put(it) }
        return session
    }

    /**
     * 0 marks the chat read; any other count marks it unread.
     */
    suspend fun setUnread(chatId: String, unread: Int) {
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
        if (unread == 0) messageManager.setSessionAllRead(chatId) else messageManager.setSessionUnread(chatId, true)
        // Only a session already in the cache gets the exact count; the engine is only told read
        // or unread.
        SessionCache.get(chatId)?.unread_count = unread
    }

    fun navigateToSingleChat(
        navController: NavController,
        chatId: String,
        session: Session? = null,
        fromProfile: Boolean = false,
        isReplace: Boolean = false,
        isReset: Boolean = false,
        sequence: Long? = null,
        messages: List<MessageItemBean>? = null,
        combine: Boolean = false,
    ) {
        // A passed session that lacks chat_id has it set on that same object.
        val target = session ?: Session(chat_id = chatId)
        if (target.chat_id.isNullOrEmpty()) target.chat_id = chatId
        // fromProfile reaches the screen as an extra value under its own key.
        openChat(navController, Destinations.SingleChatScreen.route, target, isReplace, isReset, sequence, messages, combine,
            mapOf("fromProfile" to fromProfile))
    }

    fun navigateToGroupChat(
        navController: NavController,
        chatId: String,
        session: Session? = null,
        title: String? = null,
        isAT: Boolean = false,
        isReset: Boolean = false,
        sequence: Long? = null,
        msgId: String? = null,
        messages: List<MessageItemBean>? = null,
        combine: Boolean = false,
    ) {
        // Group chats ignore isReplace, and title is used only when the session is built here.
        val target = session ?: Session(chat_id = chatId, name = title)
        if (target.chat_id.isNullOrEmpty()) target.chat_id = chatId
        val extra = mutableMapOf<String, Any>("isAT" to isAT)
        // msgId is put in only when given, so the key is absent otherwise.
        msgId?.let { extra["msgId"] = it }
        openChat(navController, Destinations.GroupChatScreen.route, target, false, isReset, sequence, messages, combine, extra)
    }

    /**
     * The chat screen reads "session" and the other values through getObject. isReplace takes the
     * current screen off first; isReset goes back to home first.
     */
    private fun openChat(
        navController: NavController,
        route: String,
        session: Session,
        isReplace: Boolean,
        isReset: Boolean,
        sequence: Long?,
        messages: List<MessageItemBean>?,
        combine: Boolean,
        extra: Map<String, Any>,
    ) {
        // Callers such as the deep-link handler come from a background dispatcher; navigation runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-runs openChat with the same arguments on the main looper, where this check
            // passes; the call returns at once, so navigation happens later.
            Handler(Looper.getMainLooper()).post { openChat(navController, route, session, isReplace, isReset, sequence, messages, combine, extra) }
            return
        }
        if (isReset) {
            // isReset is checked first, so it wins when both flags are set; false keeps "home" on
            // the stack.
            navController.popBackStack("home", false)
        } else if (isReplace) {
            navController.popBackStack()
        }
        val values = mutableMapOf<String, Any>("session" to session)
        sequence?.let { values["sequence"] = it }
        messages?.let {
            // Each message goes as a (cli_msg_id, chat_id) pair, and messages without cli_msg_id
            // are dropped; forwardCombine is set only when messages is not null.
            values["forwardMessages"] = it.mapNotNull { m -> m.cli_msg_id?.to(m.chat_id) }
            values["forwardCombine"] = combine
        }
        // extra is added last, so its keys overwrite any same-named values above.
        values.putAll(extra)
        navController.pushWithObjects(route, values)
    }
}
