/*
 * Keeps the generic CommonResult<CommonGroup> type, otherwise erased, so Gson can parse it.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.CommonGroup

class GroupsInCommonViewModelFetchGroupsTypeToken : TypeToken<CommonResult<CommonGroup>>()
