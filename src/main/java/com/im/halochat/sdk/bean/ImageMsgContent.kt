/*
 * Image message fields; only name, size and type are immutable, the rest default to empty or zero.
 */
package com.im.halochat.sdk.bean

data class ImageMsgContent(
    val name: String,
    val size: Long,
    val type: String,
    var ext: String = "",
    var meta: String? = "",
    var width: Int = 0,
    var height: Int = 0,
    var thumbnail: String? = "",
    var thumbnail_file_id: String? = ""
)
