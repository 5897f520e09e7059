/*
 * Loads the message owner's display name into a produced state.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.runtime.ProduceStateScope

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.UserUtils

internal suspend fun ProduceStateScope<String?>.loadOwnerDisplayName(msg: MessageItemBean?) {
    // A null message, owner id or user info returns early, so the state keeps its initial or
    // earlier value.
    val userInfo = UserUtils.getUserInfo(msg?.owner_id ?: return) ?: return
    val displayName = UserUtils.getDisPlayName(userInfo)
    // An empty name is also skipped, so an earlier name is never overwritten with blank text.
    if (!displayName.isNullOrEmpty()) {
        value = displayName
    }
}
