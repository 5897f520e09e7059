/*
 * Shows a three-row picker for the group option keyed "member_leave_notice", with a caption above
 * it and a back button in the top bar. On first composition it reads "gid" from the navigation
 * controller, hands it to the shared GroupManagerViewModel and asks that view model to load the
 * group's options. The checked row comes from the matching entry in viewModel.groupOptions. A tap
 * writes the row's 1-based position back through setGroupPortionOption. The back arrow pops the
 * navigation stack.
 */
package com.im.halochat.ui.compose.group.groupManagement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GpMemberLeaveNtfScreen(viewModel: GroupManagerViewModel = hiltViewModel()) {
    val state by ThemeManager.themeState.collectAsState()
    val controller = LocalNavController.current
    // remember keeps the navigation lookup from repeating on recomposition. A missing value
    // becomes an empty string, which the effect below treats as "do not load".
    val gid = remember { controller.getObject<String>("gid") ?: "" }
    // This is looked up again on every recomposition. When no entry has this key, selected falls
    // back to 0, which matches no row, so no checkmark is drawn.
    val groupOptionsBean = viewModel.groupOptions.firstOrNull { it?.key == "member_leave_notice" }
    val selected = groupOptionsBean?.`val` ?: 0
    // Keyed on gid, so the effect runs once per id rather than on each recomposition. The id is
    // assigned to the view model before getGroupOptions is started.
    LaunchedEffect(gid) {
        if (gid.isNotEmpty()) {
            viewModel.gid = gid
            viewModel.getGroupOptions()
        }
    }
    // The order of this list fixes the stored values. The row at index i is saved and matched as i
    // + 1, so the first row is 1 and the last is 3.
    val list = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin),
        LanguageUtils.getUiString(R.string.a_gs_nobody)
    )
    HaloScaffold(
        containerColor = LocalTheme.current.background,
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.chatSettings_memberLeaveNotifications),
                onLeftClick = {
                    controller.pop()
                }
            )

        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp.scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_memberLeaveNotificationsDesc),
                modifier = Modifier.padding(bottom = 8.dp.scale),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = state.fontT3,
                    fontSize = 12.sp.scale
                )
            )
            // The rounded 12.crdp background draws one card behind all rows. The per-row shapes
            // below must use the same radius so the cell corners line up with it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(state.backgroundCell, RoundedCornerShape(12.crdp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first row rounds only its top corners and the last rounds only its bottom
                // corners; middle rows stay rectangular. Every row except the last draws a
                // divider. Tapping row index 1 sends 2 for "member_leave_notice".
                list.forEachIndexed { index, string ->
                    CommonCell(
                        title = string,
                        shape = if (index == 0) {
                            RoundedCornerShape(topStart = 12.crdp, topEnd = 12.crdp)
                        } else if (index == list.lastIndex) {
                            RoundedCornerShape(bottomStart = 12.crdp, bottomEnd = 12.crdp)
                        } else {
                            RectangleShape
                        },
                        showDivider = !(index == list.lastIndex),
                        showArrow = false,
                        rightContent = {
                            // Option values are 1-based list positions
                            if (selected == index + 1) {
                                // For example, if the loaded value is 2, only the second row shows
                                // this 16dp check icon.
                                HaloImageView(
                                    source = ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(16.dp.scale)
                                )
                            }
                        },
                        onClick = { viewModel.setGroupPortionOption("member_leave_notice", index + 1) }
                    )
                }
            }
        }
    }
}
