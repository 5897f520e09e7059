/*
 * Copies the share URL from a result into a reference holder, so the caller can read the link
 * after this returns.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean
import kotlin.jvm.internal.Ref

internal fun GroupChatViewModel.inviteShareLink(
  shareLink: Ref.ObjectRef<String>,
  result: CommonResult<ShareUrlBean>
) {
  shareLink.element = result.data.url.toString()
}
