/*
 * Resolves the same name and avatar as the call-screen starter, then hands them with the event to
 * model.initFloatDialog on the main thread. It differs in that a missing session or user makes it
 * return without showing anything.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showCallFloatDialog(model: ChatListViewModel, event: CallBean){
    try {
        // These have no initial value, so every branch must assign both or return before
        // withContext uses them.
        val callName:String
        val callAvatar:String
        if (SessionUtils.isGroup(event.chat_id)) {
            val session = SessionUtils.getSessionByChatId(event.chat_id)
            if (session != null) {
                callName = SessionUtils.getChatName(session)
                callAvatar = session.avatar ?: ""
            }
            else
            {
                // With no session there is no dialog at all, unlike the starter, which falls back
                // to empty strings.
                return
            }
        }
        else
        {
            val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
            if (userInfo != null) {
               callName  = UserUtils.getDisPlayName(userInfo)
                callAvatar = userInfo.avatar ?: ""
            }
            else
            {
                return
            }
        }
        withContext(Dispatchers.Main) {
            model.initFloatDialog(event, callName, callAvatar, true);
        }
    }
    catch (e:Exception)
    {
        e.printStackTrace()
    }
}
