/*
 * Names which input the dialog shows: none, the emoji panel or the keyboard.
 */
package com.im.halochat.ui.compose.chat.dialog

internal enum class DialogInputSelector {
    NONE,
    EMOJI,
    KEYBOARD
}
