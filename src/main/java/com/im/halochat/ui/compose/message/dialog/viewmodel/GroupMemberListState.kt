/*
 * Wraps one GroupMemberState value so it satisfies the IUiState interface.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.base.IUiState

data class GroupMemberListState(
    val state: GroupMemberState
) : IUiState
