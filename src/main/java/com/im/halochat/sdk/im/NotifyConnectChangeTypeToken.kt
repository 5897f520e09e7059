/*
 * Gson type token capturing WSStateBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.WSStateBean

class NotifyConnectChangeTypeToken : TypeToken<WSStateBean>()
