/*
 * Lets the user choose who in a group may mention everyone. It reads the group id from the
 * navigation arguments, passes it to GroupManagerViewModel and asks it to load the group options.
 * It then checks the row whose 1-based position equals the value of the "at_all" option. Tapping a
 * row sends that row's position back through setGroupPortionOption under the same key.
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
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GpMentionAllScreen(viewModel: GroupManagerViewModel = hiltViewModel()) {
    val colors by ThemeManager.themeState.collectAsState()

    val nav = localNavController.current
    // Wrapped in remember so the argument lookup happens once while the screen stays in
    // composition; a missing argument becomes an empty string, which the effect below treats as
    // nothing to load.
    val gid = remember { nav.getObject<String>("gid") ?: "" }

    // Keyed on gid, which is remembered, so the load normally runs once per screen entry; with an
    // empty id the view model is never touched and no option is fetched.
    LaunchedEffect(gid) {
        if (gid.isNotEmpty()) {
            // The id is assigned before getGroupOptions is called, keeping that order of the two
            // calls.
            viewModel.gid = gid
            viewModel.getGroupOptions()
        }
    }

    // The option value is a 1-based position in menuTitles; when no "at_all" entry exists the
    // value falls back to 0, which matches no row, so no check mark is drawn.
    val option = viewModel.groupOptions.firstOrNull { it?.key == "at_all" }
    val selectIndex = option?.`val` ?: 0

    // Order defines the stored values: index 0 (everybody) maps to 1 and index 1 (owner and admin)
    // maps to 2.
    val menuTitles = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin)
    )

    HaloScaffold(
        containerColor = localTheme.current.background,
        topBar = {
            HaloTopBar(
                LanguageUtils.getUiString(R.string.a_gs_member_mention_all),
                onLeftClick = {
                    nav.pop()
                }
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 说明文字
            Text(
                text = LanguageUtils.getUiString(R.string.a_gs_can_mention_all),
                style = MaterialTheme.typography
                    .bodySmall
                    .copy(
                    color = colors.fontT3,
                    fontSize  = 12.sp.scale()
                ),
                modifier = Modifier.padding(
                    bottom = 8.dp.scale()
                )
            )
            // This inner column paints the rounded cell background that the individual cells sit
            // on.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = colors.backgroundCell,
                        shape = RoundedCornerShape(12.crdp())
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every row except the last shows a divider beneath it.
                menuTitles.forEachIndexed { index, title ->
                    val isLast = index == menuTitles.lastIndex
                    // Clicking a row sends index+1 as the "at_all" value, so tapping the second
                    // row sends 2.
                    CommonCell(
                        title = title,
                        showDivider = !isLast,
                        showArrow = false,
                        shape = if (index == 0) {
                            // The first row rounds only its top corners and the last row only its
                            // bottom corners, so the cells line up with the card's 12-radius
                            // outline; with exactly two titles neither row reaches the
                            // RectangleShape branch.
                            RoundedCornerShape(
                                topStart = 12.crdp(),
                                topEnd = 12.crdp()
                            )
                        } else if (index == menuTitles.lastIndex) {
                            RoundedCornerShape(
                                bottomStart = 12.crdp(),
                                bottomEnd = 12.crdp()
                            )
                        } else {
                            RectangleShape
                        },
                        onClick = {
                            viewModel.setGroupPortionOption("at_all", index+1)
                        },
                        rightContent = {
                            if (selectIndex == (index+1)){
                                // The check icon appears only on the row where index+1 equals
                                // selectIndex; for example, a stored value of 2 checks the
                                // owner-and-admin row.
                                HaloImageView(
                                    source = ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(16.dp.scale())
                                )
                            }

                        })
                }
            }

        }
    }
}
