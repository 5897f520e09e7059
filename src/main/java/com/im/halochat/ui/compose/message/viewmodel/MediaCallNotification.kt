package com.im.halochat.ui.compose.message.viewmodel

import android.app.Activity
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

/**
 * Builds an incoming-call notification from the application context, so it does not hold on to the
 * activity. Only media_type 111 sets isVideo; any other value, including null, shows an audio
 * call.
 */
fun showMediaCallNotification(current: Activity, event: CallBean, userInfo: UserInfo?) {
    LogUtil.d("HaloFirebaseMessagingService", "mediaCallback showCallNotification")
    val context = current.applicationContext
    CallNotificationHelper.showCallNotification(
        context,
        title = "Halo",
        content = "There is a new audio and video call request.",
        callData = MediaCallBean(
            chatId = event.chat_id,
            roomID = event.room_id,
            mediaType = event.media_type,
            isGroup = SessionUtils.isGroup(event.chat_id),
            inviterID = event.sender_id,
            displayName = UserUtils.getDisPlayName(userInfo),
            displayAvatar = userInfo?.avatar
        ),
        chatId = event.chat_id ?: "",
        roomId = event.room_id ?: "",
        isGroup = SessionUtils.isGroup(event.chat_id ?: ""),
        isVideo = event.media_type == 111,
        deepLink = null,
        isIncomingCall = true
    )
}
