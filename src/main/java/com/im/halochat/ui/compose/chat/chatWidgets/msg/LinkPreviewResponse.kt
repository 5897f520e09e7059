/*
 * Gson data class whose preview_type is read from either "preview_type" or "type".
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.annotations.SerializedName

data class LinkPreviewResponse(
    @SerializedName(value = "preview_type", alternate = ["type"])
    val preview_type: Int,
    val value: String?
)
