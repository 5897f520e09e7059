/*
 * Captures the generic type CommonResult<CommonGroup> so that Gson can parse the group relation
 * response.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.CommonGroup

internal class GroupRelationResponseType :
    TypeToken<CommonResult<CommonGroup>>()
