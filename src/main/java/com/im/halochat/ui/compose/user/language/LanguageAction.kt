/*
 * Actions the language view model handles: an initial load and a numbered button click.
 */
package com.im.halochat.ui.compose.user.language

import com.im.halochat.ui.compose.common.Action

sealed class LanguageAction : Action {
    data object LoadData : LanguageAction()
    data class OnButtonClicked(val id: Int) : LanguageAction()
}
