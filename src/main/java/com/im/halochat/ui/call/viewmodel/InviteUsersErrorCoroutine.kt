/*
 * Reports a failed invite: shows the result's data text as a toast, then passes its code and text
 * to the view model as a call error.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.call.CallError
import com.im.halochat.utils.ToastUtil

internal class InviteUsersErrorCoroutine(private val result: ReqResult, private val viewModel: CallVideoViewModel) {
    fun run() {
        ToastUtil.show(result.data)
        viewModel.callErrorCode(
            CallError(result.code, result.data)
        )
    }
}
