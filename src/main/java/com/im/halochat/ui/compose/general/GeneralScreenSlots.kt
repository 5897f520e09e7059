/*
 * Supplies the general screen's composable slots: a body chosen by GeneralState, a top bar with a
 * localized title, and a settings column.
 */
package com.im.halochat.ui.compose.general

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

/**
 * Composable lambdas used by the general screen.
 */
internal val generalStateContent: @Composable (GeneralViewModel, GeneralState) -> Unit = { _, state ->
    when (state) {
        is GeneralState.Error -> {
        }

        GeneralState.Loading -> {
        }

        // Empty is the state GeneralViewModel emits on LoadData, so this branch is what shows the
        // page.
        GeneralState.Empty -> GeneralScreenPage()
        is GeneralState.Success -> {
        }
    }
}

internal val generalTopBar: @Composable () -> Unit = {
    HaloTopBar(
        title = LanguageUtils.getUiString(R.string.general)
    )
}

/**
 * Call order sets layout order, so ChatSettings appears above GeneralSettings.
 */
internal val generalSettingsColumn: @Composable ColumnScope.() -> Unit = {
    ChatSettings()
    GeneralSettings()
}
