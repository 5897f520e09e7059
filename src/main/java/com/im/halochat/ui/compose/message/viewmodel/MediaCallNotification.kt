/*
 * Builds a MediaCallBean from the call event and shows it through CallNotificationHelper as a
 * full-screen notification. It uses a fixed title and body and no custom sound. It is not
 * suspending, so the name lookup and the post both run on the caller's thread.
 */
package com.im.halochat.ui.compose.message.viewmodel

import android.app.Activity
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

fun showMediaCallNotification(current: Activity, event: CallBean, userInfo: UserInfo?) {
    LogUtil.d("HaloFirebaseMessagingService", "mediaCallback showCallNotification")
    // Only the application context of current is used; the activity itself is not otherwise
    // touched.
    val context = current.applicationContext
    // The bean keeps nullable chat_id and avatar, while chatId and roomId fall back to empty
    // strings. isVideo is true only for media_type 111: 111 gives true and any other value gives
    // false. The name comes from getDisPlayName even when userInfo is null.
    CallNotificationHelper.showCallNotification(
        context,
        title = "Halo",
        body = "There is a new audio and video call request.",
        data = MediaCallBean(
            chat_id = event.chat_id,
            room_id = event.room_id,
            media_type = event.media_type,
            isGroupCall = SessionUtils.isGroup(event.chat_id),
            target_id = event.sender_id,
            name = UserUtils.getDisPlayName(userInfo),
            avatar = userInfo?.avatar
        ),
        chatId = event.chat_id ?: "",
        roomId = event.room_id ?: "",
        isGroup = SessionUtils.isGroup(event.chat_id ?: ""),
        isVideo = event.media_type == 111,
        soundName = null,
        fullScreen = true
    )
}
