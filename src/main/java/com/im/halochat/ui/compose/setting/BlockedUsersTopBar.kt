/*
 * Shows the blocked-users screen's top bar through HaloTopBar, with a title looked up via
 * LanguageUtils.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

@Composable
internal fun BlockedUsersTopBar() {
    HaloTopBar(
        title = LanguageUtils.getUiString(R.string.a_blocked_users)
    )
}
