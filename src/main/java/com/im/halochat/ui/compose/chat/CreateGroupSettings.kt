/*
 * Renders four group-creation switches as a column of cells, one each for disabling copying,
 * screenshots, forwarding and downloads. Each switch reads a flag from CreateGroupScreenVM and,
 * when the row or the switch is tapped, calls that view model's matching toggle method. The view
 * model therefore owns all four flags, and this composable only reads and flips them. Titles come
 * from LanguageUtils, and the left-hand dash is drawn in the theme's light gray.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch2
import com.im.halochat.ui.compose.ext.scale

// Lays out the group settings column: the copying, screenshot, forwarding and
// download switches, each shown as a cell with its label and toggle.
@Composable
internal fun AnimatedVisibilityScope.CreateGroupSettings(
    itemSpacing: Dp,
    cellContentPadding: PaddingValues,
    textStyle: TextStyle,
    vm: CreateGroupScreenVM,
    state: AppThemeState,
    modifier: Modifier = Modifier,
) {
    // The cells stack from the top and align to the start edge. The caller's modifier is not
    // applied to this Column; it is passed on to each CustomSwitch2 instead.
    Column(
        modifier = Modifier, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val iconSize = 24.dp
        // The switch's checked state comes straight from vm.disableCopying. The onCheckedChange
        // lambda ignores the value it receives and calls toggleDisableCopying, the same action as
        // tapping the row. So if the flag is false, either tap calls the toggle once, and the
        // switch then shows whatever vm.disableCopying reads afterwards. Each cell's dash uses
        // 8.dp of padding before it and 12.dp after, with a 16sp font passed through scale().
        CommonCell(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableCopying),
            showDivider = true,
            contentPaddingValues = cellContentPadding,
            titleTextStyle = textStyle,
            leftContent = {
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 12.dp),
                    text = "—",
                    style = TextStyle(color = state.lightGray, fontSize = 16.sp.scale())
                )
            },
            rightContent = {
                CustomSwitch2(isChecked = vm.disableCopying, onCheckedChange = {
                    vm.toggleDisableCopying()
                }, modifier = modifier)
            },
            onClick = {
                vm.toggleDisableCopying()
            }
        )

        // The screenshot cell follows the same pattern. The row click and the switch both call
        // toggleDisableScreenShots, and the switch shows vm.disableScreenShots. A divider is drawn
        // below it because another cell follows.
        CommonCell(
            title = LanguageUtils.getUiString(R.string.a_gs_disable_screenshots),
            showDivider = true,
            contentPaddingValues = cellContentPadding,
            titleTextStyle = textStyle,
            leftContent = {
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 12.dp),
                    text = "—",
                    style = TextStyle(color = state.lightGray, fontSize = 16.sp.scale())
                )
            },
            rightContent = {
                CustomSwitch2(
                    isChecked = vm.disableScreenShots,
                    onCheckedChange = { vm.toggleDisableScreenShots() },
                    modifier = modifier)
            },
            onClick = {
                vm.toggleDisableScreenShots()
            }
        )
        // The forwarding cell pairs vm.disableForwarding with toggleDisableForwarding. It also
        // keeps its divider because the downloads cell comes after it.
        CommonCell(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableForwarding),
            showDivider = true,
            contentPaddingValues = cellContentPadding,
            titleTextStyle = textStyle,
            leftContent = {
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 12.dp),
                    text = "—",
                    style = TextStyle(color = state.lightGray, fontSize = 16.sp.scale())
                )
            },
            rightContent = {
                CustomSwitch2(
                    isChecked = vm.disableForwarding,
                    onCheckedChange = { vm.toggleDisableForwarding() },
                    modifier = modifier)
            },
            onClick = {
                vm.toggleDisableForwarding()
            }
        )
        // The downloads cell is the last row, so showDivider is false and no separator appears
        // under the list. Its switch and row click both call toggleDisableDownloads.
        CommonCell(
            title = LanguageUtils.getUiString(R.string.chatSettings_disableDownloads),
            contentPaddingValues = cellContentPadding,
            titleTextStyle = textStyle,
            leftContent = {
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 12.dp),
                    text = "—",
                    style = TextStyle(color = state.lightGray, fontSize = 16.sp.scale())
                )
            },
            showDivider = false,
            rightContent = {
                CustomSwitch2(isChecked = vm.disableDownloads, onCheckedChange = {
                    vm.toggleDisableDownloads()
                }, modifier = modifier)
            },
            onClick = {
                vm.toggleDisableDownloads()
            }
        )
    }
}
