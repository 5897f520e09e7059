/*
 * Turns one transfer progress value into viewer UI: the download button state, a compose overlay
 * and, on completion, a reload of the image. A value below zero shows a failure overlay with a
 * retry, a value from zero up to 100 shows a progress overlay, and 100 or more counts as done. The
 * photo and the message id come through shared Ref holders, so their current element is read each
 * time it is used.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Components
import com.im.halochat.ui.imageviewer.core.Photo
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// 封装下载进度处理逻辑
internal class DownloadProgressHandler(
    private val customizer: MyViewerCustomizer,
    private val photo: Ref.ObjectRef<Photo>,
    private val scope: CoroutineScope,
    private val messageManager: MessageManager,
    private val cliMsgId: Ref.ObjectRef<String>
) {
    suspend fun handle(progress: Float) {
        // For example, 42.5 disables the download button and 100 enables it.
        customizer.setViewEnable(customizer.button_download, progress >= 100f)
        //未完成
        if (!(progress >= 100f)) {
            if (progress < 0f) {
                customizer.composeView?.setContent {
                    FailedContent(scope, photo) {
                        scope.launch {
                            // Runs prepareForTransfer to completion before retryFileUpload, inside
                            // a coroutine launched on the shared scope.
                            messageManager.prepareForTransfer(photo?.element!!.item)
                            messageManager.retryFileUpload(photo?.element!!.item)
                        }
                    }
                }
                return
            }
            if (progress < 100f) {
                customizer.composeView?.setContent {
                    ProgressContent(progress, scope = scope, messageManager, cliMsgId = cliMsgId.element!!)
                }
            }
            return
        }

        //已完成
        ToastUtil.show(
            LanguageUtils.getUiStringCommon(R.string.a_download_complete),
            ToastType.Success
        )
        if (photo.element != null) {
            customizer.photoView?.let {
                Components.requireImageLoader()
                    .load(it, photo.element, null)
            }
            customizer.subsamplingView?.let {
                Components.requireImageLoader()
                    .load(it, photo.element, null)
            }
        }
        // 完成状态显示500毫秒后清空内容
        customizer.composeView?.setContent {
            DownloadCompleteContent()
        }
        // If ProgressCollector's collectLatest gets a newer value during this wait, it cancels
        // this call and the overlay is not cleared here.
        delay(500)
        customizer.composeView?.setContent {}
    }
}
