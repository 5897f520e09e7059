/*
 * Handles a failed call operation: shows the result's data as a toast, schedules a debounced log
 * upload, then reports a call error.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.ToastUtil

internal class MediaCallErrorCoroutine(private val result: ReqResult, private val viewModel: CallVideoViewModel) {
    fun run() {
        ToastUtil.show(result.data)
        // The tag joins the code and the request name; for example, code 500 gives
        // "500--->mediaCallOperateRequest".
        CallManager.getInstance().scheduleLogUploadWithDebounce(
            result.code.toString() + "--->mediaCallOperateRequest"
        )
        viewModel.callErrorCode(
            CallError(result.code, result.data)
        )
    }
}
