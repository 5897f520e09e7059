/*
 * Opens the call's float dialog with the session's chat name and avatar, empty when the avatar is
 * null.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

fun mediaCallbackFloatSession(model: CallVideoViewModel, bean: CallBean, session: Session) {
    model.initFloatDialog(
        bean,
        SessionUtils.getChatName(session),
        session.avatar?:"",true)
}
