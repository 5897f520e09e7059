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

    data class OnButtonClicked(val action: CommonScreenAction.OnButtonClicked) : CommonScreenEffect()

    /**
     * A request of the type in content finished; data is its result, if any.
     */
    data class CommonSuccess(val data: Any?, val content: ApiContent) : CommonScreenEffect()

    data class CommonLoadError(val content: ApiContent) : CommonScreenEffect()
}
