/*
 * Pairs a user's info with a remote group's info as one value.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.ui.calls.bean.RemoteGroupInfo
import com.im.halochat.ui.message.bean.UserInfo

data class QrCodeBeanMsg(
    var user: UserInfo,
    var group: RemoteGroupInfo
)
