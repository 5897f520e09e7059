/*
 * Builds the effect that pops navigation back to the group chat route.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.navhost.Destinations

internal fun disbandGroupEffect(): GroupSettingsEffect {
    return GroupSettingsEffect.popTo(Destinations.GroupChatScreen.route)
}
