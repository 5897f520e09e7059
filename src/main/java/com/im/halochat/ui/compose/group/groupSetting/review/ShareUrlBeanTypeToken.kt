/*
 * Captures CommonResult<ShareUrlBean> as a Gson type, so the generic argument survives erasure
 * when parsing.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class ShareUrlBeanTypeToken : TypeToken<CommonResult<ShareUrlBean>>()
