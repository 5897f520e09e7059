/*
 * Screen state holding a loading flag and an optional error message; the defaults mean idle with
 * no error.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.base.IUiState

data class GroupManagerUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
) : IUiState
