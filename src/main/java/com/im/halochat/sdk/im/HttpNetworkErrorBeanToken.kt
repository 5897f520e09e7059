/*
 * Gson TypeToken that keeps the HttpNetworkErrorBean type for generic deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.HttpNetworkErrorBean

internal class HttpNetworkErrorBeanToken : TypeToken<HttpNetworkErrorBean>()
