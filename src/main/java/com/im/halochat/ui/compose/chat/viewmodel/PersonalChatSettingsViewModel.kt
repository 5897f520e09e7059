/*
 * Backs the settings screen of a one-to-one chat. It holds the session and the peer's profile as
 * Compose state, runs server calls on IO coroutines and writes results back on the main thread.
 * initSession must run first: it sets the session, refreshes it from the message manager, loads
 * the peer profile and counts the groups shared with the peer. The mute, disappearing-message
 * timer, clear-history and delete actions each take the chat id from the current session and
 * return early when there is none.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.utils.GsonTools
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.OperationType
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.isTrue
import com.im.halochat.sdk.bean.setOnOperate
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.chat.dailog.WheelTimeView
import com.im.halochat.ui.compose.bean.CommonGroup
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.repository.ChatRepository
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import com.lxj.xpopup.XPopup
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PersonalChatSettingsViewModel @Inject constructor() : ViewModel() {

    /**
     * Replaced as a whole, often through copy, so Compose observers recompose; isMuted and every
     * action read it.
     */
    var session by mutableStateOf<Session?>(null)

    /** Profile of the peer in this one-to-one chat. */
    var userInfoBean by mutableStateOf<UserInfoBean?>(null)

    /**
     * Set to the size of commonGroups right after that list is refilled, so the UI can react to
     * it.
     */
    var groupsInCommonCount by mutableStateOf(0)

    /**
     * A plain list, not Compose state, so only the count triggers recomposition. While it is
     * empty, initSession fetches the common groups again.
     */
    var commonGroups = ArrayList<GroupInfoBean>()

    /**
     * Resolved on first use for the account of the user id current at that moment, then kept for
     * the life of the ViewModel.
     */
    private val messageManager: MessageManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
    }

    /**
     * The given session is shown at once. The server copy replaces it later only if the fetch and
     * parse both succeed.
     */
    fun initSession(session: Session?) {
        this.session = session
        val chatId = session?.chat_id
        if (chatId != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = messageManager.getSessionById(chatId)
                // A nonzero code, empty data or a parse error (which is logged) leaves the session
                // that was passed in.
                if (result.code == 0 && !result.data.isNullOrEmpty()) {
                    val latest = try {
                        JSONUtil.toBean(result.data, object : TypeToken<Session>() {}.type) as Session?
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    if (latest != null) {
                        withContext(Dispatchers.Main) {
                            this@PersonalChatSettingsViewModel.session = latest
                        }
                    }
                }
            }
        }
        val info = session?.user_info
        if (info != null) {
            // The peer uid comes from the chat id, not from user_info, and is the only parameter
            // of the common-groups request.
            val peerUid = SessionUtils.getSingleUerId(session.chat_id.orEmpty()).orEmpty()
            viewModelScope.launch(Dispatchers.IO) {
                val ui = UserUtils.getUserInfo(info.user_id.orEmpty())
                withContext(Dispatchers.Main) {
                    // The profile is turned into UserInfoBean by a JSON round trip. If no profile
                    // is found, the value becomes null.
                    userInfoBean = ui?.let { GsonTools.changeGsonToBean<UserInfoBean>(GsonTools.toJson(it), UserInfoBeanTypeToken().type) }
                }
            }
            // If the server returns no groups, the list stays empty and the request runs again on
            // the next initSession.
            if (commonGroups.isEmpty()){
                viewModelScope.launch(Dispatchers.IO) {
                    val connectionsManager = AccountHelper.getInstance(
                        HaloUtils.getUserId()
                    ).connectionsManager

                    val params = mapOf("uid" to peerUid)

                    val result =
                        connectionsManager.haloGet(
                            "/api/v1/group/user/relation",
                            params
                        )
                    // Two checks apply: transport code 0 here, then an inner CommonResult code of
                    // 1 below.
                    if (result.code == 0) {
                        val resultCommon = try {
                            JSONUtil.toBean(
                                result.data,
                                object : TypeToken<CommonResult<CommonGroup>>() {}.type
                            ) as CommonResult<CommonGroup>?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        if (resultCommon != null && resultCommon.code == 1) {
                            withContext(Dispatchers.Main) {
                                // If groups is null, the old list is kept and the count is still
                                // reset to its current size.
                                resultCommon.data?.groups?.let {
                                    commonGroups.clear()
                                    commonGroups.addAll(it)
                                }
                                groupsInCommonCount = commonGroups.size
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Computed on each read from the session's operate bits, with null treated as 0, so it follows
     * every session change.
     */
    val isMuted: Boolean
        get() = OperationType.MUTE.isTrue(session?.operate ?: 0)

    /**
     * Toggles mute on the server and updates the mute bit of [Session.operate] locally.
     */
    fun switchMute(mute: Boolean) {
        val chatId = session?.chat_id ?: return
        // The local state changes before the server call, and the call's result is not checked.
        session = session?.copy(
            operate = OperationType.MUTE.setOnOperate(
                session?.operate ?: 0,
                mute,
            ),
        )
        viewModelScope.launch(Dispatchers.IO) {
            messageManager.setSessionMuted(chatId, mute, true)
        }
    }

    fun showDestroyTimePop(context: Context) {
        if (session==null) return
        // The duration shown when the picker opens is captured here. The callback compares the
        // picked value against it and skips the request when nothing changed.
        val expireDuration = session!!.expire_duration
        XPopup.Builder(context)
            .offsetY(-ScreenUtils.getBottomNavigationBarHeight(context))
            .asCustom(
                WheelTimeView(context, expireDuration) { newDuration ->
                    if (expireDuration != newDuration) {
                        viewModelScope.launch(Dispatchers.IO) {
                            val chatId = session!!.chat_id.orEmpty()
                            val result = messageManager.setSessionExpireDuration(chatId, newDuration)
                            // The local expiry changes only after the server accepts the new
                            // duration.
                            if (result.code == 0) {
                                withContext(Dispatchers.Main) {
                                    session = session?.copy(expire_duration = newDuration)
                                }
                            }
                        }
                    }
                },
            ).show()
    }

    fun clearChatHistory(onComplete: () -> Unit = {}) {
        val chatId = session?.chat_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val result = messageManager.clearMessages(chatId)
            // On failure nothing happens: no toast and no onComplete.
            if (result.code != 0) return@launch
            // Listeners are told the history was cleared before the toast and callback run on the
            // main thread.
            ChatRepository.notifyChatHistoryCleared(chatId)
            withContext(Dispatchers.Main) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_chat_history_cleared))
                onComplete()
            }
        }
    }

    /**
     * Resets the unread count and hides the session through [SessionRepository], then calls
     * [onComplete] on the main thread.
     */
    fun deleteChat(alsoDeleteHistory: Boolean, onComplete: () -> Unit = {}) {
        val chatId = session?.chat_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // No result is checked here, so onComplete always runs once both calls return.
            SessionUtils.setUnread(chatId, 0)
            SessionRepository.hideSession(chatId, alsoDeleteHistory)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }
}
