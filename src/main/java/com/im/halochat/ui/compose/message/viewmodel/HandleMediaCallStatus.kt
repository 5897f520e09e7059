/*
 * Reacts to a media call status change. When isShow() holds, it only refreshes group media info
 * for the event's chat. Otherwise, if the event is for the room held by CallManager and the user
 * has not joined it, it tears down the call float when no CallActivity is on top.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance

/**
 * 处理媒体通话状态变化
 */
internal fun ChatListViewModel.handleMediaCallStatus(event: MediaCallStatusChanged) {
    if (isShow()) {
        // A null chat_id is passed on as an empty string.
        getGroupMediaInfoById(event.chat_id ?: "")
    } else {
        if (event.room_id == CallManager.getInstance().tokenBean?.room_id) {
            val isInCall = CallManager.getInstance().tokenBean?.isJoinedRoom == true
            if (!isInCall) {
                val topActivity = ActivityTaskManager.getInstance().getCurrentShowActivity()
                // A visible CallActivity keeps its own call, so the float is only closed when
                // another screen is on top.
                if (CallFloatManager.getInstance().isShow() && topActivity !is CallActivity) {
                    CallFloatManager.getInstance().dismiss()
                    HaloRingtoneManager.stopRingtone()
                    AudioFocusManager.getInstance(Constance.context).abandonAudioFocus()
                    // Ringtone, audio focus and call state are cleared together with the float so
                    // no stale call state remains.
                    CallManager.getInstance().clear()
                }
            }
        }
    }
}
