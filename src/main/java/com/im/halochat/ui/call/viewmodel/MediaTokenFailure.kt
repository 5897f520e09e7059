/*
 * Handles a failed media-token request. If a room is known, it reports a quit (opcode 117) as
 * callee. It then schedules a debounced log upload, shows the generic call-failed toast and raises
 * a CallError.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.ToastUtil

internal suspend fun CallVideoViewModel.handleMediaTokenFailure(roomId: String, result: ReqResult) {
    // A blank roomId skips the quit report.
    if (roomId.isNotBlank()) {
        mediaCallCallee(117, roomId)
    }
    CallManager.getInstance().scheduleLogUploadWithDebounce("get_media_token")
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_call_failed))
    callErrorCode(CallError(result.code, result.data))
}
