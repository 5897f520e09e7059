/*
 * Opens the call's float dialog with the user's display name and avatar, empty when the avatar is
 * null.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils

fun mediaCallbackFloatUser(model: CallVideoViewModel, bean: CallBean, userInfo: UserInfo) {
    model.initFloatDialog(bean,UserUtils.getDisPlayName(userInfo),userInfo.avatar?:"",true)
}
