/*
 * Immutable pair of file id and error text; both default to empty strings.
 */
package com.im.halochat.sdk.bean

data class MessageMultiSelectedLoadingError(
    /** 文件id */
    val file_id: String = "",
    /** 错误信息 */
    val error: String = ""
)
