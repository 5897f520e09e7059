/*
 * Turns each completed tap on a message row into a selection toggle, looping forever inside a
 * pointer-input scope; down and up are consumed in the Initial pass so child handlers never see
 * the tap.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.im.halochat.sdk.bean.MessageItemBean

/**
 * 监听点击事件
 */
tailrec suspend fun AwaitPointerEventScope.awaitTapSelection(
    isMediaTips: Boolean,
    onSelectChanged: ((String, Boolean) -> Unit)?,
    msg: MessageItemBean,
    isSelected: Boolean
) {
    awaitFirstDown(pass = PointerEventPass.Initial).consume()
    val up =
        waitForUpOrCancellation(PointerEventPass.Initial)
            ?.apply { consume() }

    // A cancelled gesture yields null and toggles nothing, and media-tip rows never toggle.
    if (up != null && !isMediaTips) {
        onSelectChanged?.invoke(msg.cli_msg_id ?: "", !isSelected)
    }
    awaitTapSelection(isMediaTips, onSelectChanged, msg, isSelected)
}
