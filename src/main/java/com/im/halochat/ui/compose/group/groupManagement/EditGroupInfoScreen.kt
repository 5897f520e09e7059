/*
 * Renders a settings screen for choosing who may edit a group's info, offering everybody or owner
 * and admins. It reads the group id from the navigation controller, has the view model load the
 * group's options, and reads the current choice from the "info_edit" entry of `groupOptions`.
 * Tapping a row sends that row's value back through the view model, and the check mark follows
 * whatever `groupOptions` holds on the next composition.
 */
package com.im.halochat.ui.compose.group.groupManagement

import androidx.compose.foundation.background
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
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun EditGroupInfoScreen(
    viewModel: GroupManagerViewModel = hiltViewModel()
) {
    val state by ThemeManager.themeState.collectAsState()
    val nav = localNavController.current

    // Read once and kept across recompositions; a missing id becomes an empty string, which stops
    // the load below from running.
    val gid = remember {
        nav.getObject<String>("gid") ?: ""
    }
    // Option values are 1-based: 1 = everybody, 2 = owner and admins
    val selectedValue = viewModel.groupOptions
        .firstOrNull { it?.key == "info_edit" }
        ?.`val` ?: 0

    // Plain float turned into dp and scaled at use, giving the column's outer padding.
    val padding = 16f

    // Keyed on gid, so it runs on first composition and again only if gid changes; with an empty
    // gid nothing loads and selectedValue stays 0, leaving both rows unchecked.
    LaunchedEffect(gid) {
        if (gid.isNotEmpty()) {
            // Assigned before `getGroupOptions` so the view model already holds this group's id
            // when the fetch starts.
            viewModel.gid = gid
            viewModel.getGroupOptions()
        }
    }

    // List order defines the stored values: index 0 maps to 1 (everybody) and index 1 maps to 2
    // (owner and admins).
    val options = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin),
    )

    HaloScaffold(
        containerColor = localTheme.current.background,
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.chatSettings_editGroupInfo),
                onLeftClick = { nav.pop() }
            )
        }
    ) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(scale(padding.dp))) {
            Text(
                LanguageUtils.getUiString(R.string.chatSettings_editGroupInfoDesc),
                Modifier.padding(bottom = scale(8.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = state.fontT3,
                    fontSize = scale(12.sp)
                )
            )
            // Shared rounded background; each cell's own shape below matches these 12 corners.
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(state.backgroundCell, RoundedCornerShape(12.crdp))) {
                options.forEachIndexed { index, option ->
                    val last = index == options.lastIndex
                    // Tapping sends index + 1 under "info_edit"; this screen does not change
                    // selectedValue itself, so the check moves only when `groupOptions` changes.
                    CommonCell(
                        title = option,
                        showDivider = !last,
                        showArrow = false,
                        shape = when {
                            // First row gets the top corners, the last row the bottom ones; with a
                            // single option the first branch wins and its bottom corners stay
                            // square.
                            index == 0 -> RoundedCornerShape(topStart = 12.crdp, topEnd = 12.crdp)
                            last -> RoundedCornerShape(
                                bottomEnd = 12.crdp,
                                bottomStart = 12.crdp
                            )

                            else -> RectangleShape
                        },
                        rightContent = {
                            if (selectedValue == index + 1) {
                                // Shown only on the row where selectedValue equals index + 1, so a
                                // value of 2 checks the second row.
                                HaloImageView(
                                    ImageSource.DrawableRes(R.drawable.icon_checked),
                                    Modifier.size(scale(16.dp))
                                )
                            }
                        },
                        onClick = {
                            viewModel.setGroupPortionOption("info_edit", index + 1)
                        }
                    )
                }

            }
        }
    }
}
