/*
 * Renames the model's chat session using the display name looked up for the bean's user id.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.UserUtils

internal suspend fun updateSessionDisplayName(
    newBean: UserInfoBean,
    model: SingleChatViewModel
) {
    val uInfo = UserUtils.getUserInfo(newBean.user_id?:"")
    // sessionBean must already be set before this runs.
    model.sessionBean = model.sessionBean!!.copy(
        name = UserUtils.getDisPlayName(uInfo)
    )
}
