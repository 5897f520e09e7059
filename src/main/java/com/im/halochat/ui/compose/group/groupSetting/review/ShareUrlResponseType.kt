/*
 * Captures CommonResult<ShareUrlBean> as a Gson TypeToken, so deserialization keeps the generic
 * type argument.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class ShareUrlResponseType : TypeToken<CommonResult<ShareUrlBean>>()
