/*
 * Shows a system call notification for an incoming call event, using localized title and body
 * strings and the activity's application context.
 */
package com.im.halochat.ui.call.viewmodel

import android.app.Activity

import com.im.halochat.R
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

fun mediaCallbackShowNotification(current: Activity, event: CallBean,userInfo:UserInfo?) {
    LogUtil.d("HaloFirebaseMessagingService", "mediaCallback showCallNotification")

    // The group flag comes from chat_id in both places, and media_type equal to 111 sets the later
    // boolean flag. A null chat_id or room_id becomes an empty string, and a null userInfo leaves
    // the avatar null.
    CallNotificationHelper.showCallNotification(current.applicationContext,LanguageUtils.getUiStringCommon(R.string.a_extracted_halo),LanguageUtils.getUiStringCommon(R.string.a_there_is_a_new_audio_and_video_call_request),
        MediaCallBean(
        event.chat_id,event.room_id,event.media_type,false,SessionUtils.isGroup(event.chat_id),event.sender_id,null,null,UserUtils.getDisPlayName(userInfo),userInfo?.avatar,null),
        event.chat_id?:"",event.room_id?:"",SessionUtils.isGroup(event.chat_id?:""),event.media_type==111, null, true)
}
