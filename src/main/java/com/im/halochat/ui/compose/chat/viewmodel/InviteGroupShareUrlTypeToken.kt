/*
 * Gson type token keeping the full CommonResult<ShareUrlBean> generic type for runtime
 * deserialization.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class InviteGroupShareUrlTypeToken:TypeToken<CommonResult<ShareUrlBean>>()
