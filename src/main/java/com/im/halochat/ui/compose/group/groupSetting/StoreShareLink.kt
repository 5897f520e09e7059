/*
 * Copies the url inside the result's data into shareLink, converted with toString.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

private suspend fun GroupSettingsViewModel.storeShareLink(result: CommonResult<ShareUrlBean>) {
    shareLink = result.data.url.toString()
}
