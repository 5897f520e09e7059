/*
 * Reports a busy callee: shows a localized busy message instead of the server's text, then
 * forwards the result's code and data to the view model as a call error.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.utils.ToastUtil

internal class MediaCallBusyCoroutine(private val viewModel: CallVideoViewModel, private val result: ReqResult) {
    fun run() {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_user_busy))
        viewModel.callErrorCode(
            CallError(result.code, result.data)
        )
    }
}
