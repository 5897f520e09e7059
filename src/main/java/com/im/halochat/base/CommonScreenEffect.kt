package com.im.halochat.base

import com.im.halochat.ui.compose.common.Effect

/**
 * Shared one-off effects for any screen; ShowToast carries the text to show.
 */
sealed class CommonScreenEffect : Effect {
    /**
    显示 Toast
     */
    data class ShowToast(val content: String) : CommonScreenEffect()
}
