/*
 * States of the language page; the view model below emits Loading on load and Empty after setInit.
 */
package com.im.halochat.ui.compose.user.language

import com.im.halochat.ui.compose.common.State

sealed class LanguageState : State {
    data object Loading : LanguageState()
    data class Success(val data: Any) : LanguageState()
    data class Error(val message: String) : LanguageState()
    data object Empty : LanguageState()
}
