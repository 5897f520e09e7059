/*
 * Only operationId has no default, so every construction must pass it explicitly.
 */
package com.im.halochat.ui.call.bean

data class MediaMsgDbBean(
    var operationName: String = "",
    var callingTime: Long = 0,
    var operationId: String,
) {
}
