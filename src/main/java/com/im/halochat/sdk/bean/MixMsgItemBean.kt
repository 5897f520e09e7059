/*
 * Holds one item of a mixed message and lazily parses its JSON payload into a FileSendBean when
 * the item type is 2.
 */
package com.im.halochat.sdk.bean

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.utils.JSONUtil

data class MixMsgItemBean constructor(
    val payload_type: Int, //2.图片
    val payload: String = ""
) {
    // 图片类型时解析 payload 并缓存结果
    var imageMsgContent: FileSendBean? = null
        private set
        get() {
            // Parses only once; a failed parse leaves the field null, so the next read tries
            // again.
            if (field == null && payload_type == 2 && payload.isNotEmpty()) {
                field = try {
                    val type = object : TypeToken<FileSendBean>() {}.type
                    JSONUtil.toBean<FileSendBean>(payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                } as FileSendBean?
            }
            return field
        }
}
