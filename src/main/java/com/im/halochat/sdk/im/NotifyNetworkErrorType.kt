/*
 * Keeps WSNetworkErrorBean as a runtime Type that Gson can use.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.WSNetworkErrorBean

class NotifyNetworkErrorType : TypeToken<WSNetworkErrorBean>()
