/*
 * Gives Gson the full generic type CommonResult<GroupMediaInfoBean>, which erasure would otherwise
 * hide.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.bean.GroupMediaInfoBean

internal class GroupMediaInfoResultType :  TypeToken<CommonResult<GroupMediaInfoBean>>()
