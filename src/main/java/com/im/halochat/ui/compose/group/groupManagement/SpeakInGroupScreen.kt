/*
 * Shows a group setting screen for choosing who may send messages, with a choice between everybody
 * and the owner with admins. The screen reads the group id passed through the nav controller,
 * stores it on the view model and loads the group's options once for that id. On every composition
 * it takes the current "send_message" value from viewModel.groupOptions and puts a check on the
 * matching row. Tapping a row passes that row's value to setGroupPortionOption.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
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
fun SpeakInGroupScreen(viewModel: GroupManagerViewModel = hiltViewModel()) {
    // Collected as state, so the font and cell colours recompose whenever ThemeManager.themeState
    // emits a new theme.
    val theme = ThemeManager.themeState.collectAsState()
    val navController = LocalNavController.current
    // remember keeps the lookup from running again on recomposition; a missing id becomes an empty
    // string.
    val gid = remember { navController.getObject<String>("gid").orEmpty() }
    // Option values are 1-based and follow the order of the list below
    val sendValue = viewModel.groupOptions.firstOrNull { it?.key == "send_message" }?.`val` ?: 0
    // Keyed on gid, so options are fetched again only when the id changes; an empty id skips the
    // fetch entirely.
    LaunchedEffect(gid) {
        if (gid.isNotEmpty()) {
            viewModel.gid = gid
            viewModel.getGroupOptions()
        }
    }
    // Row order defines the stored values: index 0 (everybody) is value 1 and index 1 (owner and
    // admin) is value 2.
    val list = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
    )
    HaloScaffold(containerColor = LocalTheme.current.background, topBar = {
        HaloTopBar(title = LanguageUtils.getUiString(R.string.chatSettings_speakInGroupDesc), onLeftClick = { navController.pop() })
    }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_startingGroupCallsDesc),
                modifier = Modifier.padding(bottom = 8.dp.scale()),
                style = MaterialTheme.typography.bodySmall.copy(color = theme.value.fontT3, fontSize = 12.sp.scale())
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.value.backgroundCell, RoundedCornerShape(12.crdp()))
            ) {
                // With sendValue 2 the check appears on index 1. If groupOptions has no
                // "send_message" entry, sendValue is 0 and no row is checked.
                list.forEachIndexed { index, item ->
                    val isLast = index == list.lastIndex
                    // onClick sends index + 1, so tapping the first row stores 1 and tapping the
                    // second stores 2, mirroring the check test.
                    CommonCell(
                        title = item,
                        rightContent = {
                            if (sendValue == index + 1) {
                                HaloImageView(
                                    source = ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(16.dp.scale())
                                )
                            }
                        },
                        showDivider = !isLast,
                        showArrow = false,
                        shape = when (index) {
                            // The order of the when branches matters. With two rows, row 0 gets
                            // the top corners and row 1 gets the bottom corners, matching the
                            // rounded background. A one-row list would match 0 first and round
                            // only the top.
                            0 -> RoundedCornerShape(topStart = 12.crdp(), topEnd = 12.crdp())
                            list.lastIndex -> RoundedCornerShape(bottomStart = 12.crdp(), bottomEnd = 12.crdp())
                            else -> RectangleShape
                        },
                        onClick = { viewModel.setGroupPortionOption("send_message", index + 1) }
                    )
                }
            }
        }
    }
}
