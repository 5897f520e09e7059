/*
 * Handles a call status change for the floating window. When isShow() holds, the float is
 * dismissed only if the event's room matches floatRoomId, but the ringtone and audio focus are
 * released for any room. Otherwise it fetches media info for the event while the call float shows
 * outside CallActivity.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance

/**
 * 处理媒体通话状态变化（浮窗）
 */
internal fun ChatListViewModel.handleMediaCallStatusFloat(event: MediaCallStatusChanged) {
    if (isShow()) {
        if (event.room_id == floatRoomId) {
            dismissEasyFloat()
        }
        HaloRingtoneManager.stopRingtone()
        AudioFocusManager.getInstance(Constance.context).abandonAudioFocus()
    } else {
        val topActivity = ActivityTaskManager.getInstance().getCurrentShowActivity()
        if (CallFloatManager.getInstance().isShow() && topActivity !is CallActivity) {
            getMediaInfoById(event)
        }
    }
}
