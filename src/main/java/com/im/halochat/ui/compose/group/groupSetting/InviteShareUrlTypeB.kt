/*
 * Gson type token for CommonResult<ShareUrlBean>, the same generic type that InviteShareUrlTypeA
 * captures.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

internal class InviteShareUrlTypeB : TypeToken<CommonResult<ShareUrlBean>>()
