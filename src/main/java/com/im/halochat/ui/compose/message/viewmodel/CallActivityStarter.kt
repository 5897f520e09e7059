/*
 * Looks up a caller name and avatar for an incoming call and opens the call screen over whatever
 * activity is showing. For a group chat_id the values come from the group session; otherwise they
 * come from the sender's user info. The lookups run on the caller's dispatcher, and only the
 * activity check and launch switch to the main thread. Any exception is printed and swallowed.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showCallActivityForChat(event: CallBean){
    try {
        // Both default to empty strings, so the screen still opens with a blank name and avatar
        // when the session or user lookup returns null.
        var callName = ""
        var callAvatar = ""
        if (SessionUtils.isGroup(event.chat_id)) {
            val session = SessionUtils.getSessionByChatId(event.chat_id)
            if (session != null) {
                callName = SessionUtils.getChatName(session)
                callAvatar = session.avatar ?: ""
            }
        }
        else
        {
            // A null sender_id is looked up as an empty string rather than skipped.
            val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
            if (userInfo != null) {
                callName  = UserUtils.getDisPlayName(userInfo)
                callAvatar = userInfo.avatar ?: ""
            }
        }
        withContext(Dispatchers.Main) {
            // The launch is skipped when no activity is showing, when a CallActivity is already in
            // front, or while the floating call window is visible.
            if (ActivityTaskManager.instance.currentShowActivity!=null
                &&ActivityTaskManager.instance.currentShowActivity!! !is CallActivity
                && (!CallFloatManager.instance.isShow)) {
                CallActivity.startCallActivity(
                    ActivityTaskManager.instance.currentShowActivity!!,
                    MediaCallBean(
                        chat_id = event.chat_id ?: "",
                        room_id = event.room_id,
                        media_type = event.media_type,
                        isGroupCall = SessionUtils.isGroup(event.chat_id),
                        target_id = event.sender_id,
                        name = callName,
                        avatar = callAvatar
                    )
                )
            }
        }
    }
    catch (e:Exception)
    {
        e.printStackTrace()
    }
}
