/*
 * Renders the shared top bar with the group-management title and nothing else. It takes no
 * parameters, so callers cannot customise it.
 */
package com.im.halochat.ui.compose.group.groupManagement

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

@Composable
fun GroupManagerTopBar() {
    // Title comes from LanguageUtils at each composition.
    HaloTopBar(
        title = LanguageUtils.getUiString(R.string.chatSettings_groupManagementTitle),
    )
}
