/*
 * Turns JSONObject.NULL into Kotlin null; every other value, null included, passes through
 * unchanged.
 */
@file:JvmName("InjectJsBridgeHandlerKt")

package com.im.halochat.ui.compose.web.injectjs

import org.json.JSONObject

internal fun Any?.normalizeJsonValue(): Any? {
    return when (this) {
        JSONObject.NULL -> null
        else -> this
    }
}
