/*
 * Holds the composable lambdas that GeneralScreen passes to its scaffold and page: the per-state
 * renderer, the top bar titled with the general settings string, and the column body. As object
 * fields, they are created once, and the same instances are reused on every call.
 */
package com.im.halochat.ui.compose.group.general

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.general.ChatSettings
import com.im.halochat.ui.compose.general.GeneralSettings

internal object GeneralScreenSlots {
    /**
     * Only Empty draws the page; Loading, Success and Error render nothing here.
     */
    internal val stateContent: @Composable (GeneralViewModel, GeneralState) -> Unit = { _, state ->
        run {
            when (state) {
                is GeneralState.Loading -> {
                }
                is GeneralState.Empty -> {
                    GeneralScreenPage()
                }
                is GeneralState.Success -> {
                }
                is GeneralState.Error -> {
                }
            }
        }
    }

    internal val topBar: @Composable () -> Unit = {
        run {
            // The title string is read through LanguageUtils each time the top bar composes.
            HaloTopBar(LanguageUtils.getUiString(R.string.settings_general))
        }
    }

    internal val settingsColumn: @Composable ColumnScope.() -> Unit = {
        run {
            // ChatSettings is placed above GeneralSettings in this column.
            ChatSettings()
            GeneralSettings()
        }
    }
}
