/*
 * Gson type token keeping CommonResult<ShareUrlBean> generic type for deserializing group URL
 * results.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class QueryGroupUrlTypeToken :TypeToken<CommonResult<ShareUrlBean>>()
