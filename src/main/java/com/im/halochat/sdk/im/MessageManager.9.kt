package com.im.halochat.sdk.im

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.NotifyCallBack
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.BlockUserListBean
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.PackageErrorWrapper
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.bean.ReadCountChanged
import com.im.halochat.sdk.bean.SendIngMessageBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionBean
import com.im.halochat.sdk.bean.SessionPreviewStatus
import com.im.halochat.sdk.bean.SessionsBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserProfile
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Handlers that parse incoming notification payloads and dispatch them to the registered listeners.
class MessageManager : NotifyCallBack {

    private val TAG = "MessageManager"

    /**
     * Plain ArrayLists. Each notifier loops over a toList() snapshot, so a listener that registers
     * or unregisters during its callback doesn't change the loop already running.
     */
    private val mMessageEventListener: MutableList<ChatMessageEvent> = ArrayList()
    private val mConnectEventListener: MutableList<ChatConnectEvent> = ArrayList()
    private val mUserListener: MutableList<ChatUserEvent> = ArrayList()
    private val mMediaEventListener: MutableList<ChatMediaCallEvent> = ArrayList()

    /**
     * Forwards only the update_profile part of the parsed payload. A null parse result notifies no
     * one.
     */
    private fun notifyUserProfileChanged(result: String) {
        val resultUserProfile: UserProfile? =
            JSONUtil.toBean(result, object : TypeToken<UserProfile>() {}.type)
        if (resultUserProfile != null) {
            for (listener in mUserListener.toList()) {
                listener.userProfile(resultUserProfile.update_profile)
            }
        }
    }

    private fun notifyUserStateChanged(result: String) {
        val resultUserState: UserState? =
            JSONUtil.toBean(result, object : TypeToken<UserState>() {}.type)
        if (resultUserState != null) {
            for (listener in mUserListener.toList()) {
                listener.userStateChanged(resultUserState)
            }
        }
    }

    /**
     * Package errors go to the connection listeners, not the user listeners, and only the
     * wrapper's list is passed on.
     */
    private fun notifyPackageErrorChanged(result: String) {
        val resultUserState: PackageErrorWrapper? =
            JSONUtil.toBean(
                result,
                object : TypeToken<PackageErrorWrapper>() {}.type
            )
        if (resultUserState != null) {
            for (listener in mConnectEventListener.toList()) {
                listener.packageError(resultUserState.list)
            }
        }
    }

