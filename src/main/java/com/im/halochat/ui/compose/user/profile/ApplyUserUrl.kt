/*
 * Copies the share URL from a parsed result into the model's userUrl field.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

inline fun applyUserUrl(model: UserScreenViewModel, result: CommonResult<ShareUrlBean>) {
    model.userUrl = result.data.url
}
