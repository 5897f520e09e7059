/*
 * Describes a file to send, with size, type, optional image dimensions, thumbnail and id.
 */
package com.im.halochat.ui.chat.bean

data class FileSendBean(
    val name: String,
    val size: Long,
    val type: String,
    var ext: String = "",

    var meta: String? = "",
    var width: Int = 0,
    var height: Int = 0,

    var thumbnail: String? = "",
    val file_id: String = ""
)
