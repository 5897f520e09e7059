/*
 * Builds a popTo effect aimed at the GroupChatScreen destination route.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.navhost.Destinations

internal suspend fun popToGroupChatEffect(): GroupSettingsEffect {
    return GroupSettingsEffect.popTo(Destinations.GroupChatScreen.route)
}
