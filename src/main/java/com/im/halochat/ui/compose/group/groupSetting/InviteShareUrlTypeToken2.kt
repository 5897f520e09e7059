/*
 * Captures CommonResult<ShareUrlBean> as a Gson TypeToken, the same type as
 * InviteShareUrlTypeToken1.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

internal class InviteShareUrlTypeToken2 : TypeToken<CommonResult<ShareUrlBean>>()
