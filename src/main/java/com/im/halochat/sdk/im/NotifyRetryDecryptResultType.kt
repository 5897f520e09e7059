/*
 * Gives Gson the RetryDecryptResult type through the TypeToken superclass.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.RetryDecryptResult

class NotifyRetryDecryptResultType : TypeToken<RetryDecryptResult>()
