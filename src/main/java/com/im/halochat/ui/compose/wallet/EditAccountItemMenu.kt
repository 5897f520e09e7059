/*
 * Builds the two entries of an account's edit pop-up menu, rename and delete, stacked in the
 * caller's column. Each entry closes the pop-up by clearing showPopup and raises its own flag, so
 * the caller's state decides which dialog appears next.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

@Composable
fun ColumnScope.EditAccountItemMenu(
    showPopup: MutableState<Boolean>,
    showRename: MutableState<Boolean>,
    showDelete: MutableState<Boolean>
) {
    val icon_wallet_manage_delete = R.drawable.icon_wallet_manage_delete

    PopMenuItem(
        icon = R.drawable.icon_wallet_menu_edit,
        text = LanguageUtils.getUiString(R.string.wallet_switch_account_rename),
        onClick = {
            showPopup.value = false
            showRename.value = true
        },
    )
    // Only the delete entry overrides textColor, taking the red font colour from the current
    // theme.
    PopMenuItem(
        icon = icon_wallet_manage_delete,
        text = LanguageUtils.getUiString(R.string.wallet_switch_account_delete),
        textColor = LocalTheme.current.fontRed,
        onClick = {
            showPopup.value = false
            showDelete.value = true
        },
    )
}
