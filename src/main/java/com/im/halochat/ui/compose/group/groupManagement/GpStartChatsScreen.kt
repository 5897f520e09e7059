/*
 * Renders a group setting that chooses who may start chats in the group: everybody or only the
 * owner and admins. The group id comes from the navigation controller and is handed to the
 * injected GroupManagerViewModel, which then loads the group's options. The screen finds the
 * "private_message" entry in groupOptions to decide which row shows a check mark. Tapping a row
 * sends that row's 1-based value back through setGroupPortionOption.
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
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GpStartChatsScreen(viewModel: GroupManagerViewModel = hiltViewModel()) {
    val state = ThemeManager.themeState.collectAsState()
    val navController = localNavController.current

    // remember keeps the id read on first composition, so getObject is not called again on
    // recomposition; a missing id falls back to an empty string.
    val gid = remember { navController.getObject<String>("gid") ?: "" }

    // Keyed on gid, so the load runs once per id rather than on every recomposition; gid is
    // assigned on the view model before getGroupOptions is called.
    LaunchedEffect(gid) {
        // With no id, the view model is left untouched and no options are requested.
        if (gid.isEmpty()) return@LaunchedEffect
        viewModel.gid = gid
        viewModel.getGroupOptions()
    }

    // Entries may be null, hence the safe call; when no "private_message" entry exists,
    // currentValue is 0, which matches no row, so nothing is checked.
    val permission = viewModel.groupOptions.firstOrNull { it?.key == "private_message" }
    val currentValue = permission?.`val` ?: 0

    // List order defines the stored values: position index maps to index + 1, so everybody is 1
    // and owner and admins is 2.
    val options = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin),
    )

    val theme = localTheme.current

    HaloScaffold(
        topBar = {
            HaloTopBar(
                LanguageUtils.getUiString(R.string.chatSettings_startChatsInGroup),
                onLeftClick = { navController.pop() },
            )
        },
        containerColor = theme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(scale(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_startChatsInGroupDesc),
                modifier = Modifier.padding(bottom = scale(8.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = state.value.fontT3,
                    fontSize = scale(12.sp)
                )
            )

            // The outer column paints the rounded cell background, and each row's shape is chosen
            // to fit its position inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = state.value.backgroundCell, shape = RoundedCornerShape(12.crdp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                options.forEachIndexed { index, option ->
                    val shape = when (index) {
                        0 -> RoundedCornerShape(topStart = 12.crdp, topEnd = 12.crdp, bottomStart = 0.dp, bottomEnd = 0.dp)
                        options.lastIndex -> RoundedCornerShape(bottomStart = 12.crdp, bottomEnd = 12.crdp, topStart = 0.dp, topEnd = 0.dp)
                        else -> RectangleShape
                    }
                    // The divider is drawn under every row except the last; a tap on the second
                    // row sends the value 2.
                    CommonCell(
                        title = option,
                        showArrow = false,
                        showDivider = index != options.lastIndex,
                        shape = shape,
                        onClick = { viewModel.setGroupPortionOption("private_message", index + 1) },
                        rightContent = {
                            // Option values are 1-based
                            if (currentValue == index + 1) {
                                // Only the row whose 1-based value equals currentValue shows the
                                // check icon.
                                HaloImageView(
                                    source = ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(scale(16.dp)),
                                )
                            }
                        }
                    )
                }
            }
        }
    }

}
