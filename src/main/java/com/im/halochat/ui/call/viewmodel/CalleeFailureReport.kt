/*
 * Handles a failed callee report: it shows the server's message as a toast, schedules a debounced
 * log upload and raises a CallError with the result's code and data.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.ToastUtil

internal fun CallVideoViewModel.reportCalleeFailure(result: ReqResult) {
    ToastUtil.show(result.data)
    // The log tag joins the code and the step name, so code 500 becomes "500--->media_callee".
    CallManager.getInstance().scheduleLogUploadWithDebounce(result.code.toString() + "--->" + "media_callee")
    callErrorCode(CallError(result.code, result.data))
}
