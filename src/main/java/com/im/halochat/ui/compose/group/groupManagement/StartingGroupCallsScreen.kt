/*
 * Shows a settings screen for who may start group calls, with the choice stored under the group
 * option key "media_call". The group ID is read once from the navigation controller. When it is
 * non-empty, it is put on the view model and the group options are fetched. The checked row comes
 * from the view model's groupOptions. Tapping a row sends its 1-based position through
 * setGroupPortionOption, so the order of the row labels must match the option values.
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
fun StartingGroupCallsScreen(
    viewModel: GroupManagerViewModel = hiltViewModel()
) {

    val theme = ThemeManager.themeState.collectAsState()
    val navController = LocalNavController.current
    // Remembered so the lookup runs only once, not on every recomposition; a null result becomes
    // an empty string, which skips the fetch below.
    val groupID = remember {
        navController.getObject("gid") as String? ?: ""
    }
    // The safe call skips null entries; if no "media_call" entry exists, option falls back to 0,
    // which matches no row, so no check mark is drawn.
    val group = viewModel.groupOptions.firstOrNull { it?.key == "media_call" }
    // 1-based: 1 = everybody, 2 = owner and admins
    val option = group?.`val` ?: 0

    // Keyed on groupID, so it runs again only if the ID changes; gid is assigned before
    // getGroupOptions is called.
    LaunchedEffect(groupID) {
        if (groupID.isNullOrEmpty().not()) {
            viewModel.gid = groupID
            viewModel.getGroupOptions()
        }
    }

    val options = listOf(LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin))

    HaloScaffold(topBar = {
        HaloTopBar(
            title = LanguageUtils.getUiString(R.string.chatSettings_startingGroupCalls),
            onLeftClick = remember(navController) {
                {
                    navController.pop()
                }
            }
        )
    }, containerColor = LocalTheme.current.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_startingGroupCallsDesc),
                modifier = Modifier.padding(bottom = 8.dp.scale()),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = theme.value.fontT3,
                    fontSize = 12.sp.scale()
                )
            )
            // The 12 crdp rounded background matches the corner shapes given to the first and last
            // cells, so the rows read as one card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.value.backgroundCell, RoundedCornerShape(12.crdp())),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                options.forEachIndexed { index, s ->
                    val isLastCell = index != options.lastIndex
                    // With two options, index 0 gets rounded top corners and index 1 rounded
                    // bottom corners; a middle row would be square. A single-item list would match
                    // the first branch and get only top corners.
                    val shape = when (index) {
                        0 -> RoundedCornerShape(
                            topStart = 12.crdp(),
                            topEnd = 12.crdp()
                        )

                        options.lastIndex -> RoundedCornerShape(
                            bottomStart = 12.crdp(),
                            bottomEnd = 12.crdp()
                        )

                        else -> RectangleShape
                    }
                    CommonCell(
                        title = s,
                        showDivider = isLastCell,
                        showArrow = false,
                        onClick = remember(viewModel, index) {
                            {
                                // Converts the 0-based row index to the stored 1-based value: row
                                // 0 saves 1 (everybody), row 1 saves 2 (owner and admins).
                                viewModel.setGroupPortionOption("media_call", index + 1)
                            }
                        },
                        shape = shape,
                        rightContent = {
                            if (option == index + 1) {
                                // Drawn only on the row whose index + 1 equals the current option;
                                // for example, option 2 puts the check on the second row.
                                HaloImageView(
                                    source = ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(16.dp.scale())
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
