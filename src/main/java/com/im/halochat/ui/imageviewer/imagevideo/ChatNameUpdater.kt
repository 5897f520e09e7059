/*
 * Shows the given user's display name in the customizer's chat_name view, and does nothing when
 * that view is null.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils

internal class ChatNameUpdater(
    private val customizer: MyViewerCustomizer,
    private val user: UserInfo
) {
    fun update() {
        customizer.chat_name?.text = UserUtils.getDisPlayName(user)
    }
}