    /**
     * A payload that fails to parse is logged and dropped. A parsed result whose data is null
     * still notifies listeners, with an empty list.
     */
    private fun notifyUserListNew(result: String) {
        val resultUserListNew: CommonResult<List<UserInfo>>? =
                try {
                    JSONUtil.toBean(result, object : TypeToken<CommonResult<List<UserInfo>>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (resultUserListNew != null) {
            for (listener in mUserListener.toList()) {
                listener.userListNew(resultUserListNew.data ?: emptyList())
            }
        }
    }

    /**
     * The order of steps matters. Cached users are marked blocked first and listeners are told
     * after, so a listener that reads UserCache in blockUserListUpdate already sees is_blocked =
     * 1.
     */
    private fun notifyBlockUserListUpdate(result: String) {
        Log.d(TAG, "notifyBlockUserListUpdate raw: $result")
        val bean: BlockUserListBean? = try {
            JSONUtil.toBean(result, object : TypeToken<BlockUserListBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            // Normalize null -> empty list for consistent listener state
            val blockedIds = bean.user_ids ?: emptyList()
            Log.d(TAG, "notifyBlockUserListUpdate parsed blockedIds: $blockedIds, listenerCount=${mUserListener.size}")
            // Mark the cached users in the list as blocked
            for (uid in blockedIds) {
                // Ids with no cached entry are skipped, not inserted. The cache receives a copy
                // with is_blocked set rather than the same object changed in place.
                UserCache.get(uid)?.let { userInfo ->
                    UserCache.put(userInfo.copy(is_blocked = 1))
                }
            }
            for (listener in mUserListener.toList()) {
                listener.blockUserListUpdate(blockedIds)
            }
        }
    }

    /**
     * The handlers from here on share one pattern. A parse exception is logged, the event is
     * dropped, and no listener hears of it.
     */
    private fun notifyReadCountChanged(result: String) {
        val bean: ReadCountChanged? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<ReadCountChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.readCountChanged(bean)
            }
        }
    }

    private fun notifyMessageStatusChange(result: String) {
        val bean: MessageStatusChangedBean? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MessageStatusChangedBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.messageStatusChange(bean)
            }
        }
    }

    private fun notifySendMessage(result: String) {
        val bean: SendIngMessageBean? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<SendIngMessageBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.messageSendIng(bean)
            }
        }
    }

    private fun notifyPing(result: String) {
        val bean: PingBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<PingBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mConnectEventListener.toList()) {
                listener.ping(bean)
            }
        }
    }

    /**
     * Listeners are notified whether or not the sender's info is cached. The lookup only decides
     * whether a background fetch starts.
     */
    private fun notifyMediaMessage(result: String) {
        val bean: CallBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<CallBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            // Fetch the sender's user info when it is not cached yet
            val senderId = bean.sender_id
            // The fetch runs in GlobalScope and is not awaited. Listeners below get the call
            // before the sender's info reaches the cache, so they can't count on finding it there.
            if (UserCache.get(senderId ?: "") == null) {
                GlobalScope.launch {
                    notifyMediaMessageUserFetch(bean)
                }
            }
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallback(bean)
            }
        }
    }

    private fun notifyMediaCallStatusChanged(result: String) {
        val bean: MediaCallStatusChanged? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MediaCallStatusChanged>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallStatusChanged(bean)
            }
        }
    }

    private fun notifyMediaCallActionChanged(result: String) {
        val bean: MediaCallActionChanged? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MediaCallActionChanged>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallActionChanged(bean)
            }
        }
    }

    /**
     * A missing or empty sessions list dispatches nothing, so listeners never get an empty
     * updateSession call from this path.
     */
    private fun notifyFullSession(result: String) {
        val bean: SessionsBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionsBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null && !bean.sessions.isNullOrEmpty()) {
            for (listener in mMessageEventListener.toList()) {
                // toMutableList() runs once per listener, so each listener gets its own list and
                // changes made by one don't reach the others.
                listener.updateSession(bean.sessions.toMutableList())
            }
        }
    }

    /**
     * Public entry that pushes one session through the same updateSession path the payload
     * handlers use, wrapped as a one-item list.
     */
    fun notifyFullSession(session: Session) {
        for (listener in mMessageEventListener.toList()) {
            listener.updateSession(mutableListOf(session))
        }
    }

    private fun notifySession(result: String) {
        val bean: SessionBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // A SessionBean whose session is null is ignored.
        if (bean != null && bean.session != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSession(mutableListOf(bean.session))
            }
        }
    }

    /**
     * This handler and the four after it all parse a Session but forward different parts: the last
     * message, the unread count, or the whole object to a different listener method.
     */
    private fun notifySessionLastMessage(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionLastMessage(bean.chat_id ?: "", bean.last_message)
            }
        }
    }

    private fun notifySessionUnreadCount(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionUnreadCount(bean.chat_id ?: "", bean.unread_count)
            }
        }
    }

    private fun notifySessionInfo(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionInfo(bean)
            }
        }
    }

    private fun notifySessionExpiredTime(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionExpiredTime(bean)
            }
        }
    }

    private fun notifySessionLastReadSequenceUpdated(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.sessionLastReadSequenceUpdated(bean)
            }
        }
    }

    private fun notifySessionPreviewStatus(result: String) {
        val bean: SessionPreviewStatus? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionPreviewStatus>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionPreviewStatus(bean)
            }
        }
    }
}
