/*
 * Pairs a nullable file_id with a nullable thumbnail string that defaults to empty.
 */
package com.im.halochat.sdk.bean

data class MsgThumbnailLoaded(
    val thumbnail: String? = "",
    val file_id: String?
)
