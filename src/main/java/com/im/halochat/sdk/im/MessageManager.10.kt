package com.im.halochat.sdk.im

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.im.halochat.R
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageReaction
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.SessionAtListUpdated
import com.im.halochat.sdk.bean.SessionReceiptStatus
import com.im.halochat.sdk.bean.StickerDownloadCompleteBean
import com.im.halochat.sdk.bean.WSNetworkErrorBean
import com.im.halochat.sdk.bean.WSState
import com.im.halochat.sdk.bean.WSStateBean
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Per-account receiver of SDK notifications. Each handler decodes a JSON payload and passes the
 * result to the registered listeners, which are called in registration order.
 */
class MessageManager private constructor(
    private val account: String,
    private val chatSdk: HaloChatSdk
) : NotifyCallBack {

    /**
     * Handlers iterate over a toList() copy, so a listener can register or unregister itself
     * during a callback without breaking the loop.
     */
    private val mConnectEventListener = mutableListOf<ChatConnectEvent>()
    private val mMessageEventListener = mutableListOf<ChatMessageEvent>()

    companion object {
        @Volatile
        private var instance: MessageManager? = null
        // One manager per account key
        private val instances = HashMap<String, MessageManager>()
        fun getInstance(key: String, chatSdk: HaloChatSdk): MessageManager {
            // Reset from the map on every call, so a manager cached for a different key is not
            // returned; a miss creates and caches one under the lock.
            instance = instances[key]
            return instance ?: synchronized(this) {
                instance ?: MessageManager(key, chatSdk).also {
                    instances[key] = it
                    instance = it
                }
            }
        }
    }

    private data class MediaStatusTask(
        val chatId: String,
        val messageIds: List<String>
    )

    private fun notifySessionReceiptStatus(result: String) {
        /**
         * A payload that fails to parse is logged and dropped, and no listener is called.
         */
        val resultBean: SessionReceiptStatus? = try {
            GsonBuilder().create().fromJson<SessionReceiptStatus>(result, object : TypeToken<SessionReceiptStatus>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let { _sessionReceiptStatus ->
            mMessageEventListener.toList().forEach {
                it.updateSessionReceiptPreview(_sessionReceiptStatus)
            }
        }
    }

    private fun notifySessionAtList(result: String) {
        val resultBean: SessionAtListUpdated? = try {
            GsonBuilder().create().fromJson<SessionAtListUpdated>(result, object : TypeToken<SessionAtListUpdated>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.updateSessionSessionAtList(it)
            }
        }
    }

    private fun notifyMessageReaction(result: String) {
        val resultBean: MessageReaction? = try {
            GsonBuilder().create().fromJson<MessageReaction>(result, object : TypeToken<MessageReaction>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.messageReactionUpdate(it)
            }
        }
    }

    private fun notifyStickerDownloadComplete(result: String) {
        val resultBean: StickerDownloadCompleteBean? = try {
            GsonBuilder().create().fromJson<StickerDownloadCompleteBean>(result, object : TypeToken<StickerDownloadCompleteBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.stickerDownloadComplete(it)
            }
        }
    }

    private fun notifyContactsSnapshot(result: String) {
    }

    private fun notifyNewMessage(result: String) {
        val resultBean: MessagesBean? = try {
            GsonBuilder().create().fromJson<MessagesBean>(result, object : TypeToken<MessagesBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let { _messagesBean ->

            if (_messagesBean.messages.isNotEmpty()) {
                // Only the first matching message in a batch is used. The flag is cleared only
                // when the request returns code 0, so a failed request is retried on the next
                // matching message.
                _messagesBean.messages.firstOrNull {
                    it.payload_type == 709
                }?.let {
                    // The flag is read before the coroutine starts, so two batches arriving before
                    // the first request finishes can each send a request.
                    if (HaloUtils.firstSend) {
                        GlobalScope.launch {
                            val reqResult = HaloUtils.updateFraudPreventionTip()
                            Log.d(TAG, "updateFraudPreventionTip: +++++++++++ $reqResult")
                            if (reqResult.code == 0) {
                                HaloUtils.setNotFirstSend()
                            }
                        }
                    }
                }
                _messagesBean.messages.firstOrNull {
                    it.payload_type == 719
                }?.let {
                    if (HaloUtils.firstReciver) {
                        GlobalScope.launch {
                            val reqResult = HaloUtils.updateSecBackupTip()
                            Log.d(TAG, "updateSecBackupTip: +++++++++++ $reqResult")
                            if (reqResult.code == 0) {
                                HaloUtils.setNotFirstReciver()
                            }
                        }
                    }
                }
            }

            // A notification is raised only off the chat list and only for a chat other than the
            // one open on screen.
            if (_messagesBean.messages.isNotEmpty() && !HaloUtils.isChatList && HaloUtils.getCurrentChatId() != _messagesBean.chat_id) {
                onLineMsgPush(_messagesBean)
            }

            mMessageEventListener.toList().forEach {
                // Empty batches never reach listeners.
                if (_messagesBean.messages.isNotEmpty()) {
                    it.receiveMessage(_messagesBean)
                }
            }
        }
    }

    private fun onLineMsgPush(messagesBean: MessagesBean) {
        // Notification work runs on the IO dispatcher, off the calling thread.
        GlobalScope.launch(Dispatchers.IO) {
            onLineMsgPushJob(messagesBean, this@MessageManager)
        }
    }

    internal fun handleChatNotification(
        chatId: String,
        msgId: String,
        title: String,
        body: String,
        avatarUrl: String
    ) {
        CallNotificationHelper.handleChatNotification(
            Constance.context,
            chatId,
            msgId,
            title,
            body,
            avatarUrl,
            1
        )
    }

    private fun notifyConnectChange(result: String) {
        val resultBean: WSStateBean? = try {
            val type = object : TypeToken<WSStateBean>() {}.type
            JSONUtil.toBean(result, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            // Any state other than Open counts as disconnected.
            HaloUtils.setConnected(it.state == WSState.Open.code)
            if(HaloUtils.isConnected()){
                // On reconnect, follow-up work runs only while a one-to-one call has joined a room
                // with a non-empty room id.
                if(CallManager.instance.tokenBean?.isJoinedRoom == true
                    && !CallManager.instance.tokenBean?.room_id.isNullOrEmpty()
                    && SessionUtils.isSingle(CallManager.instance.callData?.chat_id)){
                    GlobalScope.launch(Dispatchers.IO) {
                        notifyConnectChangeJob()
                    }
                }
            }
            // Listeners are told after the HaloUtils flag is updated, so HaloUtils.isConnected()
            // already matches the state they receive.
            mConnectEventListener.toList().forEach { event ->
                event.connectStatus(it.state == WSState.Open.code)
            }
        }
    }


    private fun notifyNetworkError(result: String) {
        val resultBean: WSNetworkErrorBean? = try {
            val type = object : TypeToken<WSNetworkErrorBean>() {}.type
            JSONUtil.toBean(result, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            // Session expired: log out and return to the login screen
            if (it.status_code == 401 && !HaloUtils.isDeletingAccount()) {
                // If no activity is showing, the 401 is not acted on.
                ActivityTaskManager.getInstance().currentShowActivity?.let { currentActivity ->
                    currentActivity.runOnUiThread {
                        AnalysisEventUtils.trackEvent(
                            AnalyticsModule.IM_CHAT,
                            "auth_session_end",
                            mapOf("end_reason" to " token_expired Token")
                        )
                        ToastUtil.show(
                            LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired)
                        )
                        // Log out first, then close every activity. The captured activity is still
                        // used as the launch context for the login screen.
                        HaloUtils.logOut()
                        ActivityTaskManager.getInstance().finishAllActivity()
                        LoginActivity.startLoginActivity(currentActivity, true)
                    }
                }
            }
        }
    }

    fun release() {
        // Only the map entry is removed. The next getInstance for this account reloads the field
        // from the map and so builds a new manager.
        instances.remove(account)
    }

}
