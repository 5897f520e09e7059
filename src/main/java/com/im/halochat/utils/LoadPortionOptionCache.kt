/*
 * Looks up one group option by key and passes its value, or 0 when the list or key is absent, to a
 * callback on the main thread.
 */
package com.im.halochat.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getPortionOptionCache(chatId: String, key: String, callBack: ((Int) -> Unit)) {
    val list = GroupUtils.getGroupOptions(chatId)
    val value = list?.firstOrNull { it.key == key }?.`val` ?: 0
    withContext(Dispatchers.Main) {
        callBack(value)
    }
}
