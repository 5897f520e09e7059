/*
 * Deletes one message item through the shared ImageVideoController and hands it the customizer's
 * viewerActions and current mList.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.sdk.bean.MessageItemBean

internal class DeleteItemAction(
    private val item: MessageItemBean,
    private val customizer: MyViewerCustomizer
) {
    suspend fun run() {
        ImageVideoController.getInstance().delete(item, customizer.viewerActions, customizer.mList)
    }
}
