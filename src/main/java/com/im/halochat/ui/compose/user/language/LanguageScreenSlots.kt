/*
 * Maps each language state to screen content. Loading calls setInit, which reads the current
 * language and emits Empty, and Empty draws the page. Success and Error draw nothing.
 */
package com.im.halochat.ui.compose.user.language

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName", "NonAsciiCharacters", "ClassName")
internal object LanguageScreenSlots {

    internal val stateContent: @Composable (LanguageViewModel, LanguageState) -> Unit = { viewModel, state ->
        when (state) {
            LanguageState.Loading -> viewModel.setInit()
            LanguageState.Empty -> LanguageScreenPage(viewModel = viewModel)
            is LanguageState.Success -> {}
            is LanguageState.Error -> {}
        }
    }
}
