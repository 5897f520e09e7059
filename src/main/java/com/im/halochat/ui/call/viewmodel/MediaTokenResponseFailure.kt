/*
 * Handles a token response that carries a failure. It shows the generic call-failed toast,
 * schedules a debounced log upload and raises a CallError built from the request result.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallTokenBean
import com.im.halochat.utils.ToastUtil

internal fun CallVideoViewModel.handleMediaTokenResponseFailure(
    res: CommonResult<CallTokenBean>,
    result: ReqResult,
) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_call_failed))
    // The log tag uses the response's own code, so code 3 becomes "3--->get_media_token". The
    // CallError uses result.code instead.
    CallManager.getInstance()
        .scheduleLogUploadWithDebounce(res.code.toString() + "--->" + "get_media_token")
    callErrorCode(CallError(result.code, result.data))
}
