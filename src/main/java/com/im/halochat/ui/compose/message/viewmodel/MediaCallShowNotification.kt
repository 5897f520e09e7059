/*
 * Raises a system call notification for an incoming call event, packing the event's chat, room,
 * media type and sender, plus the caller's display name and avatar, into a MediaCallBean for
 * CallNotificationHelper.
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

internal fun mediaCallShowNotification(current: Activity, event: CallBean, userInfo: UserInfo?) {
    LogUtil.d("HaloFirebaseMessagingService", "mediaCallback showCallNotification")
    // Uses the application context rather than the activity; a null chat_id or room_id becomes an
    // empty string in the trailing arguments, and the boolean argument is true only when
    // media_type equals 111.
    CallNotificationHelper.showCallNotification(
        current.applicationContext,
        "Halo",
        "There is a new audio and video call request.",
        MediaCallBean(
            event.chat_id,
            event.room_id,
            event.media_type,
            false,
            SessionUtils.isGroup(event.chat_id),
            event.sender_id,
            name = UserUtils.getDisPlayName(userInfo),
            avatar = userInfo?.avatar
        ),
        event.chat_id ?: "",
        event.room_id ?: "",
        SessionUtils.isGroup(event.chat_id ?: ""),
        event.media_type == 111,
        null,
        true
    )
}
