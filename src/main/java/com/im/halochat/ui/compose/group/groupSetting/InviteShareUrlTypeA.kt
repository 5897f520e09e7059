/*
 * Gson type token that keeps the generic CommonResult<ShareUrlBean> type for JSON parsing.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

internal class InviteShareUrlTypeA : TypeToken<CommonResult<ShareUrlBean>>()
