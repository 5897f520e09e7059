/*
 * UI state that wraps a single SearchMsgState value for the search message list.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.base.IUiState

data class SearchMsgListState(
    val state: SearchMsgState
) : IUiState
