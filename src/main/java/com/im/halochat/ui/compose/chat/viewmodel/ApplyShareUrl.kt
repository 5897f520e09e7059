/*
 * Copies the URL from a share-link result into the view model's shareLink string.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

fun GroupChatViewModel.applyShareUrl(result: CommonResult<ShareUrlBean>) {
    shareLink = result.data.url.toString()
}
