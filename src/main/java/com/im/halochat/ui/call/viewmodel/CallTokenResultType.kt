/*
 * Wraps CommonResult<CallTokenBean> in a TypeToken subclass so Gson can deserialize it with its
 * generic argument.
 */
package com.im.halochat.ui.call.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.bean.CallTokenBean

class CallTokenResultType : TypeToken<CommonResult<CallTokenBean>>()
