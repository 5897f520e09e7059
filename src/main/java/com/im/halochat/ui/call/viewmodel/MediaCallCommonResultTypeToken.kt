/*
 * Keeps CommonResult<Any?> as a full generic type, so Gson can read its argument at runtime.
 */
package com.im.halochat.ui.call.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult

class MediaCallCommonResultTypeToken : TypeToken<CommonResult<Any?>?>()
