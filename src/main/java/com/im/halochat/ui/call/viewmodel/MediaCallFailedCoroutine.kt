/*
 * Handles a failed call: schedules a debounced log upload tagged with the parsed response's code,
 * shows a localized failure message, and reports the request result as a call error.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.ToastUtil

internal class MediaCallFailedCoroutine(
    private val res: CommonResult<Any?>?,
    private val viewModel: CallVideoViewModel,
    private val result: ReqResult
) {
    fun run() {
        // If the response is null, the tag becomes "null--->mediaCallOperateRequest", because
        // toString on a null value yields "null".
        CallManager.getInstance().scheduleLogUploadWithDebounce(
            res?.code.toString() + "--->mediaCallOperateRequest"
        )
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_call_failed))
        viewModel.callErrorCode(
            CallError(result.code, result.data)
        )
    }
}
