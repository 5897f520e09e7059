/*
 * Looks up the owner of the message item and shows that user's display name in the viewer.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OwnerNameLoader(
    private val item: MessageItemBean?,
    private val customizer: MyViewerCustomizer
) {
    suspend fun load() {
        val id = item?.owner_id ?: ""
        val user: UserInfo = UserUtils.getUserInfo(id)
        // The user lookup runs in the caller's context, and only the view update switches to the
        // main thread.
        withContext(Dispatchers.Main) {
            ChatNameUpdater(customizer, user).update()
        }
    }
}
