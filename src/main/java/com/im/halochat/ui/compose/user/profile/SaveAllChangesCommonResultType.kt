/*
 * Gson type token for CommonResult<Any> that keeps its generic argument at runtime.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult

class SaveAllChangesCommonResultType : TypeToken<CommonResult<Any>>()
