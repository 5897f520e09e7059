/*
 * Writes the URL from a CommonResult<ShareUrlBean> into the given holder's element, where the
 * caller reads it.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

internal fun setShareLink(
    shareLink: kotlin.jvm.internal.Ref.ObjectRef<String>,
    commonResult: CommonResult<ShareUrlBean>,
) {
    shareLink.element = commonResult.data.url.toString()
}
