/*
 * One-off events the language view model emits: a navigation route or toast text.
 */
package com.im.halochat.ui.compose.user.language

import com.im.halochat.ui.compose.common.Effect

sealed class LanguageEffect : Effect {
    data class NavigateTo(val route: String) : LanguageEffect()
    data class ShowToast(val content: String) : LanguageEffect()
}
