/*
 * Passes a fixed "test" argument to the call manager's upload scheduler, then hides loading.
 */
package com.im.halochat.ui.compose

import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.LoadingUtils

fun scheduleLogUploadAndDismissLoading(){
    CallManager.getInstance().scheduleLogUploadWithDebounce("test")
    LoadingUtils.getInstance().dismissLoading()
}
