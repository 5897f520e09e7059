/*
 * Shows a group's new-member notification setting as three selectable rows and writes the chosen
 * row back through GroupManagerViewModel. The group id comes from the navigation controller, is
 * stored on the model, and triggers a load of the group's options. The checked row is derived from
 * the option whose key is "member_join_notice", and tapping a row sends that same key with the
 * row's value.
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
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GpMemberNtfScreen(model: GroupManagerViewModel = hiltViewModel()) {
    val state by ThemeManager.themeState.collectAsState()
    val nav = LocalNavController.current
    // Remembered so the navigation lookup runs once while this screen stays in composition; a
    // missing id becomes an empty string.
    val gid = remember { nav.getObject<String?>("gid").orEmpty() }
    // Re-evaluated on every recomposition, so it reflects whatever groupOptions holds at that
    // moment. It falls back to 0 when no option has this key or the value is null, and 0 matches
    // no row, so no check mark is drawn.
    val selectedVal = model.groupOptions.firstOrNull { it?.key == "member_join_notice" }?.`val` ?: 0
    // Keyed on gid, so the load reruns only if the id changes. A blank id skips the load entirely,
    // and the id is stored on the model before the options are requested.
    LaunchedEffect(gid) {
        if (gid.isEmpty()) return@LaunchedEffect
        model.gid = gid
        model.getGroupOptions()
    }
    // The list order fixes the stored values: everybody is 1, owner and admins is 2, nobody is 3.
    val options = listOf(
        LanguageUtils.getUiString(R.string.filter_everybody),
        LanguageUtils.getUiString(R.string.chatSettings_ownerAndAdmin),
        LanguageUtils.getUiString(R.string.a_gs_nobody)
    )
    HaloScaffold(
        containerColor = LocalTheme.current.background,
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.chatSettings_newMemberNotifications),
                onLeftClick = { nav.pop() }
            )
        },
    ) {
        // The description text sits above the card of options.
        Column(Modifier.fillMaxSize().padding(scale(16.dp))) {
            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_newMemberNotificationsDesc),
                modifier = Modifier.padding(bottom = scale(8.dp)),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = state.fontT3,
                    fontSize = scale(12.sp)
                )
            )
            // The background is rounded here so the rows read as a single card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(state.backgroundCell, RoundedCornerShape(12.crdp))
            ) {
                options.forEachIndexed { index, name ->
                    val shape = when {
                        index == 0 -> RoundedCornerShape(topStart = 12.crdp, topEnd = 12.crdp)
                        index == options.lastIndex -> RoundedCornerShape(bottomEnd = 12.crdp, bottomStart = 12.crdp)
                        else -> RectangleShape
                    }
                    // Option values are 1-based: index 0 maps to value 1
                    CommonCell(
                        title = name,
                        showDivider = index < options.lastIndex,
                        showArrow = false,
                        shape = shape,
                        rightContent = {
                            if (selectedVal == index + 1) {
                                // For example, a stored value of 2 gives index 1 here, so the
                                // owner-and-admins row shows the check.
                                HaloImageView(
                                    ImageSource.DrawableRes(R.drawable.icon_checked),
                                    modifier = Modifier.size(scale(16.dp))
                                )
                            }
                        },
                        onClick = { model.setGroupPortionOption("member_join_notice", index + 1) }
                    )
                }
            }
        }
    }
}
