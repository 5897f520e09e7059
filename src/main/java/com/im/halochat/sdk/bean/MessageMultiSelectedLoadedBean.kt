/*
 * Immutable pair of file id and messages as one string; both default empty.
 */
package com.im.halochat.sdk.bean

data class MessageMultiSelectedLoadedBean(
    /** 文件id */
    val file_id: String = "",

    /** 消息列表 */
    val messages: String = "",

)
