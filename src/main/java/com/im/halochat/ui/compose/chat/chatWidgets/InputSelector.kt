/*
 * Fixed set of input modes, with NONE first; ordinals follow declaration order.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

enum class InputSelector {
    NONE,
    EMOJI,
    Ait,
    CAMERA,
    PICTURE,
    FILE,
    MIC,
    FONTSCALE,
    MORE,
    TRANSFER,LUCKYBOX
}
