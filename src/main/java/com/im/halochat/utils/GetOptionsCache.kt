/*
 * Reads a group's options through getGroupOptions and hands the result, which may be null, to the
 * callback on the main thread.
 */
package com.im.halochat.utils

import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupUtils.getOptionsCache(chatId: String, callBack: (List<GroupOptionsChangedBean>?) -> Unit) {
    val res = getGroupOptions(chatId)
    withContext(Dispatchers.Main){
        callBack.invoke(res)
    }
}
