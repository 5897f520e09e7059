/*
 * Replaces the view model's session with the given latest Session.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.Session

suspend fun updateSession(viewModel: GroupSettingsViewModel, latestSession: Session) {
    viewModel.session = latestSession
}
