/*
 * Writes the result's URL as a string into the given ObjectRef holder, so the caller's captured
 * variable sees it.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean
import kotlin.jvm.internal.Ref

fun setShareLink(shareLink: Ref.ObjectRef<String>, it: CommonResult<ShareUrlBean>): Unit {
    shareLink.element = it.data.url.toString()
}
