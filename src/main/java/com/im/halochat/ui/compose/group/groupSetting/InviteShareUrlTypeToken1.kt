/*
 * Captures the generic CommonResult<ShareUrlBean> as a Gson TypeToken, so its type argument
 * survives erasure.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

internal class InviteShareUrlTypeToken1 : TypeToken<CommonResult<ShareUrlBean>>()
