/*
 * Shows a fixed English toast saying the other side refused, then passes the result's code and
 * data to the view model as a call error.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.utils.ToastUtil

internal class MediaCallRefusedCoroutine(private val viewModel: CallVideoViewModel, private val result: ReqResult) {
    fun run() {
        ToastUtil.show("The other party refused to call.")
        viewModel.callErrorCode(
            CallError(result.code, result.data)
        )
    }
}
