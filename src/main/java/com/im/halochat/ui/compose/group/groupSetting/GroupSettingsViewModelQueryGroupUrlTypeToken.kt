/*
 * Subclassing TypeToken keeps the type CommonResult<ShareUrlBean> available at runtime, so Gson
 * can parse this generic response.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class GroupSettingsViewModelQueryGroupUrlTypeToken: TypeToken<CommonResult<ShareUrlBean>>()
