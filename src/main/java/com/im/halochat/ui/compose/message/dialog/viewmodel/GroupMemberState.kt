/*
 * A sealed state type with a single variant, IDLE, which holds no data.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

sealed class GroupMemberState {
    data object IDLE : GroupMemberState()
}
