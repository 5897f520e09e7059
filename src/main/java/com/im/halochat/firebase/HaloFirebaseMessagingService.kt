/*
 * Receives Firebase push messages and acts on them only while the app is in the background: it
 * shows chat notifications, shows incoming-call notifications, or tears down a ringing call. For a
 * call push, handleCallNotification initializes the account connection, registers connect and
 * media-call listeners, plays the ringtone and shows a call notification. Those listeners later
 * react to call events coming over that connection. Two fields carry state between the push and
 * the listeners: callRoomId holds the room from the push, and floatRoomId holds the room of a
 * notification raised by a listener. Call teardown for callRoomId is repeated in several branches:
 * it stops the ringtone, abandons audio focus, cancels the notification keyed by the room id's
 * hashCode, clears media listeners, releases the account and resets callRoomId.
 */
package com.im.halochat.firebase

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.isAccept
import com.im.halochat.sdk.isEndCall
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils

import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HaloFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Room id from the most recent call push. It is matched against later status events and hashed
     * to get the notification id to cancel. It is null before any call and after teardown, and in
     * Kotlin null.hashCode() yields 0.
     */
    var callRoomId: String? = null
    val TAG = "HaloFirebaseMessagingService"
    private val NOTIFICATION_ID_FIREBASE_KEY= "notify_id_firebase_key"
    private val mServiceHandler = Handler(Looper.getMainLooper())
    /**
     * Room id of the call notification shown from mediaCallback. An empty string means no such
     * notification is tracked, and dismissEasyFloat resets it to empty.
     */
    var floatRoomId = ""


    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.e(TAG, "onMessageReceived  $message")
        Log.e(TAG, "onMessageReceived  ${message.data}")
        // While the app is in the foreground, messages are only logged here. Title and body come
        // from the notification payload and are null for data-only pushes.
        if (!ActivityTaskManager.getInstance().isAppForeground) {
            val title = message.notification?.title
            val body = message.notification?.body

            // The "action" data key selects the handling. acceptAvChat and cancelAvChat take the
            // same path, and a missing or unknown action is treated as a chat message.
            when (message.data["action"]) {
                "openChat" -> handleChatNotification(title, body,message.data)
                "openAvChat" -> {
                 handleCallNotification(title, body,message.data)
                }
                "acceptAvChat" -> cancelCallNotification(message.data)
                "cancelAvChat" -> cancelCallNotification(message.data)
            else -> {
                handleChatNotification(title, body,message.data)
            }
            }
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.e(TAG, "onDeletedMessages  ")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken $token ")

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Queries the server for the group's media info on the IO dispatcher. The call is treated as
     * over only when the HTTP code is 0, the body's code is 1 and user_ids is empty. In that case,
     * if roomId is the floatRoomId room, only that notification is dismissed; otherwise the full
     * teardown runs on the IO thread. A parse failure is logged, yields null, and nothing is done.
     */
    private fun getGroupMediaInfoById(gid: String, roomId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val httpCall =
                AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloGet(
                    "/api/v1/group/media/info",
                    mapOf("gid" to gid)
                )
            if (httpCall.code == 0) {
                val bean: CommonResult<GroupMediaInfoBean>? = try {
                    // The TypeToken keeps the generic CommonResult<GroupMediaInfoBean> type so
                    // that Gson can build the nested data object.
                    val type: Type = object : TypeToken<CommonResult<GroupMediaInfoBean>>() {}.type
                    JSONUtil.toBean(httpCall.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                if (bean != null && bean.code == 1 && bean.data != null) {
                    if (bean.data!!.user_ids.isEmpty()) {
                        if (roomId == floatRoomId) {
                            dismissEasyFloat()
                        } else {
                            //结束停止播放
                            HaloRingtoneManager.stopRingtone()
                            //放弃焦点
                            AudioFocusManager.getInstance(Constance.context)
                                .abandonAudioFocus()

                            // The notification id is taken from callRoomId, not from the roomId
                            // argument, so this cancels the notification of the call that came
                            // from the push.
                            cancelNotification(this@HaloFirebaseMessagingService, callRoomId.hashCode())
                            AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.clearMediaEvent()
                            AccountHelper.getInstance(HaloUtils.getUserId()).release()
                            callRoomId = null
                        }

                    }
                }
            }
        }
    }

    /**
     * Runs only when the push was not sent by the current user and the account is not yet
     * initialized; otherwise it does nothing at all, not even ring. Order matters: the account is
     * initialized and listeners are registered before ringing, so that call events arriving over
     * the new connection are handled. chat_id and room_id are checked after the ringtone starts,
     * and if either is missing the method returns without showing a notification.
     */
    private fun handleCallNotification(
        title: String?,
        body: String?,
        data:Map<String, String>
    ) {
        val senderId = data["sender_id"] ?: ""
        if (HaloUtils.getUserId() != senderId && AccountHelper.getInstance(HaloUtils.getUserId()).isInit().not()) {
                AccountHelper.getInstance(HaloUtils.getUserId()).init()

                // Once the connection is up and no activity is on screen, the connection is
                // flagged as background on the IO dispatcher.
                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setConnectEvent(object : ChatConnectEvent {
                    override fun connectStatus(isConnect: Boolean) {
                        if (isConnect && ActivityTaskManager.getInstance().currentShowActivity == null) {
                            GlobalScope.launch(Dispatchers.IO) {
                                LogUtil.d("HaloFirebaseMessagingService", "----" + HaloUtils.getUserId() + "----" + "设置后台", true)
                                AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.setBackgroundStatus(true)
                            }
                        }
                    }

                    override fun packageError(list: List<PackageError>) {

                    }

                    override fun ping(pingBean: PingBean) {

                    }
                })

                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setMediaCallEvent(object : ChatMediaCallEvent {
                    override fun mediaCallback(event: CallBean) {
                        // A notification is raised from a server call event only when no activity
                        // is visible and none is already present on the "halo_call_channel_v1"
                        // channel. This keeps a second notification from stacking on an existing
                        // one.
                        if (ActivityTaskManager.getInstance().currentShowActivity == null && !CallNotificationHelper.hasNotification(Constance.context, "halo_call_channel_v1")) {
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    // The user lookup runs on IO, then the code switches to Main
                                    // to show the notification. Any exception is printed and the
                                    // event is dropped.
                                    val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
                                    withContext(Dispatchers.Main) {
                                        LogUtil.d(TAG, "mediaCallback showCallNotification")
                                        // Recording the room here lets mediaCallStatusChanged
                                        // route later events for this call to the floatRoomId
                                        // branch. The isVideo check below treats media_type 111 as
                                        // video.
                                        floatRoomId = event.room_id?:""
                                        CallNotificationHelper.showCallNotification(
                                            context = Constance.context,
                                            title = LanguageUtils.getUiStringCommon(R.string.a_extracted_halo),
                                            body = "There is a new audio and video call request.",
                                            data = MediaCallBean(
                                                chat_id = event.chat_id,
                                                room_id = event.room_id,
                                                media_type = event.media_type,
                                                isSender = false,
                                                isGroupCall = SessionUtils.isGroup(event.chat_id),
                                                target_id = event.sender_id,
                                                name = UserUtils.getDisPlayName(userInfo),
                                                avatar = userInfo?.avatar
                                            ),
                                            roomId = event.chat_id ?: "" ,
                                            chatId = event.room_id ?: "" ,
                                            isGroup = SessionUtils.isGroup(event.chat_id ?: ""),
                                            isVideo = event.media_type==111,
                                            soundName = null,
                                            true
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun mediaCallActionChanged(changed: MediaCallActionChanged) {
                        super.mediaCallActionChanged(changed)

                    }

                    // Acts only when no activity is visible. Events are matched first against
                    // callRoomId (the push call) and then against floatRoomId (the listener call);
                    // events for any other room are ignored.
                    override fun mediaCallStatusChanged(event: MediaCallStatusChanged) {
                        Log.e(TAG, "mediaCallStatusChanged callRoomId----> ${callRoomId}")

                        if (ActivityTaskManager.getInstance().currentShowActivity == null) {
                            if (event.room_id == callRoomId) {
                                // An accept is handled only if CallManager has not joined the
                                // room, and teardown happens only when the accepting user is the
                                // current user, that is, the call was answered elsewhere under
                                // this account.
                                if (isAccept(event.ope_type) && CallManager.getInstance().tokenBean?.isJoinedRoom != true) {

                                  if ( HaloUtils.getUserId() == event.sender_id){
                                      //结束停止播放
                                      HaloRingtoneManager.stopRingtone()
                                      //放弃焦点
                                      AudioFocusManager.getInstance(Constance.context)
                                          .abandonAudioFocus()

                                      cancelNotification(this@HaloFirebaseMessagingService, callRoomId.hashCode())
                                      AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.clearMediaEvent()
                                      AccountHelper.getInstance(HaloUtils.getUserId()).release()
                                      callRoomId = null
                                  }
                                } else if(SessionUtils.isGroup(event.chat_id)){
                                    // For group calls, ope_type 119 defers the decision to the
                                    // server lookup in getGroupMediaInfoById, and the return skips
                                    // the end-call check. An end-call event tears down only when
                                    // the current user sent it.
                                    if (event.ope_type == 119) {
                                        getGroupMediaInfoById(
                                            event.chat_id ?: "",
                                            event.room_id ?: ""
                                        )
                                        return
                                    }

                                    if (isEndCall(event.ope_type)) {

                                        if ( HaloUtils.getUserId() == event.sender_id) {
                                            //结束停止播放
                                            HaloRingtoneManager.stopRingtone()
                                            //放弃焦点
                                            AudioFocusManager.getInstance(Constance.context)
                                                .abandonAudioFocus()

                                            cancelNotification(this@HaloFirebaseMessagingService, callRoomId.hashCode())
                                            AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.clearMediaEvent()
                                            AccountHelper.getInstance(HaloUtils.getUserId()).release()
                                            callRoomId = null
                                        }
                                    }
                                }else if (isEndCall(event.ope_type)) {
                                    //结束停止播放
                                    HaloRingtoneManager.stopRingtone()
                                    //放弃焦点
                                    AudioFocusManager.getInstance(Constance.context)
                                        .abandonAudioFocus()

                                    cancelNotification(this@HaloFirebaseMessagingService, callRoomId.hashCode())
                                    AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.clearMediaEvent()
                                    AccountHelper.getInstance(HaloUtils.getUserId()).release()
                                    callRoomId = null
                                }
                            } else if (event.room_id == floatRoomId) {
                                if (isAccept(event.ope_type)) {
                                    if (event.room_id == floatRoomId){
                                        if ( HaloUtils.getUserId() == event.sender_id){
                                            dismissEasyFloat()
                                            // The toast is shown only when CallManager holds no
                                            // call data.
                                            if (CallManager.getInstance().callData==null){
                                                ToastUtil.show( LanguageUtils.getUiStringCommon(R.string.a_extracted_you_have_answered_on_another_d) )
                                            }
                                        }
                                    }
                                }else if(SessionUtils.isGroup(event.chat_id)){
                                    if (event.ope_type == 119) {
                                        getGroupMediaInfoById(
                                            event.chat_id ?: "",
                                            event.room_id ?: ""
                                        )
                                        return
                                    }

                                    if (isEndCall(event.ope_type)) {
                                        if ( HaloUtils.getUserId() == event.sender_id){
                                            dismissEasyFloat()
                                        }
                                    }
                                }else if (isEndCall(event.ope_type) && !SessionUtils.isGroup(event.chat_id)) {
                                    dismissEasyFloat()
                                }
                            }
                        }
                    }
                })

            // The sound name is read but does not affect which ringtone resource is chosen; it is
            // only passed on to the notification.
            val soundName = data["sound"] ?: ""  // 获取传递的 soundName
            HaloRingtoneManager.playRingtone(this@HaloFirebaseMessagingService,  getRingtoneResId(soundName))
            val chatId = data["chat_id"] ?: return
            val roomId = data["room_id"] ?: return
            // Set before the notification is shown so that status events arriving afterwards match
            // this room.
            callRoomId = roomId

            val isGroup = SessionUtils.isGroup(chatId)
            val msgType = data["msg_type"] ?: ""
            val caller = data["caller"] ?: ""

            // 显示通知
            LogUtil.d(TAG, "----" + HaloUtils.getUserId() + "----" + "创建通知", true)
            // The notification is built on Main through an IO launch; any exception is printed and
            // no notification appears.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    withContext(Dispatchers.Main) {
                        CallNotificationHelper.showCallNotification(
                            context = this@HaloFirebaseMessagingService,
                            title = title  ?: "Halo",
                            body = body  ?: "There is a new audio and video call request.", // 使用消息的 body
                            data = MediaCallBean(
                                chat_id = chatId,
                                room_id = roomId,
                                media_type = if (msgType == "video") 111 else 110,
                                isSender = false,
                                isGroupCall = SessionUtils.isGroup(chatId),
                                target_id = senderId,
                                name = caller,
                                avatar = ""
                            ),
                            roomId = chatId,
                            chatId = roomId,
                            isGroup = isGroup,
                            isVideo =  msgType == "video",
                            soundName = soundName,
                            true
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing unless a room is tracked and a notification exists on the call channel. It then
     * cancels by floatRoomId and clears the field, so a repeated call is a no-op.
     */
    fun dismissEasyFloat() {
        if (floatRoomId.isNotBlank() && CallNotificationHelper.hasNotification(Constance.context, "halo_call_channel_v1")) {
            CallNotificationHelper.cancelNotification(Constance.context, floatRoomId)
            floatRoomId = ""
        }
    }

    /**
     * Acts only when "HomeActivity" is not among the tracked activities. The ringtone and audio
     * focus are stopped before room_id is read, so they stop even when room_id is missing. It then
     * cancels the notification keyed by room_id's hashCode, releases the account and ends the
     * process.
     */
    private fun cancelCallNotification(data:Map<String, String>) {
        if (!ActivityTaskManager.getInstance().contain("HomeActivity")) {
            //结束停止播放
            HaloRingtoneManager.stopRingtone()
            //放弃焦点
            AudioFocusManager.getInstance(Constance.context)
                .abandonAudioFocus()

            val roomId = data["room_id"] ?: return
            cancelNotification(this, roomId.hashCode())
            AccountHelper.getInstance(HaloUtils.getUserId()).release()
            Runtime.getRuntime().exit(0)
        }

    }

    /**
     * notifyId must equal the id the notification was posted with; here callers pass a room id's
     * hashCode.
     */
    fun cancelNotification(context: Context, notifyId: Int) {
        val notificationManager = (context.getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
        notificationManager.cancel(notifyId )
    }

    /**
     * 处理聊天消息通知
     */
    private fun handleChatNotification(title: String?, body: String?, data:Map<String, String>) {
        Log.d(TAG, "onMessageReceived  ---------- $body")
        // A push without chat_id is dropped. Title and body are read from the data payload rather
        // than from the notification fields passed in, and missing values become empty strings;
        // icon may stay null.
        val chatId = data["chat_id"] ?: return
        val msgSeq = data["msg_seq"] ?: ""
        val notificationTitle = data["title"] ?: ""
        val notificationBody = data["body"] ?: ""
        val icon = data["icon"]
        Log.d(TAG, "msgId=$msgSeq")
        CallNotificationHelper.handleChatNotification(
            context = this,
            chatId = chatId,
            msgSeq = msgSeq,
            title = notificationTitle,
            body = notificationBody,
            iconUrl = icon
        )
    }

    /**
     * Used only by handleCallNotification when starting the ringtone, so every call push plays
     * av_receive_ring.
     */
    private fun getRingtoneResId(ringtoneFileName: String): Int {
        // 统一使用默认来电铃声，文件名暂不参与选择
        return R.raw.av_receive_ring
    }
}
