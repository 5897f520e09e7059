/*
 * Pairs a sticker id with its downloaded render data string.
 */
package com.im.halochat.sdk.bean

data class StickerDownloadCompleteBean(
    val id: String,
    val render_data: String
)
