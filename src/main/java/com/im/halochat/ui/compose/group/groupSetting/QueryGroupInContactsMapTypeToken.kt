/*
 * Captures Map<String, Int> as a Gson TypeToken, keeping both type arguments at runtime.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken

internal class QueryGroupInContactsMapTypeToken : TypeToken<Map<String, Int>>()
